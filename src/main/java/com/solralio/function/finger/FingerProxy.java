/*
 * Exposes the fingerprint interface through a lazily created singleton that holds no state of its
 * own. Each method passes its arguments unchanged to the FingerVerifyHelper singleton and returns
 * that helper's result as is. Calls therefore follow the helper's required order: init must run
 * first so that a driver is loaded, and until then the forwarded calls get the helper's default
 * results.
 */
package com.solralio.function.finger;

import android.content.Context;

import com.solralio.function.api.entities.finger.FingerResult;
import com.solralio.function.api.finger.FingerConst;
import com.solralio.function.api.finger.IFinger;

/**
 * 指纹代理类
 */
public class FingerProxy implements IFinger {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static FingerProxy instance= null;

    private FingerProxy() {
    }

    public static FingerProxy getInstance() {
        if (instance == null) {
            instance = new FingerProxy();
        }
        return instance;
    }

    /**
     * 实例化驱动
     *
     * @return 错误码
     */
    @Override
    public int init(Context context) {
        // Returns the helper's code, which stays -1 when no driver could be loaded or when a
        // driver was already loaded.
        return FingerVerifyHelper.getInstance().init(context);
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    @Override
    public String getDeviceTpye() {
        // This is an empty string until init has loaded a driver, and again after closeDevice.
        return FingerVerifyHelper.getInstance().getDeviceType();
    }

    /**
     * 打开设备
     */
    @Override
    public FingerResult openDevice() {
        return FingerVerifyHelper.getInstance().openDevice();
    }

    /**
     * 关闭设备
     */
    @Override
    public FingerResult closeDevice() {
        // Closing also makes the helper drop its loaded driver, so init must run again before any
        // further device call does real work.
        return FingerVerifyHelper.getInstance().closeDevice();
    }

    /**
     * 指纹注册
     */
    @Override
    public FingerResult enroll(int timeout, int idIndex) {
        return FingerVerifyHelper.getInstance().enroll(timeout,idIndex);
    }

    /**
     * 指纹比对
     */
    @Override
    public FingerResult verify(int timeout, int idIndex) {
        return FingerVerifyHelper.getInstance().verify(timeout,idIndex);
    }

    /**
     * 指纹识别
     */
    @Override
    public FingerResult identify(int timeout) {
        return FingerVerifyHelper.getInstance().identify(timeout);
    }

    /**
     * 清空指纹模板
     *
     * @return 错误码
     */
    @Override
    public int clearFingerprintDatabase() {
        // Returns -1 when no driver is loaded; otherwise it returns the driver's own code.
        return FingerVerifyHelper.getInstance().clearFingerprintDatabase();
    }

    /**
     * 删除指定指纹模板
     *
     * @return 错误码
     */
    @Override
    public int deleteFingerprintFromDatabase(int idIndex) {
        return FingerVerifyHelper.getInstance().deleteFingerprintFromDatabase(idIndex);
    }

    /**
     * 显示指纹图像
     */
    @Override
    public FingerResult showFingerprintImage(int quality, String type) {
        return FingerVerifyHelper.getInstance().showFingerprintImage(quality,type);
    }

    /**
     * 获取指纹模板
     */
    @Override
    public FingerResult getFingerTemplate(int idIndex) {
        return FingerVerifyHelper.getInstance().getFingerTemplate(idIndex);
    }

    /**
     * 下载指纹模板到芯片
     */
    @Override
    public FingerResult downloadTemplateToChip(int userId, byte[][] buf){
        // Passes several templates as an array of byte arrays, while the NB variant below takes a
        // single byte array; both reach whichever driver init selected.
        return FingerVerifyHelper.getInstance().downloadTemplateToChip(userId,buf);
    }

    /**
     * 下载指纹模板到芯片（NB设备）
     */
    @Override
    public FingerResult downloadTemplateToChip4NB(int userId, byte[] buf){
        return FingerVerifyHelper.getInstance().downloadTemplateToChip4NB(userId,buf);
    }

    /**
     * 采集指纹特征
     */
    @Override
    public FingerResult captureFeature(FingerConst.FeatureType featureType){
        return FingerVerifyHelper.getInstance().captureFeature(featureType);
    }
}
