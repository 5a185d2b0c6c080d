package com.solralio.function.api.entities.barcode;

/**
 * Manage the listening events when decoding finish
 *
 */

public interface SmartDecodeListener {

    /**
     * In order to judge brightness
     */
    void isDarkPreview(boolean isDark);

    void onSuccess(String decodeResultString);

    /**
     * Overloads the String form; a literal null argument needs a cast to pick one.
     */
    void onSuccess(DecodeResult decodeResult);

    void onError(int code, String msg);
}
