/*
 * Hosts a single untitled message dialog with the action bar hidden; the activity exists only to
 * show it. The OK view is hidden and the cancel view is relabelled with the "got it" string.
 * Dismissing through either view also finishes the activity.
 */
package com.alnonor.offers.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnonor.offers.R;

public class DialogActivity extends DONActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the lock screen activate as usual while this window keeps the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getSupportActionBar().hide();
        showMsgDialog(this);
    }

    void showMsgDialog(Context context) {

        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.download_app_to_get_loyality_bonus_further);
            dialog.setTitle(null);
            // Outside taps are ignored, so the visible button is the way out of the dialog.
            dialog.setCanceledOnTouchOutside(false);


            ((TextView) dialog.findViewById(R.id.textViewCancel)).setText(R.string.got_it);
            ((TextView) dialog.findViewById(R.id.textViewOk)).setVisibility(View.GONE);

                // Both views share the same action: dismiss the dialog first, then finish the
                // hosting activity.
                dialog.findViewById(R.id.textViewOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });

                dialog.findViewById(R.id.textViewCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
