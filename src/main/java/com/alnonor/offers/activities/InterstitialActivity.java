/*
 * Shows a full-screen promotional banner whose image URL, target URL and "inApp" mode arrive as
 * intent extras. Any "{user_id}" in the target URL is replaced with the stored user id. Tapping
 * the close icon just finishes the activity. Tapping the banner opens the target in
 * WebViewShoppingActivity when "inApp" is "1", or in any app that handles the URL otherwise, and
 * then finishes.
 */
package com.alnonor.offers.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;

public class InterstitialActivity extends DONActivity {

    String redirectUrl = "";
    String inApp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_layout);

        ImageView banner = (ImageView) findViewById(R.id.image_banner);
        ImageView close = (ImageView) findViewById(R.id.close);

        String tempRedirectUrl = getIntent().getStringExtra("redirectUrl");
        if (tempRedirectUrl.contains("{user_id}")) {
            String uid = String.valueOf(Preferences.getUserId(this));
            redirectUrl = tempRedirectUrl.replace("{user_id}", uid);
        } else {
            redirectUrl = tempRedirectUrl;
        }


        String imageUrl = getIntent().getStringExtra("imageUrl");
        inApp = getIntent().getStringExtra("inApp");


        // If the image fails to load, a bundled default image is shown in its place.
        Glide.with(DONApplication.getInstance())
                .load(imageUrl)
                .error(R.drawable.default_image_300_200)
                .into(banner);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared case-insensitively against "1"; any other value takes the external-view
                // path.
                if (inApp.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(InterstitialActivity.this, WebViewShoppingActivity.class);
                    intent.putExtra("url", redirectUrl);
                    startActivity(intent);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(redirectUrl));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs on both paths, so the interstitial is never left on the back stack after a
                // banner tap.
                finish();
            }
        });
    }
}
