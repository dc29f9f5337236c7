package com.tellalin.sdk.net;

import android.content.Context;
import android.os.AsyncTask;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.NetworkUtils;

/**
 * Base of the SDK's requests. By default the background step GETs buildUrl() and turns the
 * response into the result with toResult; a failed request gives a null result. onPostExecute
 * gets the result on the main thread.
 */
public abstract class NetworkTask extends AsyncTask<Object, Void, Object> {

    protected Context context;

    public NetworkTask(Context context) {
        this.context = context;
    }

    protected abstract String buildUrl();

    protected abstract Object toResult(String response);

    protected Object runInBackground(Void... params) {
        try {
            return toResult(NetworkUtils.sendGetRequest(buildUrl(), context));
        } catch (Exception e) {
            Logger.printStackTrace("failed to execute " + getClass().getSimpleName() + "!", e);
            return null;
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runInBackground();
    }

    /**
     * Runs the task on the thread pool. Subclasses that read their parameters as Void[] must be
     * started this way, not with execute().
     */
    public void send() {
        executeOnExecutor(THREAD_POOL_EXECUTOR, (Object[]) new Void[0]);
    }
}
