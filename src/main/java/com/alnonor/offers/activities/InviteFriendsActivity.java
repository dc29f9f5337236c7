/*
 * Builds the invite screen: it shows the user's referral code and bonus text from Preferences,
 * lists installed share targets in a grid, and sends the invitation straight to whichever app is
 * tapped. onCreate calls getAppsList, which filters and orders the targets and also creates the
 * shared intent field. The grid's click handler later fills that intent and launches it. Tapping
 * the code copies it to the clipboard instead. Both paths report the invite to AppsFlyer, Yandex
 * Metrica, Facebook and the application's own tracker. onCreate may also show an interstitial ad,
 * driven by a visit counter kept in Preferences and ad objects held statically on DONApplication
 * and MainActivity.
 */
package com.alnonor.offers.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.facebook.appevents.AppEventsLogger;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InviteFriendsActivity extends DONActivity {

    private Activity mContext;
    private String shareMessage;
    private String subjectMessage;
    private ProgressDialog progressDialog;
    TextView mWalletAmount;

    private Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friends_activity);

        mContext = this;

        // Slide-left entry animation; the home button and back press play the slide-right pair so
        // the screen leaves in the opposite direction.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Wraps the title in a font tag coloured with the grey action-bar colour resource, and
        // Html.fromHtml turns it into styled text.
        getSupportActionBar().setTitle(Html.fromHtml("<font color="+getResources().getColor(R.color.action_bar_text_grey_color) + ">"+getResources().getString(R.string.invite)+"</font>"));

        final GridView appsList = (GridView) findViewById(R.id.apps_list);
        final TextView displayMsg = (TextView) findViewById(R.id.display_msg);
        final TextView referralCodeTextView = (TextView) findViewById(R.id.referral_code_text);
        TextView referAndEarnTextView = (TextView) findViewById(R.id.refer_and_earn);
        // Read once here and captured by both click handlers, so a code changed while the screen
        // is open is not picked up until it is recreated.
        final String referralCode = Preferences.getReferralCode();
        referAndEarnTextView.setText(String.format(getString(R.string.refer_and_earn), Preferences.getReferralBonus()));
        // The default text takes the referral bonus and then the referred-user bonus. A non-empty
        // invite-screen text from Preferences replaces it entirely, with the literal entity string
        // swapped for the ruppes_symbol resource.
        String msg = String.format(getString(R.string.invite_and_earn_msg), Preferences.getReferralBonus(),Preferences.getReferredUserBonus());
        if(!Preferences.getInviteScreenText().isEmpty()){
            msg = Preferences.getInviteScreenText().replace("&#x20B9;",getString(R.string.ruppes_symbol));
        }
        displayMsg.setText(msg);
        referralCodeTextView.setText(referralCode);

        final PackageManager pm = getPackageManager();
        // Must run before any grid tap: besides returning the list, getAppsList creates the intent
        // field the click handler fills and starts.
        List<ResolveInfo> apps = getAppsList();
        final AppAdapter adapter = new AppAdapter(pm, apps);
        appsList.setAdapter(adapter);

        // Tapping the code copies it and logs a clipboard invite, with no share sheet involved.
        referralCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyReferralCodeToClipboard(referralCode);
            }
        });

        appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The default body formats the referred-user bonus through ruppes_symbol_text
                    // and quotes the referral code. Stored invitation text, when non-empty,
                    // replaces the whole body, so it must carry its own code if one is wanted.
                    String msg = "Join DON and Earn everyday!  Get paid to Catch up on Latest News, Viral Stories and Deals. Start with " + String.format(getString(R.string.ruppes_symbol_text), Preferences.getReferredUserBonus()) + " bonus by registering with referral code ''" + referralCode + "'' , install any new app via DON, register and use it.\nClick: https://invite.example/join";
                    if(! Preferences.getInvitationText().isEmpty()){
                        msg = Preferences.getInvitationText().replace("&#x20B9;",getString(R.string.ruppes_symbol));
                    }
                    String subject =  "You are invited to use DON & earn referral BONUS!";
                    if(! Preferences.getSubOfInvitation().isEmpty()){
                        subject = Preferences.getSubOfInvitation().replace("&#x20B9;",getString(R.string.ruppes_symbol));
                    }

                    // Reuses the field created in getAppsList, switching its type from
                    // message/rfc822 to text/plain. The extras are overwritten on every tap, so
                    // repeated taps always send the current text.
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);


                    // Setting an explicit component from the tapped ResolveInfo opens that app
                    // directly rather than a system chooser.
                    ResolveInfo launchable = (ResolveInfo) adapter.getItem(position);
                    ActivityInfo activity = launchable.activityInfo;
                    String packageName = activity.applicationInfo.packageName.toLowerCase(Locale.US);
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    intent.setComponent(name);

                    // If the launch throws ActivityNotFoundException, none of the analytics below
                    // run and the exception is only printed.
                    startActivity(intent);

                    PackageManager pm = getPackageManager();
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    String label = launchable.loadLabel(pm).toString();
                    eventValue.put("af_param_1", "Invite friend by "+label);
                    // AppsFlyer and Yandex share one try block, so an exception from AppsFlyer
                    // also skips the Yandex report.
                    try {
                        AppsFlyerLib.getInstance().trackEvent(InviteFriendsActivity.this, "af_invite",eventValue);

                        Map<String, Object> eventAttributes = new HashMap<>();
                        eventAttributes.put("param_1", "Invite friend by " + label);
                        YandexMetrica.reportEvent("invite", eventAttributes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Facebook logging has its own try, so its failure never blocks the
                    // application tracker call at the end.
                    try
                    {
                        Bundle params = new Bundle();
                        params.putString("fb_description", "Invite friend by "+label);
                        params.putString("fb_uid", "UID: " + Preferences.getUserId(getApplication()));
                        AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                        logger.logEvent("Invite" , params);
                    }
                    catch (Exception e)
                    {

                    }
                    // The application tracker gets the tapped app's package name as the event
                    // label.
                    DONApplication.getInstance().trackEvent("Invite", "Copied to Clipboard", ""+activity.applicationInfo.packageName);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }
        });

        try {
            // A value of -1 skips the whole ad logic. With N = 3 and a stored count of 0, visits
            // raise the count to 1, 2 and then 3. The visit that reads 3 passes the modulo test
            // and tries an ad; a count of 4 (N + 1) also tries. A shown ad resets the count to 0;
            // an ad that is not shown leaves it unchanged, so the next visit tries again.
            if (DONApplication.interstitialViewOnInviteCount != -1) {
                if(Preferences.getInterstitialOnInviteCount()>0 && ((Preferences.getInterstitialOnInviteCount() % DONApplication.interstitialViewOnInviteCount) == 0 || Preferences.getInterstitialOnInviteCount() == DONApplication.interstitialViewOnInviteCount + 1)){
                    showInterstitialAds();
                }else if(DONApplication.interstitialViewOnInviteCount == 0){
                    showInterstitialAds();
                }else{
                    // Counting happens only on visits that do not attempt an ad.
                    Preferences.setInterstitialOnInviteCount(Preferences.getInterstitialOnInviteCount()+1);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter over the filtered ResolveInfo list. Positions map directly to list indexes,
     * which the click handler relies on through getItem.
     */
    class AppAdapter extends BaseAdapter {
        private PackageManager pm = null;
        List<ResolveInfo> mApps;

        AppAdapter(PackageManager pm, List<ResolveInfo> apps) {
            this.pm = pm;
            mApps = apps;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;

            // View-holder reuse: the label and icon views are looked up only when a cell is first
            // inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(InviteFriendsActivity.this).inflate(R.layout.invite_app_item, parent, false);
                holder = new Holder();
                holder.label = (TextView) convertView.findViewById(R.id.app_title);
                holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Label and icon are loaded through PackageManager on every bind, not cached.
            holder.label.setText(mApps.get(position).loadLabel(pm));
            holder.icon.setImageDrawable(mApps.get(position).loadIcon(pm));

            return convertView;
        }

        private View newView(ViewGroup parent) {
            return (LayoutInflater.from(InviteFriendsActivity.this).inflate(R.layout.invite_app_item, parent, false));
        }


        public int getCount() {
            return mApps.size();
        }

        public Object getItem(int pos) {
            return mApps.get(pos);
        }

        public long getItemId(int pos) {
            return pos;
        }

        class Holder {
            TextView label;
            ImageView icon;
        }


    }


    /**
     * Created in getAppsList and mutated by every grid tap. It is null until getAppsList has run.
     */
    Intent intent;

    private void showInterstitialAds() {
        // With both networks enabled, the ad tried first depends on whether
        // interstitialFacebookAdsCount contains the current session count as text. For example, if
        // it contains "2" and two ads have been shown this session, Facebook is tried first;
        // otherwise Google is. The other network is the fallback if the first has no loaded ad.
        if(DONApplication.isInterstitialFacebookAds && DONApplication.isInterstitialGoogleAds){
            if(DONApplication.interstitialFacebookAdsCount.contains(String.valueOf(DONApplication.adsCountShowForSession))){
                //---------- Facebook Ads --------------
                if (MainActivity.mInterstitialFacebookAd != null  && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                    MainActivity.mInterstitialFacebookAd.show();
                    // Each shown ad advances the session count, which changes the ordering test
                    // above, and resets the invite counter.
                    DONApplication.adsCountShowForSession ++ ;
                    Preferences.setInterstitialOnInviteCount(0);
                }
                //---------- Google Ads --------------
                else if (DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                    DONApplication.mInterstitialGoogleAd.show();
                    DONApplication.adsCountShowForSession ++ ;
                    Preferences.setInterstitialOnInviteCount(0);
                }

            }else{
                //---------- Google Ads --------------
                if (DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                    DONApplication.mInterstitialGoogleAd.show();
                    DONApplication.adsCountShowForSession ++ ;
                    Preferences.setInterstitialOnInviteCount(0);
                }
                //---------- Facebook Ads --------------
                else if (MainActivity.mInterstitialFacebookAd != null  && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                    MainActivity.mInterstitialFacebookAd.show();
                    DONApplication.adsCountShowForSession ++ ;
                    Preferences.setInterstitialOnInviteCount(0);
                }

            }
        }
        else if(DONApplication.isInterstitialFacebookAds){
            if (MainActivity.mInterstitialFacebookAd != null  && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                MainActivity.mInterstitialFacebookAd.show();
                DONApplication.adsCountShowForSession ++ ;
                Preferences.setInterstitialOnInviteCount(0);
            }
            else if (MainActivity.mInterstitialFacebookAd != null) {
                MainActivity.mInterstitialFacebookAd.loadAd();
                DONApplication.adsCountShowForSession ++ ;
                Preferences.setInterstitialOnInviteCount(0);
            }
        }
        else if(DONApplication.isInterstitialGoogleAds) {
            //---------- Google Ads --------------
            if (DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                DONApplication.mInterstitialGoogleAd.show();
                DONApplication.adsCountShowForSession ++ ;
                Preferences.setInterstitialOnInviteCount(0);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home closes with the reverse animation. The account item only shows a toast, because the
        // user is already on the invite screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;

            case R.id.user_account:
                Toast.makeText(InviteFriendsActivity.this, R.string.already_on_invite, Toast.LENGTH_LONG).show();
                break;
        }
        // The superclass handler runs for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the reverse slide overrides the default exit transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    private List<ResolveInfo> getAppsList() {
        PackageManager pm = getPackageManager();
        final List<ResolveInfo> mApps;
        // Creates the field used by later grid taps; the message/rfc822 query result here only
        // supplies the list object.
        intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        mApps = pm.queryIntentActivities(intent, 0);
        // Empties the queried list, so it holds only the matches added by the loop below.
        mApps.removeAll(mApps);


        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            packageName = packageName.toLowerCase(Locale.US);
            // Keeps a text/plain send target only when its lowercased package name contains one of
            // these substrings. Matching is by substring, so any package whose name merely
            // includes "mms" or "twitter" qualifies.
            if (packageName.contains("twitter") || packageName.contains("linkedin") || packageName.contains("clipboard") || packageName.contains("com.google.android.talk") || packageName.contains("com.google.android.gm") || packageName.contains("whatsapp") || packageName.contains("mms") || packageName.contains("viber") || packageName.contains("kik.android") || packageName.contains("com.lenovo.anyshare.gps") || packageName.contains("org.telegram.messenger") || packageName.contains("com.tencent.mm") || packageName.contains("jp.naver.line.android") || packageName.contains("com.ninja.sms.promo") || packageName.contains("com.sec.chaton") || packageName.contains("com.bbm")) {
                Intent in = new Intent();
                in.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                in.setAction(Intent.ACTION_SEND);
                in.setType("text/plain");

                if (packageName.contains("android.gm")) {
                    in.setType("message/rfc822");
                }
                if (packageName.contains("com.google.android.apps.docs")) {
                    in.setType("message/rfc822");
                }
                if (packageName.contains("com.estrongs.android.pop")) {
                    in.setType("file/*");
                }
                Log.i("invite app name", "" + packageName);

                // The ResolveInfo from the text/plain query is what gets listed and later
                // launched.
                mApps.add(ri);
            }
        }


        //*****************************************************
        // To get Whatsapp icon in list. Need to be first in list.
        int priority = 0;


        // Each loop moves the first match to index priority and increments it. Starting from
        // [com.android.mms, twitter, com.whatsapp, com.google.android.gm]: the WhatsApp pass gives
        // [whatsapp, mms, twitter, gm] with priority 1. The Gmail pass gives [whatsapp, gm, mms,
        // twitter] with priority 2. The talk pass finds nothing, and the mms pass leaves mms at
        // index 2 with priority 3.
        for (int i = 0; i < mApps.size(); i++) {
            String packageName = mApps.get(i).activityInfo.packageName;
            packageName = packageName.toLowerCase(Locale.US);
            if (packageName.contains("com.whatsapp")) {
                ResolveInfo remove = mApps.get(i);
                mApps.remove(i);
                mApps.add(priority, remove);
                priority++;
                break;
            }
        }

        //*****************************************************
        // To get Gmail icon in list.
        for (int i = 0; i < mApps.size(); i++) {
            String packageName = mApps.get(i).activityInfo.packageName;
            packageName = packageName.toLowerCase(Locale.US);
            if (packageName.contains("com.google.android.gm")) {
                ResolveInfo remove = mApps.get(i);
                mApps.remove(i);
                mApps.add(priority, remove);
                priority++;
                break;
            }
        }

        //*****************************************************
        // To get Gtalk icon in list.
        for (int i = 0; i < mApps.size(); i++) {
            String packageName = mApps.get(i).activityInfo.packageName;
            packageName = packageName.toLowerCase(Locale.US);
            if (packageName.contains("com.google.android.talk")) {
                ResolveInfo remove = mApps.get(i);
                mApps.remove(i);
                mApps.add(priority, remove);
                priority++;
                break;
            }
        }

        //*****************************************************
        // To get Messaging icon in list.
        for (int i = 0; i < mApps.size(); i++) {
            String packageName = mApps.get(i).activityInfo.packageName;
            packageName = packageName.toLowerCase(Locale.US);
            if (packageName.contains("com.android.mms")) {
                ResolveInfo remove = mApps.get(i);
                mApps.remove(i);
                mApps.add(priority, remove);
                priority++;
                break;
            }
        }

        //*****************************************************
        // To get ShareIt icon in list.
        for (int i = 0; i < mApps.size(); i++) {
            String packageName = mApps.get(i).activityInfo.packageName;
            packageName = packageName.toLowerCase(Locale.US);
            if (packageName.contains("com.lenovo.anyshare.gps")) {
                ResolveInfo remove = mApps.get(i);
                mApps.remove(i);
                mApps.add(priority, remove);
                priority++;
                break;
            }
        }

        // Entries not pinned to the front keep the order the text/plain query returned.
        return mApps;
    }

    void copyReferralCodeToClipboard(String text) {

        ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        // The clip label "referral code" is only the clip's description; the copied text is the
        // code alone.
        ClipData clip = ClipData.newPlainText("referral code", text);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_param_1", "Invite friend by Clipboard");
        try {
            // Same events as a grid share, with "Clipboard" in place of an app label.
            AppsFlyerLib.getInstance().trackEvent(this, "af_invite",eventValue);

            Map<String, Object> eventAttributes = new HashMap<>();
            eventAttributes.put("param_1", "Invite friend by Clipboard");
            YandexMetrica.reportEvent("invite", eventAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            Bundle params = new Bundle();
            params.putString("fb_description", "Invite friend by Clipboard");
            params.putString("fb_uid", "UID: " + Preferences.getUserId(getApplication()));
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
            logger.logEvent("Invite" , params);
        }
        catch (Exception e)
        {

        }
        // The application tracker gets an empty label here, unlike grid shares, which send the
        // package name.
        DONApplication.getInstance().trackEvent("Invite", "Copied to Clipboard", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result does nothing.
        if (resultCode == RESULT_OK) {
            // Request code 11 reopens this screen and 22 opens MyWalletActivity, both only on
            // RESULT_OK.
            if (requestCode == 11) {
                Intent intent = new Intent(InviteFriendsActivity.this, InviteFriendsActivity.class);
                startActivity(intent);
            }
            if(requestCode == 22) {
                Intent intent = new Intent(InviteFriendsActivity.this, MyWalletActivity.class);
                startActivity(intent);
            }
        }
    }
}
