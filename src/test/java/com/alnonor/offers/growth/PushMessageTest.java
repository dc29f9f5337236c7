package com.alnonor.offers.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.activities.CouponsAndDealsDetailActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.gcm.DONGcmListenerService;
import com.alnonor.offers.preferences.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J41: a push message becomes a notification whose tap opens, through the launcher, the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void tappedCouponMessageOpensTheCoupon() throws Exception {
        Preferences.setUserRegistered(DONApplication.getInstance(), true);
        Preferences.setUserId(DONApplication.getInstance(), 101);
        // today's contest and winners popups were seen already, so they don't stack over the coupon
        MainActivity.isContestShown = true;
        Preferences.setWinnerDialogShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        Host.backend();
        Intent message = new Intent().putExtra("type", "coupon").putExtra("Cid", "c1").putExtra("nType", "other")
                .putExtra("title", "Deal of the day").putExtra("message", "A new deal for you");
        Robolectric.buildService(DONGcmListenerService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) DONApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("c1", tap.getStringExtra("contentId"));

        Host host = Host.start(tap);
        assertTrue(host.until(() -> host.current() instanceof CouponsAndDealsDetailActivity));
    }
}
