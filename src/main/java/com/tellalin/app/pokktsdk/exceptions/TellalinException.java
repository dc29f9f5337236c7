package com.tellalin.app.pokktsdk.exceptions;

/**
 * Checked exception of the SDK: a request that cannot be built or answered, or media that is not
 * available.
 */
public class TellalinException extends Exception {

    private static final long serialVersionUID = 1L;

    public TellalinException(String message) {
        super(message);
    }
}
