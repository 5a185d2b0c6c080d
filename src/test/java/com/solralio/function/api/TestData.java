package com.solralio.function.api;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.solralio.function.authorization.LicenseManager;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Camera frames and licence files for the tests.
 */
final class TestData {

    /**
     * A white NV21 frame with the code drawn black at (left, top); a null format draws nothing.
     */
    static byte[] frame(BarcodeFormat format, String text, int width, int height, int left, int top)
            throws Exception {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, width * height, (byte) 255);
        if (format != null) {
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, 200, 100);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        frame[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return frame;
    }

    /**
     * Writes a licence file of BER-TLV elements (tag, value, tag, value...) where LicenseManager
     * looks for the QRCODE licence, and returns it. Robolectric gives each test a new external
     * storage, while LicenseManager keeps the one it saw first: the test gets that one back.
     */
    static File writeQrCodeLicence(Object... elements) throws Exception {
        File file = new File(LicenseManager.SGN_QRCODE_SDCARD_PATH);
        ShadowEnvironment.setExternalStorageDirectory(file.getParentFile().getParentFile().toPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < elements.length; i += 2) {
            int tag = (Integer) elements[i];
            byte[] value = (byte[]) elements[i + 1];
            out.write(new byte[] {(byte) (tag >> 16), (byte) (tag >> 8), (byte) tag});
            if (value.length >= 0x80) {
                out.write(new byte[] {(byte) 0x82, (byte) (value.length >> 8)});
            }
            out.write(value.length);
            out.write(value);
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }
}
