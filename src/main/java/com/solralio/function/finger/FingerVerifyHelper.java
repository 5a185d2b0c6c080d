/*
 * Picks one fingerprint driver at runtime and sends every fingerprint operation to it, returning a
 * default result when none is loaded. init tries two driver classes by reflection in a fixed order
 * and keeps the first whose reported device type matches the expected string. The single finger
 * field is the state every other method reads. Each operation returns a newly built FingerResult,
 * or -1 for the int-returning calls, while finger is null, and the driver's own result otherwise.
 * closeDevice clears finger, so the order of use is init, openDevice, operations, closeDevice,
 * then init again for reuse.
 */
package com.solralio.function.finger;

import android.content.Context;

import com.solralio.function.api.entities.finger.FingerResult;
import com.solralio.function.api.finger.FingerConst;
import com.solralio.function.api.finger.IFinger;
import com.solralio.smartpos.utils.Log;

/**
 * Finger verify helper
 */
public class FingerVerifyHelper {
    private final String TAG = "FingerVerifyHelper";
    private static FingerVerifyHelper instance= null;
    /**
     * Holds the loaded driver: null before init, after an init that matched nothing, and after
     * closeDevice. It is package-private, so other code in this package can read or replace it.
     */
    IFinger finger = null;

    private FingerVerifyHelper() {

    }

    public static FingerVerifyHelper getInstance() {
        if (instance == null) {
            instance = new FingerVerifyHelper();
        }
        return instance;
    }

    /**
     * init class: loads the first available fingerprint driver
     * @return error code
     */
    public int init(Context context) {
        // Stays -1 if no candidate matches or if an exception occurs before a driver's init
        // returns; otherwise it holds that driver's own init code.
        int code = -1;
        // Both candidate blocks are skipped while a driver is already loaded, so a repeated init
        // returns -1 without reinitialising the current driver.
        if(finger == null){
            try {
                // Loading by class name means the driver need not be present at build time. A
                // missing class, a missing no-argument constructor or a failed cast all land in
                // the catch and are only logged.
                Class<?> driverClass = Class.forName("com.solralio.verifonefinger.FingerVerifyHelperNB");
                IFinger mIFinger = (IFinger)driverClass.getConstructor().newInstance();
                if (mIFinger != null) {
                    // A driver is kept only if it reports the type this block expects; otherwise
                    // it is dropped and the next candidate is tried. finger is assigned after init
                    // returns, even when init returns an error code.
                    if(mIFinger.getDeviceTpye().equals("NB")){
                        code = mIFinger.init(context);
                        finger = mIFinger;
                    }
                }
            } catch (Exception e) {
                // Any exception, including one thrown by the driver's own init, is logged at info
                // level and leaves finger unchanged.
                Log.i(TAG,e.toString());
            }
        }

        // The second candidate is tried only when the first did not load, so the first match wins.
        if(finger == null){
            try {
                Class<?> driverClass = Class.forName("com.solralio.verifonefinger.FingerVerifyHelperAraB");
                IFinger mIFinger = (IFinger)driverClass.getConstructor().newInstance();
                if (mIFinger != null) {
                    if(mIFinger.getDeviceTpye().equals("A400")){
                        code = mIFinger.init(context);
                        finger = mIFinger;
                    }
                }
            } catch (Exception e) {
                Log.i(TAG,e.toString());
            }
        }
        return code;
    }

    /**
     *
     * @return device type, empty if no driver is loaded
     */
    public String getDeviceType(){
        String type="";
        if(finger != null){
            type = finger.getDeviceTpye();
        }
        return type;
    }

    /**
     * open device
     */
    public FingerResult openDevice(){
        FingerResult result = new FingerResult();
        if(finger != null){
            // Without a driver, the caller gets a newly constructed FingerResult rather than an
            // exception.
            result = finger.openDevice();
        }
        return result;
    }

    /**
     * close device and release the driver
     */
    public FingerResult closeDevice(){
        FingerResult result = new FingerResult();
        if(finger != null){
            result = finger.closeDevice();
        }
        // This is cleared after the driver's close returns, whatever its result, so every later
        // call needs init first.
        finger = null;
        return result;
    }


    /**
     * enroll fingerprint
     */
    public FingerResult enroll(int timeout,int idIndex){
        FingerResult result = new FingerResult();
        if(finger != null){
            result = finger.enroll(timeout,idIndex);
        }
        return result;
    }

    /**
     * verify fingerprint
     */
    public FingerResult verify(int timeout,int idIndex){
        FingerResult result = new FingerResult();
        if(finger != null){
            result = finger.verify(timeout,idIndex);
        }
        return result;
    }

    /**
     * identify fingerprint
     */
    public FingerResult identify(int timeout){
        FingerResult result = new FingerResult();
        if(finger != null){
            result = finger.identify(timeout);
        }
        return result;
    }



    /**
     * clear fingerprintDB
     * @return error code
     */
    public int clearFingerprintDatabase(){
        // Returns -1 when no driver is loaded; any other value comes from the driver.
        int result = -1;
        if(finger != null){
            result = finger.clearFingerprintDatabase();
        }
        return result;
    }

    /**
     * delete a fingerprint from the database
     * @return error code
     */
    public int deleteFingerprintFromDatabase(int fuId){
        int result = -1;
        if(finger != null){
            result = finger.deleteFingerprintFromDatabase(fuId);
        }
        return result;
    }

    /**
     * Display FP Image
     */
    public FingerResult showFingerprintImage(int period, String imgType){
        FingerResult result = new FingerResult();
        if(finger != null){
            result = finger.showFingerprintImage(period,imgType);
        }
        return result;
    }

    /**
     * get fingerprint template
     */
    public FingerResult getFingerTemplate(int idIndex){
        FingerResult result = new FingerResult();
        if(finger != null){
            result = finger.getFingerTemplate(idIndex);
        }
        return result;
    }

    /**
     * Forwards several templates, given as an array of byte arrays, to the loaded driver; without
     * one it returns a new default FingerResult.
     */
    public FingerResult downloadTemplateToChip(int idIndex, byte[][] templets){
        FingerResult result = new FingerResult();
        if(finger != null){
            result = finger.downloadTemplateToChip(idIndex,templets);
        }
        return result;
    }

    /**
     * download template to chip (NB device)
     */
    public FingerResult downloadTemplateToChip4NB(int idIndex, byte[] templets){
        FingerResult result = new FingerResult();
        if(finger != null){
            result = finger.downloadTemplateToChip4NB(idIndex,templets);
        }
        return result;
    }

    /**
     * capture fingerprint feature
     */
    public FingerResult captureFeature(FingerConst.FeatureType featureType){
        FingerResult result = new FingerResult();
        if(finger != null){
            result = finger.captureFeature(featureType);
        }
        return result;

    }
}
