/*
 * Wraps CameraManager in the ICameraDecoder calls. init loads the decoder modules and then calls
 * CameraManager.init, which setTorch, startScan, stopScan and destroy need: before it, they find
 * no CameraManager instance and do nothing. startScan opens the camera and starts the preview,
 * stopScan stops the preview, and destroy releases the camera.
 */
package com.solralio.function.decode;

import android.content.Context;
import android.view.SurfaceView;

import com.solralio.function.api.barcode.DecoderConst;
import com.solralio.function.api.barcode.ICameraDecoder;
import com.solralio.function.api.entities.barcode.CameraParam;
import com.solralio.function.api.entities.barcode.SmartDecodeListener;
import com.solralio.function.barcode.camera.CameraManager;

import java.io.IOException;

/**
 * Scans codes with the camera through CameraManager.
 */
public class CameraDecoder implements ICameraDecoder {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile CameraDecoder instance;

    public static CameraDecoder getInstance() {
        if (instance == null) {
            synchronized (CameraDecoder.class) {
                if (instance == null) {
                    instance = new CameraDecoder();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean init(Context context, CameraParam cameraParam, SurfaceView surfaceView,
            SmartDecodeListener smartDecodeListener) {
        // Loads the decoder modules before the camera is set up. Calling init again costs little,
        // because DecoderFactory loads the modules only once.
        BarcodeDecoder.getInstance().initDecoder(context);
        CameraManager.init(context, cameraParam, surfaceView, smartDecodeListener);
        // Always true: a failure inside either call surfaces as an exception, not as false.
        return true;
    }

    @Override
    public boolean isSupportCameraFaceFront() {
        return CameraManager.hasFrontCamera();
    }

    @Override
    public boolean isSupportCameraFaceBack() {
        return CameraManager.hasBackCamera();
    }

    @Override
    public void startScan() {
        // getInstance is null until init has run.
        if (CameraManager.getInstance() != null) {
            try {
                CameraManager.getInstance().open();
                CameraManager.getInstance().startPreview();
            } catch (IOException e) {
                // An open or preview failure is only printed, so startScan returns normally and
                // the caller is not told.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopScan() {
        if (CameraManager.getInstance() != null) {
            CameraManager.getInstance().stopPreview();
        }
    }

    @Override
    public void destroy() {
        if (CameraManager.getInstance() != null) {
            CameraManager.getInstance().release();
        }
    }

    /**
     * NORMAAL: ON lights the torch, OFF puts it out. HSM: the modes that light the illuminator
     * light the torch, the others put it out.
     */
    @Override
    public void setTorch(int type, int mode) {
        // Before init there is no camera to light.
        if (CameraManager.getInstance() == null) {
            return;
        }
        if (type == DecoderConst.LightsType.NORMAAL) {
            CameraManager.getInstance().setTorch(mode == DecoderConst.LightsModeNoraml.ON);
        } else if (type == DecoderConst.LightsType.HSM) {
            // ILLUM_ONLY, ILLUM_AIM_ON and CONCURRENT light the torch. Any other HSM mode, such as
            // AIMER_ONLY, puts it out. A type that is neither NORMAAL nor HSM changes nothing.
            CameraManager.getInstance().setTorch(mode == DecoderConst.LightsModeHSM.ILLUM_ONLY
                    || mode == DecoderConst.LightsModeHSM.ILLUM_AIM_ON
                    || mode == DecoderConst.LightsModeHSM.CONCURRENT);
        }
    }
}
