package com.solralio.cortexdecoder;

import android.content.Context;
import android.os.Build;

import com.solralio.function.api.authorization.ActivateListener;
import com.solralio.function.api.authorization.AuthDeviceInfoListener;
import com.solralio.function.api.barcode.ErrorCode;
import com.solralio.function.api.barcode.IDecoderModel;
import com.solralio.function.api.entities.barcode.DecodeResult;
import com.solralio.smartpos.api.SdkApiHolder;
import com.solralio.smartpos.utils.FileUtils;
import com.solralio.smartpos.utils.SHA256Util;

/**
 * Stand-in for the commercial Cortex decoder module, which DecoderFactory loads by class name.
 * Its licence check refuses every licence, so it is never activated and decodes nothing.
 */
public class CortexDecoderModel implements IDecoderModel {

    @Override
    public void initDecoder(Context context) {
        // The module has nothing to load.
    }

    @Override
    public DecodeResult decode(byte[] yuv, int width, int height) {
        return null;
    }

    @Override
    public boolean isActivated() {
        return false;
    }

    /**
     * The device id is the SHA-256 of the device's make, model and serial number.
     */
    @Override
    public void getCortexDeviceInfo(AuthDeviceInfoListener listener) {
        String device = Build.MANUFACTURER + Build.MODEL + SdkApiHolder.getInstance().getTerminalMessage().getSN();
        listener.onAuthDeviceInfoResult(ErrorCode.SUCCESS, SHA256Util.getSHA256StrJava(device.getBytes()));
    }

    @Override
    public void locateActivated(String licPath, ActivateListener listener) {
        listener.onActivationResult(FileUtils.isFileExists(licPath) ? ErrorCode.ACTIVITY_FAILED
                : ErrorCode.LICENSE_FILE_NOT_EXIST);
    }
}
