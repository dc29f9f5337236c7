package com.dorvero.android.ads.util;

/**
 * The SDK's background task type: work in doInBackground off the main thread, the result in
 * onPostExecute on it.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
