package com.alnonor.offers.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.alnonor.offers.Host;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.AppsDetailActivityNew;
import com.alnonor.offers.activities.CplPopupActivity;
import com.alnonor.offers.activities.DialogActivity;
import com.alnonor.offers.activities.InterstitialActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.WebViewShoppingActivity;
import com.alnonor.offers.preferences.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J43: the popups that the splash data names open over the tabs, one a start; a not-credited install's message is got. */
@RunWith(RobolectricTestRunner.class)
public class SplashPopupsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts as a registered user who saw today's winners. */
    private Host start(int uid, Intent extras) throws Exception {
        Preferences.setUserRegistered(app, true);
        Preferences.setUserId(app, uid);
        Preferences.setWinnerDialogShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        return Host.start(extras);
    }

    @Test
    public void splashPopupsTakeTurnsOverTheTabsAfterTodaysContest() throws Exception {
        Preferences.setPopupOrderNumber(1); // today's contest question had its turn
        Host host = start(101, null);
        assertTrue(host.until(() -> host.current() instanceof InterstitialActivity));
        host.tap("@image_banner");
        assertTrue(host.until(() -> host.current() instanceof WebViewShoppingActivity));
        assertEquals("https://www.app-host.example/go/promo?uid=101", host.current().getIntent().getStringExtra("url"));

        // the next start: the picture offered for download is queued at once, and saved later
        Host next = Host.start(null);
        assertTrue(next.until(() -> next.current() instanceof MainActivity));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals("https://www.app-host.example/media/wallpaper_monsoon.jpg", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        next.run(100);
        assertTrue(next.events().contains("toast: Saved"));

        // and the one after: a lead offer's banner
        Host third = Host.start(null);
        assertTrue(third.until(() -> third.current() instanceof CplPopupActivity));
        third.tap("@linearLayout");
        assertTrue(third.until(() -> third.current() instanceof AppsDetailActivityNew));
        assertEquals("a4", third.current().getIntent().getStringExtra("contentId"));
    }

    @Test
    public void notCreditedInstallNotificationOpensAMessage() throws Exception {
        MainActivity.isContestShown = true;
        Host host = start(102, new Intent().putExtra("appName", "Ludo Champ").putExtra("isConversionNotTracked", true));
        assertTrue(host.until(() -> host.current() instanceof DialogActivity));
        assertTrue(host.texts().contains(app.getString(R.string.download_app_to_get_bonus_further)));
        host.tap("Got it");
        assertTrue(host.until(() -> !(host.current() instanceof DialogActivity)));
    }
}
