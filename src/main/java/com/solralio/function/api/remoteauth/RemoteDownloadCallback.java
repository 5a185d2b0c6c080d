package com.solralio.function.api.remoteauth;

/**
 * 远程下载回调函数，外部应用实现，
 */
public interface RemoteDownloadCallback {

    /**
     *加载成功
     */
    public void loadSuccessful();

    /**
     * 加载失败
     * @param errorCode 错误码
     * @param errorMessage  错误描述
     */
    public void loadFailed(String errorCode,String errorMessage);

}
