/*
 * Drives the scan loop from the thread whose Looper it binds to, together with a decode thread it
 * starts itself: frame requests name the decode thread's handler, decode outcomes come back here,
 * and each outcome may trigger the next frame request. Autofocus completions restart focus while
 * in PREVIEW. The static state is shared with PreviewFrameCallback and CameraManager's brightness
 * check. quit marks it DONE, stops the decode thread and drops pending outcomes.
 */
package com.solralio.function.barcode.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solralio.function.api.entities.barcode.DecodeResult;
import com.solralio.function.api.entities.barcode.SmartDecodeListener;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class ResultHandler extends Handler {

    private static final String TAG = ResultHandler.class.getSimpleName();
    public enum State {
        PREVIEW, SUCCESS, DONE
    }

    /**
     * Static, so all instances and the camera classes share one value; each new handler resets it
     * to SUCCESS.
     */
    public static State state;
    private final Context context;
    private final DecodeThread decodeThread;
    private SmartDecodeListener listener;

    public ResultHandler(Context context, SmartDecodeListener listener) {
        this.listener = listener;
        this.context = context;
        this.decodeThread = new DecodeThread(context);
        decodeThread.start();
        state = State.SUCCESS;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: // auto focus
                // When one auto focus pass finishes, start another. This is the closest thing to
                // continuous AF.
                if (state == State.PREVIEW && CameraManager.cameraParam.isAutoFocus()) {
                    if (CameraManager.getInstance() != null) {
                        CameraManager.getInstance().requestAutoFocus(1);
                    }
                }
                break;

            case 2: // restart preview
                restartPreview();
                break;

            case 4: // decode succeeded
                state = State.SUCCESS;
                DecodeResult result = (DecodeResult) message.obj;
                listener.onSuccess(result);
                listener.onSuccess(result.getText());
                state = State.PREVIEW;
                // In one-shot mode nothing here requests another frame after a success, so
                // scanning waits for startPreview or a restart.
                if (!CameraManager.cameraParam.isUseOneShotPreview()) {
                    if (CameraManager.getInstance() != null) {
                        CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), 3);
                    }
                }
                break;

            case 5: // decode failed
                // A failure requests the next frame in both modes, so scanning goes on until a
                // barcode is found or the loop is stopped.
                state = State.PREVIEW;
                if (CameraManager.getInstance() != null) {
                    CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), 3);
                }

                break;

        }
    }

    public void quit() {
        state = State.DONE;
        // 6: quit the decode thread's looper
        Message quit = Message.obtain(decodeThread.getHandler(), 6);
        quit.sendToTarget();
        try {
            // Blocks the calling thread until the decode thread's looper has exited.
            decodeThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Drops outcomes already queued by the last decode, so the listener is not called after
        // quit.
        removeMessages(4);
        removeMessages(5);
    }

    /**
     * Send a decode request for realtime preview
     */
    public void restartPreview() {
        // Starts one decode cycle and one focus cycle; each then keeps itself going through the
        // outcome and focus messages.
        if (CameraManager.getInstance() != null) {
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), 3);
            CameraManager.getInstance().requestAutoFocus(1);
        }
    }

}
