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

/** J43: the popups that the splash data names open over the tabs; a not-credited install's message is got. */
@RunWith(RobolectricTestRunner.class)
public class SplashPopupsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts as a registered user who saw today's contest and winners already. */
    private Host start(int uid, Intent extras) throws Exception {
        Preferences.setUserRegistered(app, true);
        Preferences.setUserId(app, uid);
        MainActivity.isContestShown = true;
        Preferences.setWinnerDialogShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        return Host.start(extras);
    }

    @Test
    public void splashPopupsOpenOverTheTabs() throws Exception {
        Host host = start(101, null);
        assertTrue(host.until(() -> host.current() instanceof CplPopupActivity));
        // the picture offered for download is queued at once, and saved later
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals("https://www.app-host.example/media/wallpaper_monsoon.jpg", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        host.run(100);
        assertTrue(host.events().contains("toast: Saved"));

        host.tap("@linearLayout");
        assertTrue(host.until(() -> host.current() instanceof AppsDetailActivityNew));
        assertEquals("a4", host.current().getIntent().getStringExtra("contentId"));
        host.back();
        assertTrue(host.until(() -> host.current() instanceof InterstitialActivity));
        host.tap("@image_banner");
        assertTrue(host.until(() -> host.current() instanceof WebViewShoppingActivity));
        assertEquals("https://www.app-host.example/go/promo?uid=101", host.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void notCreditedInstallNotificationOpensAMessage() throws Exception {
        Host host = start(102, new Intent().putExtra("appName", "Ludo Champ").putExtra("isConversionNotTracked", true));
        assertTrue(host.until(() -> host.current() instanceof DialogActivity));
        assertTrue(host.texts().contains(app.getString(R.string.download_app_to_get_bonus_further)));
        host.tap("Got it");
        assertTrue(host.until(() -> !(host.current() instanceof DialogActivity)));
    }
}
