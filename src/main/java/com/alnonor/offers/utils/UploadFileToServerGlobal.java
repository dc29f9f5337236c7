/*
 * Uploads a video file with its title, tags, adult flag and optional thumbnail as a multipart
 * POST, and shows progress and outcome in one system notification. onPreExecute creates the
 * notification builder and a random id that onProgressUpdate and onPostExecute later reuse, so
 * both depend on it running first, which AsyncTask ensures. doInBackground runs uploadFile, whose
 * entity listener turns bytes written into publishProgress percentages using totalSize. The server
 * body, or the exception text, then reaches onPostExecute, which reads response_code to choose the
 * final message and, for known codes, a tap target that opens SplashActivity with the uploaded
 * content id.
 */
package com.alnonor.offers.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileToServerGlobal extends AsyncTask<Void, Integer, String> {

    private String filePath = null;
    private ByteArrayBody imageByteArrayBody = null;
    int id;
    /**
     * Entity length in bytes, set just before the request runs; the progress listener divides by
     * it to get a percentage.
     */
    long totalSize = 0;
    private String title;
    private String uId;
    private boolean isAdult = false;
    private String hashTags = "";
    private Context context;
    /**
     * Time of the last posted progress update, starting at construction; onProgressUpdate compares
     * against it to post at most once every 55 ms.
     */
    private Long time_previous_progress = Calendar.getInstance().getTimeInMillis();
    /**
     * Last posted percentage; it starts at 0, so a 0% update is never reposted over the bar that
     * already starts there.
     */
    private int upload_progress;

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Filled from the server's content_id only on an HTTP 200 whose body parses as JSON; otherwise
     * the tap intent carries the empty string.
     */
    private String uploadedContentId = "";

    public UploadFileToServerGlobal(String uId, String title, String filePath, ByteArrayBody imageByteArrayBody, boolean isAdult, String hashTags) {
        this.filePath = filePath;
        this.imageByteArrayBody = imageByteArrayBody;
        this.uId = uId;
        this.title = title;
        this.isAdult = isAdult;
        this.hashTags = hashTags;
        // Uses the application context, so the notification, toast and resource lookups are not
        // tied to any activity.
        this.context = DONApplication.getInstance();
        uploadedContentId = "";
    }

    /**
     * When the task is cancelled, AsyncTask calls this instead of onPostExecute, so the
     * notification stays at its last progress state.
     */
    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showSimpleNotification(context);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        try {
            Log.e("UploadFileToServer", "uploading.." + progress[0] + "%");
            Long time_now = Calendar.getInstance().getTimeInMillis();
            // Posts only when at least 55 ms have passed and the percentage has changed. After 10%
            // is posted at t=0, an 11% update at 30 ms is skipped as too soon, while one at 70 ms
            // is posted and becomes the new baseline.
            if (time_now - time_previous_progress >= 55 && (progress[0] >= 0 || progress[0] <= 100) && !progress[0].equals(upload_progress)) {
                time_previous_progress = time_now;
                upload_progress = progress[0];
                mBuilder.setProgress(100, progress[0], false);
                // Clears the sound and vibration carried over from the initial builder, so each
                // progress repost is silent.
                mBuilder.setSound(null);
                mBuilder.setVibrate(null);
                // Uses the same id as the initial notification, so each update replaces it instead
                // of adding another.
                mNotifyManager.notify(id, mBuilder.build());
            }
        } catch (Exception e) {
            //updating progress dialog
            Log.e("Exception: ", "Exception in updating progress dialog:- " + e.toString());
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return uploadFile();
    }

    @SuppressWarnings("deprecation")
    private String uploadFile() {
        String responseString = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://uploads.example/ugc//uploadFunnyContentAPI");
        try {
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                            if (isCancelled()) ;
                            // Percentage of bytes written: 2,500,000 of 10,000,000 gives 25. The
                            // int cast truncates, so 99.9% shows as 99.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });

            File sourceFile = new File(filePath);
            entity.addPart("uid", new StringBody(uId));
            entity.addPart("catId", new StringBody("1"));
            // The title is URL-encoded before it is sent, so the server receives a title like "my
            // clip" as "my+clip".
            entity.addPart("title", new StringBody(URLEncoder.encode(title, "UTF-8"), Charset.forName("UTF-8")));
            entity.addPart("content_type", new StringBody("video"));
            // The whole video file goes in content_data, so it makes up most of totalSize and
            // drives the progress.
            entity.addPart("content_data", new FileBody(sourceFile));

            //Adding thumbnail
            if (imageByteArrayBody != null)
                entity.addPart("content_thumb", imageByteArrayBody);

            //Adult Boolean
            if (!isAdult) {
                entity.addPart("isAdult", new StringBody("0"));
            } else {
                entity.addPart("isAdult", new StringBody("1"));
            }
            entity.addPart("tags", new StringBody(hashTags, Charset.forName("UTF-8")));
            // Must run after every part is added and before execute, because the listener computes
            // percentages from it during the send.
            totalSize = entity.getContentLength();
            httppost.setEntity(entity);

            // Making server call
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            responseString = EntityUtils.toString(r_entity);
            Log.e("UploadFileToServer", "Response from server: " + responseString);
            // Only an HTTP 200 tries to read content_id. A body that is not JSON or lacks that key
            // leaves uploadedContentId empty, and the body is still returned to onPostExecute.
            if (statusCode == 200) {
                //On Success code
                try {
                    JSONObject jObj = new JSONObject(responseString);
                    uploadedContentId = jObj.getString("content_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (ClientProtocolException e) {
            // onPostExecute cannot parse this text as JSON. The final notification still drops the
            // bar and plays a sound, and shows the failed text.
            responseString = e.toString();
        } catch (IOException e) {
            // Connection and read failures also end here, and their text goes to onPostExecute
            // like a response body.
            responseString = e.toString();
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("UploadFileToServer", "Response from server: " + result);
        try {
            JSONObject jsonObj = new JSONObject(result);
            // The JSON's own response_code, not the HTTP status, decides the final text. Codes
            // other than 200, 201 and 400 keep the in-progress text and get no tap target, though
            // the sound and bar removal below still apply.
            if (jsonObj.getString("response_code").equals("200")) {
                mBuilder.setContentText(context.getResources().getString(R.string.content_upload_completed));

                Intent notificationIntent = getMyIntent();
                // NEW_TASK is needed to start an activity from the application context, and
                // CLEAR_TASK replaces any existing task with the splash screen.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 with FLAG_CANCEL_CURRENT drops any earlier pending intent for the
                // same activity, so the extras match this upload.
                PendingIntent dismissIntent = PendingIntent.getActivity(
                        context, 0, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentIntent(dismissIntent);

            } else if (jsonObj.getString("response_code").equals("201") || jsonObj.getString("response_code").equals("400")) {
                // Shows the server's own message text; this runs on the UI thread, as
                // onPostExecute always does.
                Toast.makeText(context, jsonObj.getString("message"), Toast.LENGTH_LONG).show();

                mBuilder.setContentText(context.getResources().getString(R.string.content_uploading_failed));

                Intent notificationIntent = getMyIntent();
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent dismissIntent = PendingIntent.getActivity(
                        context, 0, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentIntent(dismissIntent);
            }
        } catch (JSONException e) {
            // Non-JSON results such as exception text, or a body without response_code, land here
            // and show the failed text.
            e.printStackTrace();
            mBuilder.setContentText(context.getResources().getString(R.string.content_uploading_failed));
        }

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Turns back on the sound and vibration that progress updates had cleared, so the final
        // state alerts the user.
        mBuilder.setSound(sound);
        mBuilder.setVibrate(new long[]{100, 100, 100, 100});

        // Remove the progress bar
        mBuilder.setProgress(0, 0, false);
        // Reposting under the same id turns the progress notification into the final one.
        mNotifyManager.notify(id, mBuilder.build());

        super.onPostExecute(result);
    }

    private void showSimpleNotification(Context ctx) {
        long when = System.currentTimeMillis();

        mNotifyManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The random id runs from 1000 to 9998, so separate uploads usually get separate
        // notifications, though two can collide.
        id = new Random().nextInt(8999) + 1000;
        Intent notificationIntent = new Intent();
        String msg = context.getResources().getString(R.string.app_name);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        // The builder is kept in a field so later updates only change progress, text, sound or
        // intent and then rebuild.
        mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(Utils.getNotificationIcon())
                        .setContentTitle(msg)
                        .setContentText(context.getResources().getString(R.string.content_uploading_in_progress))
                        .setLargeIcon(largeIcon)
                        .setAutoCancel(true)
                        .setSound(sound)
                        .setWhen(when)
                        .setVibrate(new long[]{100, 100, 100, 100});

        // Displays the progress bar for the first time.
        mBuilder.setProgress(100, 0, false);
        // Show the notification
        mNotifyManager.notify(id, mBuilder.build());
    }

    private Intent getMyIntent() {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("IS_FROM_VIDEO_UPLOADED", true);
        // Carries the server's content_id, which stays empty unless the HTTP 200 parse succeeded.
        intent.putExtra("UPLOADED_CONTENT_ID", uploadedContentId);
        return intent;
    }
}
