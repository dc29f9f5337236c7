package com.alnonor.offers.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.EditText;

import com.alnonor.offers.Host;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.CreateProfileActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.OTPVerificationActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.preferences.Preferences;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1-J3: the start, registering with a number and its OTP (or a missed call), and the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final StringBuffer log = new StringBuffer();
    private PrintStream out;

    /** The stand-in's log (where its SMS gateway prints each OTP) is read as the user would read it. */
    @Before
    public void readTheLog() {
        MainActivity.isContestShown = true;
        Preferences.setWinnerDialogShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                log.append((char) b);
            }
        }, true));
    }

    @After
    public void restoreOut() {
        System.setOut(out);
    }

    private String lastInLog(String regex) {
        Matcher m = Pattern.compile(regex).matcher(log);
        String found = null;
        while (m.find()) found = m.group(1);
        return found;
    }

    private static Host startAsNewUser() throws Exception {
        Host host = Host.start(null);
        assertTrue(host.until(() -> host.current() instanceof RegistrationActivity));
        return host;
    }

    /** From the registration page to the OTP screen for this number. */
    private Host toOtpScreen(Host host, String mobile) {
        host.type("@mobile_no_editTxt", mobile);
        host.type("@email_Txt", "user" + mobile + "@mail.example");
        host.tap("Continue");
        host.tap("OK");
        assertTrue(host.until(() -> host.current() instanceof OTPVerificationActivity && lastInLog("\\+91" + mobile + ": Your OTP is (\\d{4})") != null));
        return host;
    }

    private Host registered(String mobile) throws Exception {
        return verified(toOtpScreen(startAsNewUser(), mobile), mobile);
    }

    private Host verified(Host host, String mobile) {
        host.type("@otp_edittxt", lastInLog("\\+91" + mobile + ": Your OTP is (\\d{4})"));
        assertTrue(host.until(() -> host.current() instanceof CreateProfileActivity));
        return host;
    }

    @Test
    public void newUserRegistersWithAFriendsCodeAndTheOtpFromTheSms() throws Exception {
        Host host = startAsNewUser();
        host.type("@promo_referral_code", "RAVI1234");
        assertTrue(host.until(() -> host.current().findViewById(R.id.check_mark).isShown()));
        verified(toOtpScreen(host, "9800000001"), "9800000001");
        String uid = lastInLog("uid (\\d+) registered with \\+919800000001");
        assertTrue(Preferences.isUserRegistered(host.current()));
        assertEquals(uid, "" + Preferences.getUserId(host.current()));
        assertEquals("9800000001", Preferences.getMobileNumber(host.current()));
        assertTrue(host.until(() -> !Preferences.getReferralCode().isEmpty() && Preferences.getWalletBalance(host.current()).equals("15.00")));
    }

    @Test
    public void anEmptyNumberAnUnknownCodeAFourthResendAndAWrongOtpAreRefused() throws Exception {
        Host host = startAsNewUser();
        host.type("@email_Txt", "someone@mail.example");
        host.tap("Continue");
        assertTrue(host.texts().contains("(error: This field is required)"));
        host.type("@mobile_no_editTxt", "9800000002");
        host.type("@promo_referral_code", "NOSUCH99");
        host.tap("Continue");
        host.tap("OK");
        assertTrue(host.texts().contains("(error: Invalid code)"));
        assertNull(lastInLog("registration started for \\+91(9800000002)"));

        host.type("@promo_referral_code", "");
        toOtpScreen(host, "9800000002");
        for (int i = 0; i < 4; i++) host.tap("Resend OTP");
        assertTrue(host.events().contains("toast: You have reached the limit for resending the OTP"));
        String otp = lastInLog("\\+919800000002: Your OTP is (\\d{4})");
        host.type("@otp_edittxt", otp.equals("1111") ? "2222" : "1111");
        assertTrue(host.events().stream().anyMatch(e -> e.contains("Incorrect OTP")));
        assertTrue(host.current() instanceof OTPVerificationActivity);
        assertFalse(Preferences.isUserRegistered(host.current()));
    }

    @Test
    public void aMissedCallVerifiesTheNumber() throws Exception {
        Host host = toOtpScreen(startAsNewUser(), "9800000003");
        host.tap("Give a missed call to verify");
        assertTrue(host.events().contains("opens android.intent.action.CALL tel:" + Preferences.getMissedCallNumber()));
        assertTrue(host.until(() -> host.current() instanceof CreateProfileActivity));
        assertEquals(lastInLog("uid (\\d+) registered with \\+919800000003"), "" + Preferences.getUserId(host.current()));
    }

    @Test
    public void newUserCreatesAProfileWithAPictureAndLandsOnTheTabs() throws Exception {
        Host host = registered("9800000004");
        File picture = File.createTempFile("picture", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        host.tap("@profile_image");
        host.pick(Uri.fromFile(picture));
        assertTrue(host.until(() -> Preferences.getProfileImageUrl().contains("/uploads/")));

        host.tap("Save");
        assertTrue(host.texts().contains("(error: This field is required)"));
        host.type("@profile_name", "Asha Rao");
        host.tap("Save");
        assertTrue(host.until(() -> host.current() instanceof MainActivity));
        assertEquals("Asha Rao", Preferences.getUserName(host.current()));
        assertEquals("asha_rao", Preferences.getUserHandlerName());
        assertTrue(Preferences.isUserRegistered(host.current()));
        assertEquals(lastInLog("uid (\\d+) registered with \\+919800000004"), "" + Preferences.getUserId(host.current()));
    }

    @Test
    public void aTakenHandlerNameIsRefused() throws Exception {
        Host host = registered("9800000005");
        host.type("@profile_name", "Ravi");
        host.type("@profile_handler_name", "ravi_k");
        host.tap("Save");
        assertTrue(host.until(() -> ((EditText) host.find("@profile_handler_name")).getError() != null));
        assertTrue(host.current() instanceof CreateProfileActivity);
        assertEquals("", Preferences.getUserHandlerName());
    }

    @Test
    public void theStartFetchesTheConfigAndRegistersThePushToken() throws Exception {
        Host host = Host.start(null);
        assertTrue(host.until(() -> Preferences.getGcmUserId(host.current()) > 0 && Preferences.getOTPTimerCount() == 60
                && "1.0".equals(Preferences.getCurrentAppVersion())));
        assertEquals(Preferences.getGcmUserId(host.current()), Preferences.getUserId(host.current()));
        assertTrue(log.indexOf("notification_gcm.php {device_id=5f2b9c0d1e3a4b67, token=" + Preferences.getGCMToken() + "}") >= 0);
        assertTrue(Preferences.isNeedToMakeMissedCall());
        assertFalse(Preferences.getSplashData().isEmpty());
    }
}
