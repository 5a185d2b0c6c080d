package com.solralio.exception;

/**
 * Stand-in for the POS SDK's SDKException: a call to the device failed.
 */
public class SDKException extends Exception {

    public SDKException(String message) {
        super(message);
    }
}
