/*
 * Full-screen image viewer that loads the URL passed in the "image" extra into a zoomable
 * PhotoView, and closes when the back icon is tapped. Loading is asynchronous through Glide, and
 * the decoded bitmap is kept in a field once it arrives.
 */
package com.alnonor.offers.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewerActivity extends DONActivity{

    PhotoView photoView;
    /**
     * Stays null until the Glide callback runs; after that it holds the bitmap being shown.
     */
    Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        try {
            // The request is tied to the application context rather than to this activity. SOURCE
            // caching keeps the downloaded original on disk, so reopening the same URL can skip
            // the network.
            Glide.with(DONApplication.getInstance()).load(getIntent().getStringExtra("image")).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    photoView.setImageBitmap(resource);
                    photoView.setDrawingCacheEnabled(true);
                    bitmap =resource;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
