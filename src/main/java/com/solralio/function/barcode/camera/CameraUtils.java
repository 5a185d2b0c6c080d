/*
 * Static helpers that find camera ids by facing direction and report a camera's largest picture
 * size, plus the direction constants that CameraManager compares with CameraParam.
 */
package com.solralio.function.barcode.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {
    public static final int CAMERA_BACK = 0x00;
    public static final int CAMERA_FRONT = 0x01;
    /**
     * Returned by the id lookups when no camera faces the requested way.
     */
    public static final int CAMERA_NONE = -1;

    // 获取后摄像头
    public static int getBackCameraId() {
        // Returns the lowest matching id, or CAMERA_NONE.
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return CAMERA_NONE;
    }

    // 获取前摄像头
    public static int getFrontCameraId() {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return CAMERA_NONE;
    }

    // 获取摄像头最大拍摄像素(拍摄照片的尺寸)
    public static String getMaxPixelCountText(int cameraId) {
        // CAMERA_NONE returns at once without opening any camera.
        if (cameraId == CAMERA_NONE) {
            return "无";
        }

        // Opens the camera, so this fails while another user holds it; the finally block releases
        // it on every path.
        Camera cam = Camera.open(cameraId);
        try {
            Camera.Parameters camPara = cam.getParameters();
            camPara.set("camera-id", 1);

            List<Camera.Size> pictureSizes = camPara.getSupportedPictureSizes();
            if (pictureSizes != null) {
                int[] sW = new int[pictureSizes.size()];
                int[] sH = new int[pictureSizes.size()];

                for (int i = 0; i < pictureSizes.size(); i++) {
                    Camera.Size cur = pictureSizes.get(i);
                    sH[i] = cur.height;
                    sW[i] = cur.width;
                }
                // Largest width*height over all picture sizes; 4000x3000 gives 12,000,000, shown
                // after dividing by 10000 as 1200.
                int maxPixCount = 0;
                for (int i = 0; i < sW.length; i++) {
                    maxPixCount = Math.max(maxPixCount, sW[i] * sH[i]);
                }

                return String.valueOf(maxPixCount / 10000) + " 万";
            } else {
                return "无";
            }
        } finally {
            cam.release();
        }
    }

    public static int findMax(int[] s) {
        // s must hold at least one element; an empty array throws ArrayIndexOutOfBoundsException
        // here.
        int max = s[0];
        for (int i = 0; i < s.length; i++) {
            if (max < s[i]) {
                max = s[i];
            }
        }
        return max;
    }
}
