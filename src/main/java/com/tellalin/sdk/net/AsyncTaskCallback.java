package com.tellalin.sdk.net;

/**
 * Result of a background task: onSuccess with S, or onFailure with F.
 */
public interface AsyncTaskCallback<S, F> {
    void onSuccess(S response);

    void onFailure(F response);
}
