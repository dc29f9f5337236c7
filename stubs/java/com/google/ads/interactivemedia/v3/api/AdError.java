/*
 * Stand-in for the Google IMA SDK AdError: an error code with its message.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {

    public enum AdErrorType { PLAY }

    public enum AdErrorCode {
        UNKNOWN_ERROR(900);

        private final int errorCode;

        AdErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    private final int errorCode;

    public AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
        this(errorCode.errorCode, message);
    }

    public AdError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
