/*
 * Ties the camera to the preview surface's life: when the surface is created it opens the camera
 * and starts preview through the current CameraManager, and when it is destroyed it stops preview;
 * size changes are ignored and an open failure is only printed.
 */
package com.solralio.function.barcode.camera;

import android.view.SurfaceHolder;

import java.io.IOException;

public class SurfaceCallback implements SurfaceHolder.Callback {
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (CameraManager.getInstance() != null) {
            try {
                CameraManager.getInstance().open();
                CameraManager.getInstance().startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (CameraManager.getInstance() != null) {
            CameraManager.getInstance().stopPreview();
        }
    }
}
