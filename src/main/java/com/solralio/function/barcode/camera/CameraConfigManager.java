package com.solralio.function.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.solralio.function.api.entities.barcode.CameraParam;
import com.solralio.smartpos.utils.Log;

import java.util.List;

/**
 * Chooses the preview size from CameraParam and the screen, and sets the camera's parameters.
 */
final class CameraConfigManager {
    private static final String TAG = CameraConfigManager.class.getSimpleName();

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;

    CameraConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Reads the screen resolution and chooses a preview size that the camera supports: the
     * CameraParam resolution when it is supported, else the largest when useMaxResolution, else
     * the one closest to the screen.
     */
    void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        CameraParam param = CameraManager.cameraParam;
        Camera.Parameters parameters = camera.getParameters();
        // Preview sizes are landscape, so they are held against the screen's long side as width.
        int screenWidth = Math.max(screenResolution.x, screenResolution.y);
        int screenHeight = Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = parameters.getPreviewSize();
        long bestScore = Long.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : sizes) {
            if (size.width == param.getResolutionWidth() && size.height == param.getResolutionHeight()) {
                best = size;
                break;
            }
            long score = param.isUseMaxResolution() ? -(long) size.width * size.height
                    : Math.abs(size.width - screenWidth) + Math.abs(size.height - screenHeight);
            if (score < bestScore) {
                best = size;
                bestScore = score;
            }
        }
        cameraResolution = new Point(best.width, best.height);
        Log.d(TAG, "screen " + screenResolution + " camera " + cameraResolution);
    }

    void setDesiredCameraParameters(Camera camera, int cameraId) {
        CameraParam param = CameraManager.cameraParam;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        if (param.isAutoFocus() && isSupported(parameters.getSupportedFocusModes(),
                Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        if (param.isFlashMode() && isSupported(parameters.getSupportedFlashModes(),
                Camera.Parameters.FLASH_MODE_TORCH)) {
            setFlash(parameters, true);
        }
        int min = parameters.getMinExposureCompensation();
        int max = parameters.getMaxExposureCompensation();
        if (min < max) {
            parameters.setExposureCompensation(Math.max(min, Math.min(max, param.getExposureSize())));
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(getDisplayOrientation(cameraId));
    }

    private static boolean isSupported(List<String> modes, String mode) {
        return modes != null && modes.contains(mode);
    }

    /**
     * The clockwise rotation that shows camera cameraId's preview upright on the display.
     */
    private int getDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * Puts the torch or the off flash mode on parameters; the caller applies them to the camera.
     */
    void setFlash(Camera.Parameters parameters, boolean enabled) {
        parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    }
}
