package com.solralio.verifonefinger;

import android.content.Context;

import com.solralio.function.api.entities.finger.FingerResult;
import com.solralio.function.api.finger.FingerConst;
import com.solralio.function.api.finger.FingerConst.ResultCode;
import com.solralio.function.api.finger.IFinger;
import com.solralio.smartpos.utils.SHA256Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NB fingerprint driver and its sensor. The finger on the sensor is the image last
 * given to putFinger (none at first); its feature is the image's SHA-256 digest, so two prints
 * match when their images are the same. The sensor keeps templates in memory by id.
 */
public class FingerVerifyHelperNB implements IFinger {
    private static byte[] fingerOnSensor;
    private static final Map<Integer, byte[]> templates = new HashMap<>();

    private boolean open = false;

    /**
     * Puts a finger with this image on the sensor; null lifts it.
     */
    public static void putFinger(byte[] image) {
        fingerOnSensor = image;
    }

    @Override
    public int init(Context context) {
        return ResultCode.RESULT_OK;
    }

    @Override
    public String getDeviceTpye() {
        return "NB";
    }

    @Override
    public FingerResult openDevice() {
        open = true;
        return result(ResultCode.FINGERPRINT_DEVICE_OPEN_SUCCESS);
    }

    @Override
    public FingerResult closeDevice() {
        open = false;
        return result(ResultCode.RESULT_OK);
    }

    @Override
    public FingerResult enroll(int timeout, int id) {
        FingerResult result = capture(ResultCode.ENROLL_SUCCESS);
        if (result.code == ResultCode.ENROLL_SUCCESS) {
            templates.put(id, result.mFeature);
        }
        return result;
    }

    @Override
    public FingerResult verify(int timeout, int id) {
        FingerResult result = capture(ResultCode.FINGERPRINT_MATCH);
        if (result.code == ResultCode.FINGERPRINT_MATCH) {
            byte[] template = templates.get(id);
            if (template == null) {
                result.code = ResultCode.NOT_ENROLLED;
            } else if (!Arrays.equals(template, result.mFeature)) {
                result.code = ResultCode.FINGERPRINT_NOT_MATCH;
            }
        }
        return result;
    }

    /**
     * A match gives the matched id in info.
     */
    @Override
    public FingerResult identify(int timeout) {
        FingerResult result = capture(ResultCode.FINGERPRINT_NOT_MATCH);
        if (result.code == ResultCode.FINGERPRINT_NOT_MATCH) {
            for (Map.Entry<Integer, byte[]> entry : templates.entrySet()) {
                if (Arrays.equals(entry.getValue(), result.mFeature)) {
                    result.code = ResultCode.FINGERPRINT_MATCH;
                    result.info = String.valueOf(entry.getKey());
                }
            }
        }
        return result;
    }

    /**
     * The image comes back as the sensor holds it, whatever imgType asks for.
     */
    @Override
    public FingerResult showFingerprintImage(int period, String imgType) {
        return capture(ResultCode.CAPTURE_IMAGE_SUCCESS);
    }

    @Override
    public FingerResult captureFeature(FingerConst.FeatureType type) {
        return capture(ResultCode.EXTRACT_FEATURE_SUCCESS);
    }

    @Override
    public FingerResult getFingerTemplate(int id) {
        if (!open) {
            return result(ResultCode.DEVICE_NOT_OPEN);
        }
        byte[] template = templates.get(id);
        FingerResult result = result(template == null ? ResultCode.NOT_ENROLLED
                : ResultCode.GET_FEATURE_FROM_CHIP_SUCCESS);
        result.mFeature = template;
        return result;
    }

    /**
     * The NB sensor takes single templates only, through downloadTemplateToChip4NB.
     */
    @Override
    public FingerResult downloadTemplateToChip(int idx, byte[][] data) {
        return result(ResultCode.NOT_SUPPORT);
    }

    @Override
    public FingerResult downloadTemplateToChip4NB(int id, byte[] feature) {
        if (!open) {
            return result(ResultCode.DEVICE_NOT_OPEN);
        }
        templates.put(id, feature);
        return result(ResultCode.RESULT_OK);
    }

    @Override
    public int deleteFingerprintFromDatabase(int id) {
        if (!open) {
            return ResultCode.DEVICE_NOT_OPEN;
        }
        return templates.remove(id) != null ? ResultCode.DELETE_FINGERPRINT_SUCCESS
                : ResultCode.DELETE_FINGERPRINT_FAILED;
    }

    @Override
    public int clearFingerprintDatabase() {
        if (!open) {
            return ResultCode.DEVICE_NOT_OPEN;
        }
        templates.clear();
        return ResultCode.CLEAR_FINGERPRINT_DATABASE_SUCCESS;
    }

    /**
     * Reads the finger on the sensor: its image and feature with the code success, or
     * DEVICE_NOT_OPEN or NO_FINGER.
     */
    private FingerResult capture(int success) {
        if (!open) {
            return result(ResultCode.DEVICE_NOT_OPEN);
        }
        byte[] image = fingerOnSensor;
        if (image == null) {
            return result(ResultCode.NO_FINGER);
        }
        FingerResult result = result(success);
        result.fingerImage = image;
        result.mFeature = SHA256Util.getSHA256StrJava(image).getBytes();
        return result;
    }

    private static FingerResult result(int code) {
        FingerResult result = new FingerResult();
        result.code = code;
        return result;
    }
}
