/*
 * Shows a short "Saved" toast for every broadcast it receives and ignores the intent's contents.
 */
package com.alnonor.offers.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
    }
}
