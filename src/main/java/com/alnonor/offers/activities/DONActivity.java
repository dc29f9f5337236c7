/*
 * Base activity that tracks app visibility with one counter shared by every subclass instance.
 * Starts raise it and stops lower it. A drop to zero marks the app as backgrounded and tells the
 * user session. The next start while the app is flagged as background reports a return to
 * foreground.
 */
package com.alnonor.offers.activities;

import android.support.v7.app.AppCompatActivity;

import com.alnonor.offers.DONApplication;

public class DONActivity extends AppCompatActivity {

    static int mActivityCount = 0;

    @Override
    protected void onStart() {
        super.onStart();
        mActivityCount++;
        if (mActivityCount > 0) {
            if (DONApplication.getInstance().isAppInBackground()) {
                DONApplication.getInstance().getUserSession(this).appInForeground();
            }
            DONApplication.getInstance().setIsAppInBackground(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityCount--;
        if (mActivityCount == 0) {
            DONApplication.getInstance().setIsAppInBackground(true);
            DONApplication.getInstance().getUserSession(this).appInBackground();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The most recently resumed activity is registered with the application object.
        DONApplication.getInstance().setDONActivity(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key event calls setUserInaction on the user session.
        DONApplication.getInstance().getUserSession(this).setUserInaction();
    }

}
