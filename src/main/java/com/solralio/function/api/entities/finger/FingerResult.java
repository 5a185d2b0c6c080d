/*
 * Carries one fingerprint operation's outcome in mutable public fields: a status code, message
 * text, image bytes, feature data and device version strings.
 */
package com.solralio.function.api.entities.finger;

import com.solralio.function.api.finger.FingerConst;

public class FingerResult {
    /**
     * Starts at FingerConst.ResultCode.INIT_FAIL until a result is assigned.
     */
    public int code = FingerConst.ResultCode.INIT_FAIL;
    public String info;
    public String detail;
    public byte[] fingerImage;
    public byte[] mFeature;
    public byte[][] mFeatureTemp;
    public String driverVersion;
    public String firmwareVersion;

}
