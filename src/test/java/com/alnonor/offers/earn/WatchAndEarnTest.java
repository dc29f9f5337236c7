package com.alnonor.offers.earn;

import static com.alnonor.offers.earn.WalletTest.see;
import static com.alnonor.offers.earn.WalletTest.serverBalance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alnonor.offers.Host;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.EarningFromVideoActivity;
import com.alnonor.offers.activities.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Watch & earn (J15): the earn video plays on Robolectric's MediaPlayer, which the host gives a length (3 s). */
@RunWith(RobolectricTestRunner.class)
public class WatchAndEarnTest {

    @Test
    public void aVideoWatchedToItsEndIsCreditedAndListedUnderVideoEarnings() throws Exception {
        Host host = WalletTest.startAs(105);
        double before = serverBalance(105);
        host.tap("Watch and earn");
        host.tap("Play now");
        assertTrue(host.current() instanceof VideoPlayActivity);
        host.run(1500);
        assertTrue(host.current() instanceof VideoPlayActivity);
        assertEquals(before, serverBalance(105), 0.001);

        see(host, "₹0.50 added to your wallet.");
        assertTrue(host.current() instanceof EarningFromVideoActivity);
        assertEquals(before + 0.5, serverBalance(105), 0.001);

        host.tap("OK");
        host.back();
        host.tap("My Wallet");
        see(host, "Video");
        host.tap("Earned");
        ((View) host.find("@earningTypeTextView").getParent()).findViewById(R.id.wallet_balance).performClick();
        host.run(300);
        host.tap("Video earning");
        assertTrue(host.until(() -> !host.texts().contains("Welcome Bonus")));
        assertEquals("Video earning", ((TextView) host.find("@earningTypeTextView")).getText().toString());
        assertTrue(host.texts().contains("₹0.50"));
    }

    @Test
    public void aVideoThatCannotPlayOrIsOverTheDailyLimitEarnsNothing() throws Exception {
        Host host = WalletTest.startAs(106);
        Host.videosLast(0);
        double before = serverBalance(106);
        host.tap("Watch and earn");
        host.tap("Play now");
        assertTrue(host.until(() -> host.current() instanceof EarningFromVideoActivity));
        assertTrue(host.events().contains("toast: No video is available right now. Please try again later."));
        assertEquals(before, serverBalance(106), 0.001);

        Host.videosLast(200);
        String limit = "You have reached today's limit for video rewards. Come back tomorrow!";
        for (int i = 0; i < 4 && !host.texts().contains(limit); i++) {
            host.tap("Play now");
            host.until(() -> host.current() instanceof EarningFromVideoActivity);
            host.run(500);
        }
        see(host, limit);
        assertEquals(before + 1.5, serverBalance(106), 0.001);
    }
}
