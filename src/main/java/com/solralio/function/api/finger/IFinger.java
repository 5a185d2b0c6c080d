/*
 * Declares the operations a fingerprint device implementation offers: init, open and close,
 * enroll, verify, identify, image and feature capture, template access and database deletion. Most
 * return FingerResult; init and the two database calls return int.
 */
package com.solralio.function.api.finger;

import android.content.Context;

import com.solralio.function.api.entities.finger.FingerResult;

public interface IFinger {
     int init(Context context);
    String getDeviceTpye();
     FingerResult openDevice();
     FingerResult closeDevice();
     FingerResult enroll(int mode, int dataType);
     FingerResult verify(int dataType, int mode);
     FingerResult identify(int mode);
     FingerResult showFingerprintImage(int period, String imgType) ;
     FingerResult captureFeature(FingerConst.FeatureType type) ;
     FingerResult getFingerTemplate(int type);
    @Deprecated
     FingerResult downloadTemplateToChip(int idx, byte[][] data);
    @Deprecated
     FingerResult downloadTemplateToChip4NB(int fingerSize, byte[] feature);
     int deleteFingerprintFromDatabase(int id);
     int clearFingerprintDatabase();
 }
