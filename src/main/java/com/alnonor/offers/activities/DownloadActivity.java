/*
 * Saves the image at the "url" extra into a "Don" folder under the public Pictures directory using
 * the system DownloadManager, then closes at once. onCreate queues the download and finishes. The
 * system download service carries on after the activity is gone and posts a notification when the
 * download is done. After queuing, a broadcast asks the media scanner to pick up the files.
 */
package com.alnonor.offers.activities;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.alnonor.offers.R;

import java.io.File;

public class DownloadActivity extends AppCompatActivity {
    String imageUrl ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        imageUrl = getIntent().getStringExtra("url");
        // saveToGallery catches every exception, so finish() still runs when the URL is missing or
        // queuing fails.
        saveToGallery();
        finish();

    }

    public void saveToGallery() {

        try {
            String DIR_NAME = "Don";
            // The name is DON_IMG_ followed by the current time in milliseconds, which keeps names
            // apart across saves.
            String filename = "DON_IMG_" + System.currentTimeMillis() + ".png";
            String downloadUrlOfImage = imageUrl;
            File direct = new File(Environment.getExternalStoragePublicDirectory(String
                    .valueOf(Environment.DIRECTORY_PICTURES))
                    .getAbsolutePath() + "/" + DIR_NAME + "/");

            // Created on first use; mkdir makes only this last folder level inside Pictures.
            if (!direct.exists()) {
                direct.mkdir();
                Log.e("saveToGallery","dir created for first time");
            }

            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(downloadUrlOfImage);
            DownloadManager.Request request = new DownloadManager.Request(
                    downloadUri);
            // The download may use Wi-Fi or mobile data but not roaming. Its notification stays
            // after completion, and the file lands at Pictures/Don/<filename>.
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(filename)
                    .setMimeType("image/jpeg")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(String
                                    .valueOf(Environment.DIRECTORY_PICTURES),
                            File.separator + DIR_NAME + File.separator + filename);

            dm.enqueue(request);

            // From API 19 a scan request for the folder is broadcast. Older versions get a
            // media-mounted broadcast for the whole external storage instead.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent scanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(direct);
                scanIntent.setData(contentUri);
                sendBroadcast(scanIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }


    }
}
