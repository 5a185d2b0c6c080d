package com.solralio.smartpos.utils;

/**
 * Stand-in for the POS SDK's StringUtil utility.
 */
public class StringUtil {

    public static String byteToStr(byte[] bytes) {
        return new String(bytes);
    }

    /**
     * Upper-case hex, two digits a byte.
     */
    public static String byte2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
