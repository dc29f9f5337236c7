package com.alnonor.offers.contests;

import static com.alnonor.offers.contests.ContestTest.shows;
import static com.alnonor.offers.contests.ContestTest.start;
import static org.junit.Assert.assertTrue;

import com.alnonor.offers.Host;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.ContestTimeActivity;
import com.alnonor.offers.activities.MyWalletActivity;
import com.alnonor.offers.activities.TicketGameActivity;
import com.alnonor.offers.activities.WinnersByDateActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J32: a lucky-draw ticket is played once in the card game; the lucky draw's guide and winners. */
@RunWith(RobolectricTestRunner.class)
public class TicketGameTest {

    @Test
    public void aTicketIsPlayedOnce() throws Exception {
        // Meera (106) got a ticket for each of her two app installs.
        Host host = start(106, false);
        host.tap("My Wallet");
        host.tap("Tickets");
        assertTrue(host.until(() -> shows(host, "DOWNLOAD APP")));
        host.tap("DOWNLOAD APP");
        host.tap("The lucky-draw ticket game");
        assertTrue(host.until(() -> host.current() instanceof TicketGameActivity && shows(host, "Find the card that matches")
                && host.current().findViewById(R.id.image) != null));

        // A miss leaves a try while chances remain; a match, or the last miss, ends the game.
        while (!shows(host, "My Wallet")) {
            host.tap("@image");
            assertTrue(host.until(() -> shows(host, "Try Again") || shows(host, "My Wallet")));
            if (shows(host, "Try Again")) host.tap("Try Again");
        }
        assertTrue(shows(host, "Congratulations! You won") || shows(host, "Better luck next time!"));
        host.tap("My Wallet");
        assertTrue(host.until(() -> host.current() instanceof MyWalletActivity && shows(host, "DOWNLOAD APP")));
        host.tap("DOWNLOAD APP");
        assertTrue(host.events().contains("toast: You have already played"));
    }

    @Test
    public void luckyDrawWinnersByDate() throws Exception {
        Host host = start(102, false);
        host.tap("Lucky draw");
        assertTrue(host.until(() -> host.current() instanceof ContestTimeActivity && shows(host, "Grab more tickets")));
        host.tap("Winners wall");
        // the stand-in dates its draws from its own start, which a run may have begun before midnight
        String yesterday = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(Host.backend().started - 86_400_000L));
        assertTrue(host.until(() -> shows(host, yesterday)));
        host.tap(yesterday);
        assertTrue(host.until(() -> host.current() instanceof WinnersByDateActivity && shows(host, "Meera Iyer")));
        assertTrue(shows(host, "Priya Sharma"));
    }
}
