package com.solralio.smartpos.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the POS SDK's Utils utility: the screen's orientation and saving camera frames.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE or SCREEN_ORIENTATION_PORTRAIT.
     */
    public static int getScreenOrientation(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Saves an NV21 frame as a JPEG under SolralioPicture on the external storage.
     */
    public static void savaPicture(byte[] nv21, int width, int height, int decodeType, boolean success) {
        File file = new File(Environment.getExternalStorageDirectory(), "SolralioPicture"
                + File.separator + System.currentTimeMillis() + "_" + decodeType + "_"
                + (success ? "success" : "fail") + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                    .compressToJpeg(new Rect(0, 0, width, height), 90, os);
        } catch (IOException e) {
            Log.e(TAG, "savaPicture failed: " + e);
        }
    }
}
