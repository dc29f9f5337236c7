/*
 * Shows a banner popup whose image comes from the "imageUrl" extra and is loaded on a worker
 * thread. The close control appears only once a bitmap is in hand. The worker stores its result in
 * the bitmap field and then posts to the UI thread, which either shows the image or finishes the
 * activity. Tapping the layout opens the detail screen for the "id" extra as a CPL notification,
 * and both ways out finish this popup.
 */
package com.alnonor.offers.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;

import java.util.concurrent.ExecutionException;

public class CplPopupActivity extends DONActivity {
    /**
     * Written by the loader thread and read only inside the runOnUiThread block that the thread
     * posts afterwards, so the read always follows the write.
     */
    private Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpl_popup);

        final ImageView img = (ImageView) findViewById(R.id.banner_img);
        final LinearLayout close = (LinearLayout) findViewById(R.id.close);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        // Hidden so an empty popup offers no close button; it becomes visible only after the
        // banner is set.
        close.setVisibility(View.GONE);

        final String id = getIntent().getStringExtra("id");

        // Load the banner off the UI thread; close the popup if it can't be loaded
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() blocks this worker until Glide delivers or fails; on either caught
                    // exception the field stays null and the UI step finishes the popup.
                    bitmap = Glide.with(DONApplication.getInstance())
                            .load(getIntent().getStringExtra("imageUrl"))
                            .asBitmap().into(-1, -1).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                CplPopupActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       if (bitmap!=null){
                           img.setImageBitmap(bitmap);
                           close.setVisibility(View.VISIBLE);
                       }
                       else {
                           finish();
                       }
                    }
                });

            }
        });
        th.start();



        // The id was read once above and captured here, so the detail screen gets the same
        // contentId that launched this popup.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CplPopupActivity.this, AppsDetailActivityNew.class);
                intent.putExtra("isNotification", true);
                intent.putExtra("isCPL", true);
                intent.putExtra("contentId", id);
                startActivity(intent);
                finish();
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
