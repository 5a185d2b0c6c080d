package com.solralio.function.api.entities.barcode;

import android.graphics.Rect;

/**
 * This class is used for initializing camera parameters of the barcode scanner
 *
 */

public class CameraParam {

    /**
     * Stays 0 until setCameraResolution is called; nothing here checks that width or height is
     * positive.
     */
    private int resolutionWidth;// the resolution of width
    private int resolutionHeight;// the resolution of height
    /**
     * Every boolean here starts false, so auto focus, flash, one-shot preview and picture saving
     * are off unless enabled.
     */
    private boolean isAutoFocus;// whether or not auto focus
    private int exposureSize;// exposure size
    private boolean useOneShotPreview;// whether or not to use One Shot
    private boolean isFlashMode;// whether or not to use flash mode
    private boolean isSavePicture;// whether or not to save picture
    private int cameraDirection; // camera direction
    private long startTime;
    private boolean isShowDecodeTime;
    private boolean useMaxResolution;
    /**
     * Defaults to 0 like the other unset numeric fields; no unit or range is enforced here.
     */
    private int decodeTimeout;

    private int decodeType;
    /**
     * Null until set. The Rect is kept by reference, so later changes the caller makes to it show
     * through the getter.
     */
    private Rect framingRectInPreview;
    /**
     * The only field with a non-default start value: a fresh instance reports 40 until
     * setLightThreshold changes it.
     */
    private int lightThreshold = 40;

    public int getLightThreshold() {
        return lightThreshold;
    }

    public void setLightThreshold(int lightThreshold) {
        this.lightThreshold = lightThreshold;
    }

    public Rect getFramingRectInPreview() {
        return framingRectInPreview;
    }

    public void setFramingRectInPreview(Rect framingRectInPreview) {
        this.framingRectInPreview = framingRectInPreview;
    }

    /**
     * Set the camera resolution
     *
     * @param resolutionWidth  The resolution of width
     * @param resolutionHeight The resolution of hight
     */
    public void setCameraResolution(int resolutionWidth, int resolutionHeight) {
        // Width and height can only be set together, so both always come from the same call.
        this.resolutionWidth = resolutionWidth;
        this.resolutionHeight = resolutionHeight;
    }

    /**
     * Get the resolution of width
     **/
    public int getResolutionWidth() {
        return this.resolutionWidth;
    }

    /**
     * Get the resolution of height
     **/
    public int getResolutionHeight() {
        return this.resolutionHeight;
    }

    /**
     * Get auto focus
     **/
    public boolean isAutoFocus() {
        return isAutoFocus;
    }

    /**
     * Set auto focus
     **/
    public void setAutoFocus(boolean isAutoFocus) {
        this.isAutoFocus = isAutoFocus;
    }

    public int getExposureSize() {
        return exposureSize;
    }

    /**
     * Set exposure size
     **/
    public void setExposureSize(int exposureSize) {
        this.exposureSize = exposureSize;
    }

    public boolean isUseOneShotPreview() {
        return useOneShotPreview;
    }

    /**
     * Set use One Shot (default=false)
     **/
    public void setUseOneShotPreview(boolean useOneShotPreview) {
        this.useOneShotPreview = useOneShotPreview;
    }

    public boolean isFlashMode() {
        return isFlashMode;
    }

    /**
     * Set flash mode
     **/
    public void setFlashMode(boolean isFlashMode) {
        this.isFlashMode = isFlashMode;
    }

    public int getCameraDirection() {
        return cameraDirection;
    }

    /**
     * Set camera direction
     **/
    public void setCameraDirection(int cameraDirection) {
        this.cameraDirection = cameraDirection;
    }

    public int getDecodeType() {
        return decodeType;
    }

    /**
     * Set decode type
     **/
    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }

    public boolean isSavePicture() {
        return isSavePicture;
    }

    /**
     * Set to save picture
     **/
    public void setSavePicture(boolean isSavePicture) {
        this.isSavePicture = isSavePicture;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isShowDecodeTime() {
        return isShowDecodeTime;
    }

    public void setShowDecodeTime(boolean showDecodeTime) {
        isShowDecodeTime = showDecodeTime;
    }

    public boolean isUseMaxResolution() {
        return useMaxResolution;
    }

    public void setUseMaxResolution(boolean useMaxResolution) {
        this.useMaxResolution = useMaxResolution;
    }

    public int getDecodeTimeout() {
        return decodeTimeout;
    }

    public void setDecodeTimeout(int decodeTimeout) {
        this.decodeTimeout = decodeTimeout;
    }


}
