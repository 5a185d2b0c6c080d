package com.solralio.smartpos.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the POS SDK's SHA256Util utility.
 */
public class SHA256Util {

    /**
     * The SHA-256 digest of data as lower-case hex.
     */
    public static String getSHA256StrJava(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
