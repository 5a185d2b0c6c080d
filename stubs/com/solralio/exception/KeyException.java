package com.solralio.exception;

/**
 * Stand-in for the POS SDK's KeyException: the device's key store refused an operation.
 */
public class KeyException extends Exception {

    public KeyException(String message) {
        super(message);
    }
}
