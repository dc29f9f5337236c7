/*
 * Shows the image at DONApplication.uploadedURI and shares a watermarked copy of it to the
 * Facebook app when the Facebook option is tapped. A tap checks the network and, on Android M and
 * later, storage permission. Once both pass, sharePhotoToFacebook loads the image as a Bitmap on a
 * worker thread and then returns to the UI thread. There waterMarkLineWhite adds a white strip
 * with text and two logos, and facebookHit saves the result to a file and hands it to
 * SharingToSocialMedia. That method sends the file with ACTION_SEND and, a second later, reports
 * the share to the server with the content id read in onCreate.
 */
package com.alnonor.offers.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.facebook.CallbackManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class HashtagFeedPostActivity extends DONActivity {
    private CallbackManager callbackManager;


    /**
     * Read from the launching intent's "content_id" extra and sent to the server as "contId" after
     * a share.
     */
    private String content_id;

    ImageView imageView;
    String contentImageUrl="";

    LinearLayout facebook_option;

    /**
     * Written by the worker thread in sharePhotoToFacebook and read on the UI thread afterwards.
     * If a later load fails, the value from an earlier successful load stays in place and is the
     * one that gets used.
     */
    private Bitmap bitmap = null;

    private ProgressDialog progressDialog;

    private String shareString = "";

    /**
     * Both storage permissions are requested together, but only READ_EXTERNAL_STORAGE is checked
     * before sharing and in the rationale logic.
     */
    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    int REQUEST_CODE_PICK_IMAGE = 170;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hashtag_feed_post_activity);


        imageView = (ImageView) findViewById(R.id.imageview);
        facebook_option = (LinearLayout) findViewById(R.id.facebook_option);

        callbackManager = CallbackManager.Factory.create();


        shareString = "Download DON App & have unlimited FUN!";



        // Uses the same shared URI that sharePhotoToFacebook later loads, so the preview and the
        // shared image come from one source.
        imageView.setImageURI(Uri.parse(DONApplication.uploadedURI));


        // If the extra is absent, content_id stays null and is posted as such.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                content_id = intent.getStringExtra("content_id");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }








        facebook_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(HashtagFeedPostActivity.this)) {
                    try {
                        // Below Android M, storage permissions are granted at install time, so the
                        // code shares straight away.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(HashtagFeedPostActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // The result comes back asynchronously to
                                // onRequestPermissionsResult, which starts the share if the
                                // permission was granted.
                                ActivityCompat.requestPermissions(HashtagFeedPostActivity.this, perms,
                                        REQUEST_CODE_PICK_IMAGE);
                            } else {
                                sharePhotoToFacebook();
                            }
                        } else {
                            sharePhotoToFacebook();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(HashtagFeedPostActivity.this,
                            getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }


            }
        });















    }

    private void sharePhotoToFacebook() {


        // Glide's get() blocks until the image is decoded, so it must not run on the main thread;
        // the worker thread does the load.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Interrupted and execution failures are only logged, which leaves the field
                    // at its previous value.
                    bitmap = Glide.with(DONApplication.getInstance()).load(DONApplication.uploadedURI).asBitmap().into(-1, -1).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // Drawing the watermark and starting the share activity happen on the UI thread,
                // which is why control returns here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null only if no load has ever succeeded; in that case the tap does
                        // nothing visible.
                        if (bitmap != null) {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                            Bitmap bitmapWaterMark = waterMarkLineWhite(bitmap);
                            facebookHit(bitmapWaterMark);

                        }
                    }
                });
            }
        });
        th.start();


    }


    /**
     * Returns a new bitmap the width of src and taller by w/9, with src drawn on top and a strip
     * below holding the text and two logos. All sizes scale from the width. Example for w=900:
     * strip height 100, text size (int)(100/2.3)=43, text x=50+16=66, baseline h+43+16+4=h+63.
     * Logo height 43+20=63 and first logo width 421*63/150=176, placed at top h+16+4=h+20, so it
     * ends at h+83, inside the strip.
     */
    public Bitmap waterMarkLineWhite(Bitmap src) {
        String watermark = "Unlimited Fun at ";
        int w = src.getWidth();
        int h = src.getHeight();

        //First add background white

        int watermarkHeight = w/9;
        int watermarkTextSize = (int)(watermarkHeight/2.3);
        int textLeftMargin = watermarkHeight/2+watermarkHeight/6;
        int textTopMargin = h+watermarkTextSize+watermarkHeight/6+watermarkTextSize/9 ;


        // ARGB_8888 gives the canvas a full-colour, alpha-capable buffer; the extra
        // watermarkHeight rows form the strip.
        Bitmap result = Bitmap.createBitmap(w, h+watermarkHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The whole canvas is filled with the strip colour first, and src then covers the top h
        // rows, leaving only the strip showing that colour.
        canvas.drawColor(getResources().getColor(R.color.water_mark_background_color_white));
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


        Typeface myTextfont=Typeface.create("Arial", Typeface.BOLD_ITALIC);
        paint.setTypeface(myTextfont);
        paint.setColor(getResources().getColor(R.color.water_mark_text_color_grey));
        paint.setTextSize(watermarkTextSize);

        Point p1 = new Point();
        p1.set(textLeftMargin,textTopMargin );


        canvas.drawText(watermark, p1.x, p1.y, paint);
        Rect bounds = new Rect();
        paint.getTextBounds(watermark, 0, watermark.length(), bounds);
        // This is the right edge of the drawn text in pixels: its measured width plus its left
        // margin. Both logos are positioned after it.
        int text_width = bounds.width()+textLeftMargin+0;

        int logoOriginalHeight = 150;
        int logoOriginalWidth=421;
        int logoHeight = watermarkTextSize+watermarkHeight/5;
        // Integer arithmetic scales the 421x150 reference size to logoHeight while keeping its
        // aspect ratio; the result is truncated.
        int logoWidth = logoOriginalWidth*logoHeight/logoOriginalHeight;


        int logoLeftMargin = text_width+watermarkHeight/6;
        int logoTopMargin = h+watermarkHeight/6+watermarkTextSize/9;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_don);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                bitmap, logoWidth, logoHeight, false);

        Point p = new Point();
        p.set(logoLeftMargin,logoTopMargin );
        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(resizedBitmap, p.x, p.y, paint1);

        //google
        int googlelogoOriginalHeight = 150;
        int googlelogoOriginalWidth=506;
        int googlelogoHeight = watermarkTextSize+watermarkHeight/5;
        int googlelogoWidth = googlelogoOriginalWidth*googlelogoHeight/googlelogoOriginalHeight;


        // The second logo starts after the first logo's width, plus the same gap, plus a fixed 25
        // pixels. For w=900 its width is 506*63/150=212.
        int googlelogoLeftMargin = text_width+logoWidth+watermarkHeight/6+25;
        int googlelogoTopMargin = h+watermarkHeight/6+watermarkTextSize/9;
        Bitmap bitmapGoogle = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_google);
        Bitmap resizedBitmapGoogle = Bitmap.createScaledBitmap(
                bitmapGoogle, googlelogoWidth, googlelogoHeight, false);

        Point p2 = new Point();
        p2.set(googlelogoLeftMargin,googlelogoTopMargin );
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(resizedBitmapGoogle, p2.x, p2.y, paint2);


        return result;
    }


    @SuppressLint("LongLogTag")
    private void updateServerRegardingFacebookPost() {

        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(this)));
        params.add("contId", content_id);
        params.add("hashtag", Preferences.getEventTagCurrent());


        // The arguments mean no SSL workaround, port 80 for HTTP and port 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(null, "http://fun.example/ugc//fbShare/save/info", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }






    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PICK_IMAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sharePhotoToFacebook();
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (Preferences.getFacebookStoragePermisionStatus()) {
                    showDialogOK("Kindly enable Storage Permission from Settings for DON in order to post on Facebook",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button opens this app's settings page;
                                    // "Not Now" falls through and the dialog simply closes.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            final Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            });
                } else {
                    Preferences.setFacebookStoragePermisionStatus(true);
                }
            } else {
                Preferences.setFacebookStoragePermisionStatus(false);
            }
        }
    }

    /**
     * Both buttons share one listener, so that listener must tell them apart by the which
     * argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Okay", okListener)
                .setNegativeButton("Not Now", okListener)
                .create();
        dialog.show();
    }


    private void facebookHit(Bitmap bitmapWaterMark) {

        // Writes the bitmap under a fixed file name through Utils.saveBitmap, then targets the
        // Facebook app's package.
        File file = Utils.saveBitmap(bitmapWaterMark,"111.jpeg",HashtagFeedPostActivity.this);
        SharingToSocialMedia("com.facebook.katana",file);
    }

    public void SharingToSocialMedia(String application, File file) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        boolean installed = appInstallOrNot(application);
        if (installed) {
            try {
                intent.setPackage(application);
                // Lets the receiving app read the file URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                // This activity closes as soon as the share screen is launched.
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs one second later whether or not startActivity succeeded. The Handler is created
            // here on the UI thread, and the post still fires after finish() because the activity
            // object is kept alive by the pending Runnable.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateServerRegardingFacebookPost();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 1000);


        } else {
            Toast.makeText(this, "Install application first",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true when the package manager knows the package name; NameNotFoundException is the
     * only signal used for "not installed".
     */
    private boolean appInstallOrNot(String uri) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }



}
