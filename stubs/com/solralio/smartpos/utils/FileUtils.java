package com.solralio.smartpos.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Stand-in for the POS SDK's FileUtils utility: reads and writes files.
 */
public class FileUtils {

    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).isFile();
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    public static String readFile2String(String filePath, String charsetName) {
        byte[] bytes = readFile2Bytes(filePath);
        return bytes == null ? null : new String(bytes, Charset.forName(charsetName));
    }

    public static byte[] readFile2Bytes(String filePath) {
        if (!isFileExists(filePath)) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Creates the missing folders; false when the file cannot be written.
     */
    public static boolean writeFileFromIS(File file, InputStream is, boolean append) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream os = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFileFromString(String filePath, String content, boolean append) {
        return writeFileFromIS(new File(filePath),
                new ByteArrayInputStream(content.getBytes(Charset.forName("UTF-8"))), append);
    }
}
