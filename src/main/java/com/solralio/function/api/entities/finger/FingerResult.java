package com.solralio.function.api.entities.finger;

public class FingerResult {
    /**
     * Starts at -1008, equal to FingerConst.ResultCode.INIT_FAIL, until a result is assigned.
     */
    public int code = -1008;
    public String info;
    public String detail;
    public byte[] fingerImage;
    public byte[] mFeature;
    public byte[][] mFeatureTemp;
    public String driverVersion;
    public String firmwareVersion;

}
