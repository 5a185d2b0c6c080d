/*
 * Runs on the decode thread and turns each frame message into a decode attempt: frame bytes, width
 * and height arrive in obj, arg1 and arg2, the optional framing rect is scaled by CameraManager,
 * and BarcodeDecoder produces the result. Success or failure is posted to the ResultHandler, which
 * then asks for the next frame, so frames are decoded one at a time. After each frame the picture
 * may be saved and the brightness check runs. A quit message ends the thread's looper.
 */
package com.solralio.function.barcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solralio.function.api.entities.barcode.DecodeResult;
import com.solralio.function.decode.BarcodeDecoder;
import com.solralio.smartpos.utils.Log;
import com.solralio.smartpos.utils.Utils;

final class DecodeHandler extends Handler {
    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final Context context;

    DecodeHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3: // decode
                long start;
                // One-shot mode measures from the start time kept in cameraParam, continuous mode
                // from when this message is handled.
                if (CameraManager.cameraParam.isUseOneShotPreview()) {
                    start = CameraManager.cameraParam.getStartTime();
                } else {
                    start = System.currentTimeMillis();
                }
                // A framing rect set by the app limits decoding to that part of the frame.
                Rect framingRect = null;
                // After release getInstance is null, so a frame handled then is decoded over the
                // whole frame.
                if (CameraManager.cameraParam.getFramingRectInPreview() != null && CameraManager.getInstance() != null) {
                    framingRect = CameraManager.getInstance().getFramingRectInPreview();
                }
                DecodeResult rawResult = BarcodeDecoder.getInstance().decodeResult((byte[]) message.obj, message.arg1, message.arg2, framingRect);
                long timeRequired = System.currentTimeMillis() - start;
                Log.d(TAG, "Decoder Type:" + CameraManager.cameraParam.getDecodeType() + " width:" + message.arg1 + " height:" + message.arg2 + " Found barcode (" + timeRequired + " ms):" + (rawResult != null ? (rawResult.getText() + " " + rawResult.getFormat()) : null));
                // If the manager has been released, no outcome is posted, so no next frame is
                // requested and the loop ends.
                ResultHandler resultHandler = null;
                if (CameraManager.getInstance() != null) {
                    resultHandler = CameraManager.getInstance().getResultHandler();
                }
                if (rawResult == null) {
                    if (resultHandler != null) {
                        // 5: decode failed
                        Message.obtain(resultHandler, 5).sendToTarget();
                    }
                } else {
                    if (resultHandler != null) {
                        if (CameraManager.cameraParam.isShowDecodeTime()) {
                            rawResult.setTime(timeRequired + " ms");
                        }
                        // 4: decode succeeded
                        Message.obtain(resultHandler, 4, rawResult).sendToTarget();
                    }
                }
                if (CameraManager.cameraParam.isSavePicture()) {
                    // Saved for both outcomes; the last argument tells whether decoding succeeded.
                    Utils.savaPicture((byte[]) message.obj, message.arg1, message.arg2, CameraManager.cameraParam.getDecodeType(), rawResult != null);
                }
                if (CameraManager.getInstance() != null) {
                    CameraManager.getInstance().checkPreviewBrightness((byte[]) message.obj, message.arg1, message.arg2);
                }
                break;
            case 6: // quit
                // Ends Looper.loop in DecodeThread.run, so the thread exits and the join in
                // ResultHandler.quit returns.
                Looper.myLooper().quit();
                break;
        }
    }
}
