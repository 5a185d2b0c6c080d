package com.solralio.function.barcode.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Sends one message when a focus pass ends. The handler is cleared after sending, so a later pass
 * sends nothing until setHandler sets it again.
 */
final class FocusCallback implements Camera.AutoFocusCallback {

    private Handler handler;
    private int messageId;

    void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
        this.handler = autoFocusHandler;
        this.messageId = autoFocusMessage;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            handler.obtainMessage(messageId, success).sendToTarget();
            handler = null;
        }
    }
}
