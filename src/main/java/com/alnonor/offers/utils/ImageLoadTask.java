package com.alnonor.offers.utils;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the image at url off the main thread and hands it to onRecived on the main thread.
 * onRecived is not called when the download or decoding fails.
 */
public abstract class ImageLoadTask extends AsyncTask<Void, Void, Drawable> {

    private final String url;

    public ImageLoadTask(String url) {
        this.url = url;
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream input = connection.getInputStream();
            try {
                return Drawable.createFromStream(input, url);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            Log.e("ImageLoadTask", "image not loaded: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Drawable result) {
        if (result != null) {
            onRecived(result);
        }
    }

    public abstract void onRecived(Drawable result);
}
