package com.alnonor.offers.earn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.widget.Spinner;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.MyWalletActivity;
import com.alnonor.offers.activities.PayTMActivity;
import com.alnonor.offers.activities.PaytmThankyouActivity;
import com.alnonor.offers.preferences.Preferences;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The wallet (J16) and spending it: mobile recharge (J17) and a PayTM transfer (J18). Amounts are
 * checked against what the stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private final String buildTags = Build.TAGS;

    @After
    public void restoreBuildTags() {
        ReflectionHelpers.setStaticField(Build.class, "TAGS", buildTags);
    }

    /** Starts the app as seed user uid, registered on this device, with today's popups seen. */
    static Host startAs(int uid) throws Exception {
        // A cold start: no screen of the app is open yet (statics outlive the tests before).
        DONApplication.isAppInBackground = true;
        MainActivity.isContestShown = true;
        Preferences.setWinnerDialogShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        Preferences.setUserRegistered(DONApplication.getInstance(), true);
        Preferences.setUserId(DONApplication.getInstance(), uid);
        Preferences.setMobileNumber(DONApplication.getInstance(), "9800000" + uid);
        Host host = Host.start(null);
        assertTrue(host.until(() -> DONApplication.getInstance().getMainActivity() != null));
        return host;
    }

    static Host openWallet(int uid) throws Exception {
        Host host = startAs(uid);
        host.tap("My Wallet");
        assertTrue(host.current() instanceof MyWalletActivity);
        see(host, rupees(serverBalance(uid)));
        return host;
    }

    /** Waits until the screen (or a dialog on it) shows text. */
    static void see(Host host, String text) {
        assertTrue(text + " not in " + host.texts(), host.until(() -> host.texts().contains(text)));
    }

    /** The balance the stand-in holds for uid. */
    static double serverBalance(int uid) {
        try (InputStream in = new URL("https://www.app-host.example/api/getWallet.php?uid=" + uid).openStream()) {
            return new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()).getDouble("wallet_balance");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String rupees(double amount) {
        return String.format(Locale.US, "₹%.2f", amount);
    }

    @Test
    public void walletShowsBalanceHistoriesPendingAndTickets() throws Exception {
        Host host = openWallet(104);
        see(host, "Welcome Bonus");
        host.tap("Redeemed");
        see(host, "No redemptions yet. You can redeem from ₹" + (float) serverBalance(104) + ".");
        host.tap("Pending");
        see(host, "No pending balance");
        host.tap("Tickets");
        see(host, "No tickets yet. Your next ticket comes in 5 minutes.");
    }

    /** Picks operator and circle on the balance card (the number is the user's own) and types the amount. */
    private static void fillRecharge(Host host, String amount) {
        host.tap("@operatorRL");
        host.tap("Airtel");
        host.tap("@circleRL");
        host.tap("Karnataka");
        host.type("@editTextAmountPrepaid", amount);
    }

    @Test
    public void rechargeDebitsTheWalletAndShowsInRedeemHistory() throws Exception {
        Host host = openWallet(102);
        double before = serverBalance(102);
        fillRecharge(host, "50");
        host.tap("Proceed to recharge");
        see(host, "Your recharge of ₹50.00 for 9800000102 is being processed.");
        host.tap("OK");
        assertEquals(before - 50, serverBalance(102), 0.001);
        assertEquals(before - 50, Float.parseFloat(Preferences.getWalletBalance(host.current())), 0.001);
        host.tap("Redeemed");
        see(host, "Recharge 9800000102");
    }

    @Test
    public void rechargeOverTheBalanceOrFromARootedDeviceIsRefused() throws Exception {
        Host host = openWallet(101);
        double before = serverBalance(101);
        fillRecharge(host, String.valueOf((int) before + 10));
        host.tap("Proceed to recharge");
        assertEquals("[toast: The amount is more than your wallet balance of " + rupees(before) + "]", host.events().toString());

        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys,test-keys");
        host.type("@editTextAmountPrepaid", "30");
        host.tap("Proceed to recharge");
        see(host, "Recharge is not available on rooted devices.");
        assertEquals(before, serverBalance(101), 0.001);
    }

    @Test
    public void paytmTransferDebitsTheWallet() throws Exception {
        Host host = openWallet(106);
        double before = serverBalance(106);
        host.tap("Transfer to Paytm");
        ((Spinner) host.find("@spinnerRechargeAmount")).setSelection(2);
        host.tap("Submit");
        see(host, "₹20.00 will be moved from your wallet (balance " + rupees(before) + ") to your PayTM wallet. No fee on transfers to PayTM.");
        host.tap("@txt_ok");
        assertTrue(host.until(() -> host.current() instanceof PaytmThankyouActivity));
        see(host, "₹20.00 has been sent to the PayTM wallet of 9800000106.");
        host.back();
        see(host, rupees(before - 20));
        assertEquals(before - 20, serverBalance(106), 0.001);
    }

    @Test
    public void paytmTransferBelowTheRedeemLimitIsRefused() throws Exception {
        Host host = openWallet(103); // ₹8, below the limit of ₹10 that getImpValues gives the app
        host.tap("Transfer to Paytm");
        ((Spinner) host.find("@spinnerRechargeAmount")).setSelection(1);
        host.tap("Submit");
        assertTrue(host.events().contains("toast: You can redeem once your balance reaches ₹10"));
        assertTrue(host.current() instanceof PayTMActivity);
        assertFalse(host.texts().contains("OK"));
    }
}
