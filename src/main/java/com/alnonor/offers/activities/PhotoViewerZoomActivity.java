/*
 * Zoomable image screen for one content item, showing its picture, its like, comment and share
 * counts, and a banner ad. The image URL, liked state and counts arrive as intent extras under the
 * CONTENT_* keys, and onCreate renders them once. Every action button delegates to a method on
 * DONApplication. The current instance and several views are published in public static fields,
 * and onDestroy clears the activity reference.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.utils.Utils;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PhotoViewerZoomActivity extends DONActivity {

    /**
     * Set in onCreate and nulled in onDestroy. askPermissionFromZoomPage passes it to Utils, so
     * that call only has a live activity while this screen exists.
     */
    public static Activity activity;
    public static ImageView like_imageview, setting_imageview;
    /**
     * Intent extra keys for the item's data. The like count is read as a String extra, while the
     * comment and share counts are read as int extras.
     */
    public static String CONTENT_IMAGE = "image_url", CONTENT_LIKE = "like", CONTENT_LIKE_COUNT = "like_count", CONTENT_COMMENT_COUNT = "comment_count",
            CONTENT_SHARE_COUNT = "share_count";
    public static TextView like_count, comment_count, share_count;
    public ImageView back;
    PhotoView photoView;
    Bitmap bitmap = null;
    private AdView mAdView;
    private RelativeLayout activity_photo_viewer;
    private String contentImageUrl = "";
    private boolean isLike = false;
    private String likeCount = "";
    private int commentCount = 0;
    private int shareCount = 0;
    public ImageView comment_imageview, whatsapp_imageview;
    Handler handler = new Handler();

    /**
     * Requests a permission on the current zoom screen through Utils; the code passed in comes
     * back to onRequestPermissionsResult below.
     */
    public static void askPermissionFromZoomPage(int mPERMISSION_CAMERA) {
        Utils.requestPermission(activity, mPERMISSION_CAMERA);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer_zoom);
        activity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        activity_photo_viewer = (RelativeLayout) findViewById(R.id.activity_photo_viewer);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        like_imageview = (ImageView) findViewById(R.id.like_imageview);
        setting_imageview = (ImageView) findViewById(R.id.setting_imageview);
        back = (ImageView) findViewById(R.id.back);

        comment_imageview = (ImageView) findViewById(R.id.comment_imageview);
        whatsapp_imageview = (ImageView) findViewById(R.id.whatsapp_imageview);

        like_count = (TextView) findViewById(R.id.like_count);
        comment_count = (TextView) findViewById(R.id.comment_count);
        share_count = (TextView) findViewById(R.id.share_count);
        try {
            Intent intent = getIntent();
            // Without an intent the field defaults stay: an empty URL, not liked, an empty like
            // count and zero comments and shares.
            if (intent != null) {
                contentImageUrl = intent.getStringExtra(PhotoViewerZoomActivity.CONTENT_IMAGE);
                isLike = intent.getBooleanExtra(PhotoViewerZoomActivity.CONTENT_LIKE, false);
                likeCount = intent.getStringExtra(PhotoViewerZoomActivity.CONTENT_LIKE_COUNT);
                commentCount = intent.getIntExtra(PhotoViewerZoomActivity.CONTENT_COMMENT_COUNT, 0);
                shareCount = intent.getIntExtra(PhotoViewerZoomActivity.CONTENT_SHARE_COUNT, 0);
            }
            // Asynchronous Glide load; the bitmap field is filled only once the callback fires.
            Glide.with(DONApplication.getInstance()).load(contentImageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    photoView.setImageBitmap(resource);
                    photoView.setDrawingCacheEnabled(true);
                    bitmap = resource;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAdView = (AdView) findViewById(R.id.adView);

        // A default ad request with no extra targeting, loaded into the layout's AdView.
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (isLike) {
            like_imageview.setImageResource(R.drawable.ugc_like_true);
        } else {
            like_imageview.setImageResource(R.drawable.ugc_like_white_false);
        }

        // A count of "0" shows nothing. Otherwise the text takes the singular label for exactly 1
        // and the plural label for anything else: "1" gives "1 " plus fun_like, and "12" gives "12
        // " plus fun_likes. A value that is not an integer, such as "1.2k", fails to parse and is
        // shown as it is, with no label.
        if (!likeCount.equalsIgnoreCase("0")) {
            try {
                if (Integer.parseInt(likeCount)==1) {
                    like_count.setText(likeCount + " " + getResources().getString(R.string.fun_like));
                }else{
                    like_count.setText(likeCount + " " + getResources().getString(R.string.fun_likes));
                }
            } catch (Exception e) {
                e.printStackTrace();
                like_count.setText(likeCount);
            }
        } else {
            like_count.setText("");
        }

        try {
            // A zero count is left blank rather than shown as "0". The "" + concatenation turns
            // the int into text, because setText with a bare int is treated as a string resource
            // id.
            if (commentCount != 0) {
                comment_count.setText("" + commentCount);
            } else {
                comment_count.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        comment_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DONApplication.getInstance().comment();
            }
        });
        try {
            if (shareCount != 0) {
                share_count.setText("" + shareCount);
            } else {
                share_count.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        like_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap always passes true to setLike. Nothing in this class changes
                // like_imageview or like_count afterwards; those fields are public static, so
                // outside code can reach them.
                DONApplication.getInstance().setLike(true);
            }
        });

        like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DONApplication.getInstance().setLikeCountClick();
            }
        });

        whatsapp_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DONApplication.getInstance().share(true, true);
            }
        });
        setting_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DONApplication.getInstance().setting(true);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            activity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 214 and 215 get the same handling: a toast only when the first permission
        // was granted, and nothing on denial. Any other code goes to the superclass.
        if (requestCode == 214) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Share Now!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 215) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Share Now!", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
