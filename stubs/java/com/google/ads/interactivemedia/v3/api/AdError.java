/*
 * Stand-in for the Google IMA SDK AdError: an error code with its message.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {

    private final int errorCode;

    public AdError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
