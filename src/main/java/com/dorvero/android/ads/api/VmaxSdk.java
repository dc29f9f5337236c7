package com.dorvero.android.ads.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorvero.android.ads.util.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * SDK-wide settings: the user data sent for targeting, ads on or off for the session, country
 * blocking and the listeners told of rewards.
 */
public class VmaxSdk {

    public enum Gender {
        MALE("M"), FEMALE("F");

        private final String value;

        Gender(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Age {
        UNDER_18("0-17"), FROM_18_TO_24("18-24"), FROM_25_TO_44("25-44"), FROM_45("45+");

        private final String value;

        Age(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public interface RewardListener {
        void onReward(long amount);
    }

    private static VmaxSdk instance;

    public boolean blockCountryCheck;
    public String mccCode;
    private final Set<String> blockedCountries = new HashSet<String>();
    private final List<RewardListener> rewardListeners = new ArrayList<RewardListener>();
    private boolean enabled = true;
    private String replayedAccountKey;
    private Context context;
    private Gender userGender;
    private Age userAge;
    private String userCity;
    private String userEmail;
    private String userDidIAP;
    private String userDidIncent;

    public static synchronized VmaxSdk getInstance() {
        if (instance == null) {
            instance = new VmaxSdk();
        }
        return instance;
    }

    public static String getSDKVersion() {
        return Constants.VersionDetails.LIBRARY_VERSION;
    }

    /** Before each ad request; the first with an account key replays its pending reward conversions. */
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        String accountKey = VmaxAdView.accountKey;
        if (!TextUtils.isEmpty(accountKey) && !accountKey.equals(replayedAccountKey)) {
            replayedAccountKey = accountKey;
            VmaxAdView.checkPendingConversions(this.context, accountKey);
        }
    }

    public void release(Context context) {
        if (context != null && this.context == context.getApplicationContext()) {
            this.context = null;
        }
    }

    public void setAccountKey(String accountKey) {
        VmaxAdView.accountKey = accountKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Off: every ad request of this session is refused (error 1002). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** ISO country codes where no ads are requested; the country is looked up per request. */
    public void setBlockedCountries(String... countries) {
        blockedCountries.clear();
        for (String country : countries) {
            blockedCountries.add(country.trim().toUpperCase(Locale.ENGLISH));
        }
        blockCountryCheck = !blockedCountries.isEmpty();
    }

    /** Without an answer from the country server, the network's country stands in. */
    public void refreshCountry(Context context) {
        if (TextUtils.isEmpty(mccCode)) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mccCode = telephony == null ? null : telephony.getNetworkCountryIso();
        }
    }

    public boolean isCountryAllowed(Context context) {
        return !blockCountryCheck || TextUtils.isEmpty(mccCode)
                || !blockedCountries.contains(mccCode.trim().toUpperCase(Locale.ENGLISH));
    }

    public void addRewardListener(RewardListener listener) {
        rewardListeners.add(listener);
    }

    public void notifyVmaxAdRewardListeners(long amount) {
        for (RewardListener listener : new ArrayList<RewardListener>(rewardListeners)) {
            listener.onReward(amount);
        }
    }

    public Gender getUserGender() {
        return userGender;
    }

    public void setUserGender(Gender userGender) {
        this.userGender = userGender;
    }

    public Age getUserAge() {
        return userAge;
    }

    public void setUserAge(Age userAge) {
        this.userAge = userAge;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserDidIAP() {
        return userDidIAP;
    }

    public void setUserDidIAP(boolean didIAP) {
        this.userDidIAP = didIAP ? "1" : "0";
    }

    public String getUserDidIncent() {
        return userDidIncent;
    }

    public void setUserDidIncent(boolean didIncent) {
        this.userDidIncent = didIncent ? "1" : "0";
    }
}
