/*
 * Turns incoming GCM push messages into Android system notifications whose tap either opens a URL
 * in a viewing app or starts SplashActivity with the payload as extras. onMessageReceived copies
 * the payload into shared instance fields, and nType then picks the route. "small_image" and
 * "large_image" start an AsyncTask that downloads the picture off the main thread and posts from
 * onPostExecute. Any other non-null value posts a text notification at once, and a null nType
 * posts nothing. Every route builds its tap intent through getMyIntent, which reads the shared
 * fields, so the fields must be filled before it runs.
 */
package com.alnonor.offers.gcm;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alnonor.offers.R;
import com.alnonor.offers.activities.SplashActivity;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.google.android.gms.gcm.GcmListenerService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Class : DONGcmListenerService
 * Purpose : Notification service
 */

public class DONGcmListenerService extends GcmListenerService {

    private static final String TAG = "ShopperGcmListenerService";
    Intent intent;
    /**
     * These fields hold the most recent message. The image tasks copy them when they are
     * created, not when they post.
     */
    String type, title, message, contentType, contentId, catId, catName, screenName, searchQuery, appUrl, incent, offerId, senderName, senderUID, followerUid, nType, handlerImageURL, imageType, continous_win_count,topic_id,message_id,quizCategoryId,quizCategoryNameEn,quizCategoryImage,quizSenderUid,quizInvitationId;
    /**
     * Both flags come from Boolean.parseBoolean, so "TRUE" gives true while a missing key or any
     * other text gives false.
     */
    boolean inApp = false, isSpecificContest = false;

    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(String from, Bundle data) {

        // Any exception while reading the payload or dispatching is only printed, and that message
        // then shows no notification.
        try {
            // Bundle.getString returns null for an absent key, so every one of these fields may be
            // null and later checks compare against constants with that in mind.
            type = data.getString("type");
            title = data.getString("title");
            message = data.getString("message");
            nType = data.getString("nType");
            imageType = data.getString("imageType");
            contentId = data.getString("Cid");
            contentType = data.getString("contentType");
            catId = data.getString("CatId");
            catName = data.getString("catName");
            screenName = data.getString("screenName");
            searchQuery = data.getString("query");
            appUrl = data.getString("url");
            incent = data.getString("incent");
            offerId = data.getString("offerId");
            followerUid = data.getString("followerUid");
            senderUID = data.getString("senderUID");
            senderName = data.getString("senderName");
            topic_id = data.getString("topic_id");
            message_id = data.getString("message_id");
            quizCategoryId = data.getString("categoryId");
            quizCategoryNameEn = data.getString("categoryNameEn");
            quizCategoryImage = data.getString("categoryImage");
            quizSenderUid = data.getString("senderUid");
            quizInvitationId= data.getString("invitationId");
            continous_win_count = data.getString("continous_win_count");

            inApp = Boolean.parseBoolean(data.getString("inApp"));
            isSpecificContest = Boolean.parseBoolean(data.getString("isSpecificContest"));

            // For HindiNews the text is re-read by taking each char as one ISO-8859-1 byte and
            // decoding the bytes as UTF-8; for example the two chars "Ã©" become bytes C3 A9,
            // which decode to "é".
            if (contentType != null && contentType.equalsIgnoreCase("HindiNews")) {
                title = convertFromUTF8(title);
                message = convertFromUTF8(message);
            }


            // The URL stays empty unless nType names one of the two image kinds.
            String imageUrl = "";

            if (nType != null) {
                if (nType.equalsIgnoreCase("small_image")) {
                    imageUrl = data.getString("smallImageUrl");
                    // Only the small-image URL is stored for getMyIntent, which passes it to
                    // SplashActivity as the "imageUrl" extra.
                    handlerImageURL = imageUrl;
                } else if (nType.equalsIgnoreCase("large_image")) {
                    imageUrl = data.getString("largeImageUrl");
                }


                if (nType.equalsIgnoreCase("small_image")) {

                    // Only index 2 of the execute arguments (the URL) is read by the task;
                    // constructing it here captures title, message and the tap intent at this
                    // moment.
                    new sendNotificationOfSmallImage(DONGcmListenerService.this).execute(message, "", imageUrl);

                } else if (nType.equalsIgnoreCase("large_image")) {

                    new sendNotificationOfLargeImage(DONGcmListenerService.this).execute(message, "", imageUrl);

                } else {
                    // Any nType other than the two image kinds posts a text-only notification
                    // immediately on this thread.
                    showSimpleNotification(DONGcmListenerService.this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null s throws NullPointerException from getBytes, which onMessageReceived's catch turns
     * into no notification. ISO-8859-1 and UTF-8 must be supported by every Java platform, so the
     * empty catch is not expected to run and out holds the re-decoded text.
     */
    public static String convertFromUTF8(String s) {
        String out = null;
        try {
            out = new String(s.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return out;
    }

    //show general notification
    @SuppressWarnings("deprecation")
    private void showSimpleNotification(Context c) {

        // The random value lies in 0..999 and serves as both PendingIntent request code and
        // notification id when several notifications may be shown; two messages drawing the same
        // number share one slot.
        int ranNo = new Random().nextInt(1000);
        final Context ctx = c;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = getMyIntent();
        // setFlags replaces any earlier flags and addFlags then adds to them, giving SINGLE_TOP,
        // CLEAR_TOP, NEW_TASK and CLEAR_TASK. NEW_TASK is needed to start an activity from a
        // service context, and with CLEAR_TASK the existing task is cleared first.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent intent = null;
        try {
            // With request code 0 every notification shares one PendingIntent, and
            // FLAG_UPDATE_CURRENT swaps its extras for the newest message's; FLAG_ONE_SHOT lets it
            // fire once. If reading the preference throws, the catch falls back to code 0.
            if (Preferences.isMultipleNotificationShow()) {
                intent = PendingIntent.getActivity(ctx, ranNo, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                intent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } catch (Exception e) {
            intent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        getString(R.string.app_name);
        // The pattern alternates off and on times in milliseconds: wait 100, vibrate 100, wait
        // 100, vibrate 100.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(Utils.getNotificationIcon())
                        .setContentTitle(title)
                        .setContentText(message)
                        .setLargeIcon(bmp)
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setWhen(when)
                        .setVibrate(new long[]{100, 100, 100, 100})
                        .setContentIntent(intent);

        // Posting with id 0 replaces whatever notification already holds id 0, so only the latest
        // is visible; distinct random ids stack instead.
        try {
            if (Preferences.isMultipleNotificationShow()) {
                notificationManager.notify(ranNo, mBuilder.build());
            } else {
                notificationManager.notify(0, mBuilder.build());
            }
        } catch (Exception e) {
            notificationManager.notify(0, mBuilder.build());
        }
    }

    /**
     * An "update" message that is not in-app becomes an ACTION_VIEW of appUrl, letting the system
     * choose an app for the link. Every other message opens SplashActivity carrying the payload
     * fields as extras.
     */
    private Intent getMyIntent() {

        Intent in = null;
        if (type != null && type.equalsIgnoreCase("update") && !inApp) {

            in = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));

        } else {

            in = new Intent(getApplicationContext(), SplashActivity.class);
            in.putExtra("type", type);
            in.putExtra("contentId", contentId);
            in.putExtra("contentType", contentType);
            in.putExtra("catId", catId);
            in.putExtra("catName", catName);
            in.putExtra("screenName", screenName);
            in.putExtra("catName", catName);
            in.putExtra("searchQuery", searchQuery);
            in.putExtra("inApp", inApp);
            in.putExtra("appUrl", appUrl);
            in.putExtra("title", title);
            in.putExtra("message", message);
            in.putExtra("isSpecificContest", isSpecificContest);
            in.putExtra("offerId", offerId);
            in.putExtra("followerUid", followerUid);
            in.putExtra("senderUID", senderUID);
            in.putExtra("senderName", senderName);
            in.putExtra("imageUrl", handlerImageURL);
            in.putExtra("topic_id", topic_id);
            in.putExtra("message_id", message_id);
            in.putExtra("quizCategoryId", quizCategoryId);
            in.putExtra("quizCategoryNameEn", quizCategoryNameEn);
            in.putExtra("quizCategoryImage", quizCategoryImage);
            in.putExtra("quizSenderUid", quizSenderUid);
            in.putExtra("quizInvitationId", quizInvitationId);
            in.putExtra("continous_win_count", continous_win_count);

            // incent is sent as a boolean: true only for the text "true" in any case, false for
            // null or anything else.
            if (incent != null && incent.equalsIgnoreCase("true"))
                in.putExtra("incent", true);
            else in.putExtra("incent", false);
            // Marks the launch as coming from a notification, for every SplashActivity intent
            // built here.
            in.putExtra("isNotification", true);
        }

        return in;

    }

    /**
     * Fetches a picture through URL.openStream and posts it as the large icon of an
     * expandable-text notification.
     */
    private class sendNotificationOfSmallImage extends AsyncTask<String, Void, Bitmap> {

        Context ctx;
        /**
         * Each task draws its own id when constructed, so an image notification does not share the
         * id of the text path.
         */
        int ranNo = new Random().nextInt(1000);
        Intent myIntent = getMyIntent();
        String myTitle = title, myMessage = message;

        public sendNotificationOfSmallImage(Context c) {
            this.ctx = c;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            try {
                // An empty or malformed URL throws MalformedURLException, and the task returns
                // null; the notification is still posted, just without a large icon.
                URL url = new URL(params[2]);
                InputStream in = url.openStream();
                // decodeStream returns null when the bytes are not a decodable image, which leads
                // to the same icon-less result.
                return BitmapFactory.decodeStream(in);

            } catch (MalformedURLException e) {
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // onPostExecute runs on the main thread after the download finishes, and the fields
            // copied at construction are used instead of the shared ones, which a later message
            // may have changed.
            super.onPostExecute(result);

            try {

                long when = System.currentTimeMillis();

                NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

                // The intent built at construction is reused directly and given the same four
                // launch flags as the text path.
                Intent notificationIntent = myIntent;
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                PendingIntent intent = null;
                try {
                    if (Preferences.isMultipleNotificationShow()) {
                        intent = PendingIntent.getActivity(ctx, ranNo, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        intent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                } catch (Exception e) {
                    intent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx);
                // BigTextStyle shows the full message when the notification is expanded; a null
                // result leaves no large icon.
                mBuilder.setSmallIcon(Utils.getNotificationIcon())
                        .setContentTitle(myTitle)
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setWhen(when)
                        .setContentText(myMessage)
                        .setVibrate(new long[]{100, 100, 100, 100})
                        .setLargeIcon(result)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(myMessage))
                        .setContentIntent(intent)
                        .build();
                // Same id rule as the text path: a random id when several notifications are
                // allowed, otherwise 0 so the newest replaces the last.
                try {
                    if (Preferences.isMultipleNotificationShow()) {
                        notificationManager.notify(ranNo, mBuilder.build());
                    } else {
                        notificationManager.notify(0, mBuilder.build());
                    }
                } catch (Exception e) {
                    notificationManager.notify(0, mBuilder.build());
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Downloads a picture over HttpURLConnection and shows it expanded with BigPictureStyle,
     * keeping the launcher icon as the large icon.
     */
    private class sendNotificationOfLargeImage extends AsyncTask<String, Void, Bitmap> {

        Context ctx;
        int ranNo = new Random().nextInt(1000);
        Intent myIntent = getMyIntent();
        String myTitle = title, myMessage = message;

        public sendNotificationOfLargeImage(Context c) {
            this.ctx = c;
        }

        @Override
        protected Bitmap doInBackground(String... args) {

            Bitmap bitmap = null;
            try {
                // Any failure during connect, read or decode is logged, and the null bitmap makes
                // the notification fall back to plain text.
                URL url = new URL(args[2]);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);

            } catch (Exception e) {
                Log.e("Error in image download", e.toString());
            }
            return bitmap;
        }

        @Override
        @SuppressLint("LongLogTag")
        protected void onPostExecute(Bitmap result) {

            super.onPostExecute(result);

            try {

                NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent notificationIntent;

                notificationIntent = myIntent;
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx);
                // With a picture the expanded view shows it; without one the notification has the
                // same title, text, empty subtext and icons but no picture style.
                if (result != null) {
                    mBuilder.setContentTitle(myTitle)
                            .setContentText(myMessage)
                            .setSubText("")
                            .setSmallIcon(Utils.getNotificationIcon())
                            .setLargeIcon(bmp)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(result)).build();

                } else {
                    mBuilder.setContentTitle(myTitle)
                            .setContentText(myMessage)
                            .setLargeIcon(bmp)
                            .setContentTitle(myTitle)
                            .setSubText("")
                            .setSmallIcon(Utils.getNotificationIcon()).build();

                }

                // Timing, sound, vibration, tap intent and auto-cancel are set after the branch so
                // both cases receive them before the build in notify.
                long when = System.currentTimeMillis();

                PendingIntent intent = null;
                try {
                    if (Preferences.isMultipleNotificationShow()) {
                        intent = PendingIntent.getActivity(ctx, ranNo, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        intent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                } catch (Exception e) {
                    intent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                }
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                mBuilder.setAutoCancel(true);
                mBuilder.setWhen(when);
                mBuilder.setSound(alarmSound);
                mBuilder.setVibrate(new long[]{100, 100, 100, 100});
                mBuilder.setContentIntent(intent);
                try {
                    if (Preferences.isMultipleNotificationShow()) {
                        notificationManager.notify(ranNo, mBuilder.build());
                    } else {
                        notificationManager.notify(0, mBuilder.build());
                    }
                } catch (Exception e) {
                    notificationManager.notify(0, mBuilder.build());
                }

            } catch (Exception e) {
                // Any failure while building or posting is logged, and no notification appears for
                // this message.
                Log.e("Error in large image notification", e.toString());
            }
        }
    }

}
