package com.tellalin.sdk;

import android.support.annotation.Keep;

/**
 * Base interface for callbacks.
 */
@Keep
public interface Callbacks {

    /**
     * Callback reporting only failures.
     *
     * @param <T> data type to be send on callback
     */
    @Keep
    interface WithOnlyFailure<T> {
        public void onFailure(T response);
    }

    /**
     * Callback reporting only successes.
     *
     * @param <T> data type to be send on callback
     */
    @Keep
    interface WithOnlySuccess<T> {
        public void onSuccess(T response);
    }

    /**
     * Callback reporting both successes and failures.
     *
     * @param <TS> data type to be send on success
     * @param <TF> data type to be send on failure
     */
    @Keep
    interface WithSuccessAndFailure<TS, TF> {
        /**
         * Within AdManager, each request ends in exactly one of these two calls. Failures carry a
         * readable message string.
         */
        public void onSuccess(TS response);

        public void onFailure(TF response);
    }
}
