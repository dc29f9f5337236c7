package com.tellalin.sdk.net;

import android.content.Context;
import android.os.AsyncTask;

import com.tellalin.app.pokktsdk.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into fileName (which may hold a sub-folder) inside the app folder folderName. The
 * file appears only when complete: it is written as "<name>.part" and then renamed.
 */
public final class FileDownloadTask extends AsyncTask<Void, Double, String> {

    /**
     * onProgress gets the fraction done (0 to 1). The result arrives as onSuccess(path) or
     * onFailure(message), which by default call onDownloaded and onDownloadFailed.
     */
    public abstract static class DownloadListener {
        public abstract void onProgress(double progress);

        public void onSuccess(Object savedFilePath) {
            onDownloaded((String) savedFilePath);
        }

        public void onFailure(Object errorMessage) {
            onDownloadFailed((String) errorMessage);
        }

        public void onDownloaded(String savedFilePath) {
        }

        public void onDownloadFailed(String errorMessage) {
        }
    }

    private final Context context;
    private final String url;
    private final String fileName;
    private final String folderName;
    private final DownloadListener listener;
    private String error;

    public FileDownloadTask(Context context, String url, String fileName, String folderName, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.folderName = folderName;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        File target = new File(FileUtils.getAppDirectory(context, folderName), fileName);
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = "download failed with HTTP " + connection.getResponseCode() + ": " + url;
                return null;
            }
            long total = connection.getContentLength();
            long done = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[16 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) publishProgress(done / (double) total);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(target)) {
                error = "could not store " + target;
                return null;
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            error = "download failed: " + e;
            part.delete();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Double... progress) {
        listener.onProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String savedFilePath) {
        if (savedFilePath != null)
            listener.onSuccess(savedFilePath);
        else
            listener.onFailure(error);
    }
}
