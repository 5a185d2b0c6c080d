/*
 * Background thread with its own Looper whose DecodeHandler receives frames to decode; getHandler
 * blocks until run has created that handler, so callers on other threads wait for it.
 */
package com.solralio.function.barcode.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

    private final Context context;
    private Handler handler;
    private final CountDownLatch handlerInitLatch;

    DecodeThread(Context context) {
        this.context = context;
        handlerInitLatch = new CountDownLatch(1);
    }

    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // ignored; returns the handler as it is
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(context);
        handlerInitLatch.countDown();
        Looper.loop();
    }

}
