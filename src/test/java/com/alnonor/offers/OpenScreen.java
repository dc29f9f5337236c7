package com.alnonor.offers;

import android.app.Activity;
import android.content.Intent;

import com.alnonor.offers.activities.CplPopupActivity;
import com.alnonor.offers.activities.InterstitialActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.preferences.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Starts the app as a signed-in user and opens one screen from the tabs, as a tap there would. */
public final class OpenScreen {

    private OpenScreen() {
    }

    /** The app started by a registered user, showing its tabs. */
    public static Host tabs(int uid) throws Exception {
        Preferences.setUserRegistered(DONApplication.getInstance(), true);
        Preferences.setUserId(DONApplication.getInstance(), uid);
        // today's contest and winners popups were seen already, so the tabs stay on top
        MainActivity.isContestShown = true;
        Preferences.setWinnerDialogShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        Host host = Host.start(null);
        if (!closePopups(host)) throw new AssertionError("the tabs did not open");
        return host;
    }

    /** Closes, as the user would, the splash data's popups over the tabs; true once the tabs show. */
    public static boolean closePopups(Host host) {
        return host.until(() -> {
            if (host.current() instanceof InterstitialActivity || host.current() instanceof CplPopupActivity) host.back();
            return host.current() instanceof MainActivity;
        });
    }

    public static Host open(int uid, Class<? extends Activity> screen, Intent extras) throws Exception {
        Host host = tabs(uid);
        Intent intent = new Intent(host.current(), screen);
        if (extras != null) intent.putExtras(extras);
        host.current().startActivity(intent);
        if (!host.until(() -> screen.isInstance(host.current()))) throw new AssertionError(screen.getSimpleName() + " did not open");
        return host;
    }
}
