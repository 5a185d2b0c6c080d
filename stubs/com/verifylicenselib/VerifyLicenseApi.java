package com.verifylicenselib;

import com.solralio.smartpos.utils.FileUtils;

/**
 * Stand-in for the licence verification library. It reads a licence file's BER-TLV elements, but
 * it cannot check a licence's signature, so it refuses every licence file.
 */
public class VerifyLicenseApi {

    /**
     * The licence check: non-zero refuses. This stand-in always refuses.
     */
    public int VerifyInterfaceAuthorizationDataEx(String licPath, byte[] certificate) {
        return -1;
    }

    /**
     * The value of the first top-level element with this tag (0xFF9020 is the three bytes FF 90 20),
     * null when the file, the tag or a whole element is missing.
     */
    public byte[] getAuthorizationTlvFileElement(String licPath, int tag) {
        byte[] data = FileUtils.readFile2Bytes(licPath);
        int pos = 0;
        while (data != null && pos < data.length) {
            int elementTag = data[pos++] & 0xFF;
            if ((elementTag & 0x1F) == 0x1F) {
                do {
                    if (pos >= data.length) {
                        return null;
                    }
                    elementTag = (elementTag << 8) | (data[pos] & 0xFF);
                } while ((data[pos++] & 0x80) != 0);
            }
            if (pos >= data.length) {
                return null;
            }
            int length = data[pos++] & 0xFF;
            if (length >= 0x80) {
                int count = length & 0x7F;
                length = 0;
                for (int i = 0; i < count && pos < data.length; i++) {
                    length = (length << 8) | (data[pos++] & 0xFF);
                }
            }
            if (length < 0 || length > data.length - pos) {
                return null;
            }
            if (elementTag == tag) {
                byte[] value = new byte[length];
                System.arraycopy(data, pos, value, 0, length);
                return value;
            }
            pos += length;
        }
        return null;
    }
}
