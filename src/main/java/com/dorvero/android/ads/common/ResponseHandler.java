package com.dorvero.android.ads.common;

/**
 * Hands ad markup that arrives later (a header bid) to its callback.
 */
public class ResponseHandler {

    public interface Callback {
        void onResponse(Object response);
    }

    private final Callback callback;

    public ResponseHandler(Callback callback) {
        this.callback = callback;
    }

    public void setAdMarkup(String markup) {
        callback.onResponse(markup);
    }
}
