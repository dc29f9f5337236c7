package com.alnonor.offers.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialogs for network submits.
 */
public class CustomProgressDialog {

    /**
     * Returns a spinner without text that the back button does not close; the caller shows and
     * dismisses it.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }
}
