/*
 * Receives preview frames from the camera and forwards one as a message to the handler set by
 * setHandler, with the camera resolution in arg1 and arg2 and the frame bytes in obj. The handler
 * is cleared after one frame, so another frame is sent only after a new request sets it again.
 * Each frame also marks capture as in PREVIEW state, which the brightness check needs.
 */
package com.solralio.function.barcode.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.solralio.smartpos.utils.Log;

final class PreviewFrameCallback implements Camera.PreviewCallback {

    private static final String TAG = PreviewFrameCallback.class.getSimpleName();

    private final CameraConfigManager configManager;
    private final boolean useOneShotPreview;
    private Handler handler;
    private int messageId;

    PreviewFrameCallback(CameraConfigManager configManager, boolean useOneShotPreviewCallback) {
        this.configManager = configManager;
        this.useOneShotPreview = useOneShotPreviewCallback;
    }

    void setHandler(Handler previewHandler, int previewMessage) {
        this.handler = previewHandler;
        this.messageId = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = configManager.getCameraResolution();
        ResultHandler.state = ResultHandler.State.PREVIEW;
        // A continuous callback is removed here and set again with the next frame request
        if (!useOneShotPreview) {
            camera.setPreviewCallback(null);
        }
        if (handler != null) {
            Message message = handler.obtainMessage(messageId, cameraResolution.x,
                    cameraResolution.y, data);
            message.sendToTarget();
            // A frame arriving before the next request is logged below instead of sent.
            handler = null;
        } else {
            Log.d(TAG, "Got preview callback, but no handler for it");
        }
    }

}
