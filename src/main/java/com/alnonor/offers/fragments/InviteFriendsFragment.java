/*
 * Shows the referral screen: it fills in the bonus and invite text from Preferences, shows the
 * user's referral code, and lays out a grid of installed apps that can share plain text.
 * getAppsList runs during onCreateView and stores the ACTION_SEND intent in the intent field. The
 * grid's click listener later fills that same intent with the invitation text and subject, points
 * it at the tapped app's activity and starts it. Tapping the code copies it to the clipboard
 * instead. Both paths report the invite to the same set of analytics trackers, each inside its own
 * try block.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.facebook.appevents.AppEventsLogger;
import com.unity3d.ads.properties.ClientProperties;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("ValidFragment")
public class InviteFriendsFragment extends Fragment {

    View rootView;
    LinearLayoutManager mLayoutManager;
    /**
     * Created by getAppsList and reused by every grid click, so getAppsList must run before any
     * item can be tapped; each click overwrites its type, extras and component.
     */
    Intent intent;

    @Override
    public void onResume() {
        super.onResume();
        DONApplication.getInstance().trackEvent("Invite Friends Tab", "Invite Friends Tab", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invite_friends_fragment, container, false);
        GridView appsList = (GridView) rootView.findViewById(R.id.apps_list);
        TextView displayMsg = (TextView) rootView.findViewById(R.id.display_msg);
        final TextView referralCodeTextView = (TextView) rootView.findViewById(R.id.referral_code_text);
        TextView referAndEarnTextView = (TextView) rootView.findViewById(R.id.refer_and_earn);

        final String referralCode = Preferences.getReferralCode();
        // The bonus values from Preferences are inserted into the string resources' format
        // placeholders.
        referAndEarnTextView.setText(String.format(getString(R.string.refer_and_earn), Preferences.getReferralBonus()));
        String msg = String.format(getString(R.string.invite_and_earn_msg), Preferences.getReferralBonus(), Preferences.getReferredUserBonus());
        // A non-empty invite text from Preferences replaces the formatted default, and its entity
        // sequence is swapped for the ruppes_symbol resource; an empty stored value keeps the
        // resource text.
        if (!Preferences.getInviteScreenText().isEmpty()) {
            msg = Preferences.getInviteScreenText().replace("&#x20B9;", getString(R.string.ruppes_symbol));
        }
        displayMsg.setText(msg);

        referralCodeTextView.setText(referralCode);
        PackageManager pm = getActivity().getPackageManager();
        final List<ResolveInfo> apps = getAppsList();
        // The adapter holds the same list that getAppsList returned, so grid positions map
        // directly onto the sorted order.
        final AppAdapter adapter = new AppAdapter(pm, apps);
        appsList.setAdapter(adapter);
        // Called after setAdapter because the height calculation reads the adapter back from the
        // grid; with no adapter it does nothing.
        setGridViewHeightBasedOnChildren(appsList);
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
                    // The built-in invitation is used only when Preferences holds no invitation
                    // text; the subject below follows the same fallback rule.
                    String msg = "Join DON and Earn everyday!  Get paid to Catch up on Latest News, Viral Stories and Deals. Start with " + String.format(getString(R.string.ruppes_symbol_text), Preferences.getReferredUserBonus()) + " bonus by registering with referral code ''" + referralCode + "'' , install any new app via DON, register and use it.\nClick: https://invite.example/app";
                    if (!Preferences.getInvitationText().isEmpty()) {
                        msg = Preferences.getInvitationText().replace("&#x20B9;", getString(R.string.ruppes_symbol));
                    }
                    String subject = "You are invited to use DON & earn referral BONUS!";
                    if (!Preferences.getSubOfInvitation().isEmpty()) {
                        subject = Preferences.getSubOfInvitation().replace("&#x20B9;", getString(R.string.ruppes_symbol));
                    }
                    // The type is reset to plain text on each click, replacing the message type
                    // set when getAppsList created this intent.
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    ResolveInfo launchable = (ResolveInfo) adapter.getItem(position);
                    ActivityInfo activity = launchable.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    // An explicit component sends the share straight to the tapped app's activity,
                    // with no system chooser.
                    intent.setComponent(name);
                    startActivity(intent);
                    PackageManager pm = getActivity().getPackageManager();
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    String label = launchable.loadLabel(pm).toString();
                    eventValue.put("af_param_1", "Invite friend by " + label);
                    // Each group of trackers has its own try block so that a failure in one does
                    // not stop the other, or the final tracking call, from running.
                    try {
                        AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_invite",
                                eventValue);
                        Map<String, Object> eventAttributes = new HashMap<String, Object>();
                        eventAttributes.put("param_1", "Invite friend by " + label);
                        YandexMetrica.reportEvent("invite", eventAttributes);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();

                    }
                    try {
                        Bundle parameters = new Bundle();
                        parameters.putString("fb_description", "Invite friend by " + label);
                        parameters.putString("fb_uid", "UID: " + Preferences.getUserId(ClientProperties.getApplication()));
                        AppEventsLogger logger = AppEventsLogger.newLogger(ClientProperties.getApplication());
                        logger.logEvent("Invite", parameters);
                    } catch (Exception ignored) {
                    }
                    // The tapped app's package name is passed as the third value of the event.
                    DONApplication.getInstance().trackEvent("Invite", "Copied to Clipboard", "" + activity.applicationInfo.packageName);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception ignored) {

                }
            }
        });
        return rootView;
    }

    /**** Function to set fixed height for gridview ****/
    private void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter != null) {

            int totalHeight = 0;
            // The grid's current width is packed into an unspecified-mode spec, so each child is
            // measured without a width limit.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(gridView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            int noOfRows;
            // Rounds the item count up to whole rows: 9 items give 3 rows, 7 items give 7 / 3 + 1
            // = 3 rows, and 0 items give 0 rows and a height of 0.
            if (listAdapter.getCount() % 3 == 0) {
                noOfRows = listAdapter.getCount() / 3;
            } else {
                noOfRows = listAdapter.getCount() / 3 + 1;
            }
            // Measures the first noOfRows adapter views, one per row, and uses their heights as
            // the row heights rather than measuring every cell.
            for (int i = 0; i < noOfRows; i++) {

                View listItem = listAdapter.getView(i, null, gridView);
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            int gapBetweenRowInDp = 10;
            // Adds a 10 dp gap for each row; for 3 rows of 150 px on a density-2.0 screen this is
            // 450 + 3 * 20 = 510 px.
            params.height = totalHeight + (noOfRows * dpToPx(gapBetweenRowInDp));
            gridView.setLayoutParams(params);
            gridView.requestLayout();
            gridView.refreshDrawableState();
        }
    }

    /**
     * Converts dp to pixels using the display density and rounds to the nearest pixel: 10 dp at
     * density 1.5 gives (int)(15 + 0.5) = 15, and at 2.0 gives (int)(20.5) = 20.
     */
    private int dpToPx(int dps) {
        final float scale = DONApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dps * scale + 0.5f);
    }

    /**** Function to copy referral code to clipboard ****/
    void copyReferralCodeToClipboard(String code) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("referral code", code);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_param_1", "Invite friend by Clipboard");
        try {
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_invite",
                    eventValue);
            Map<String, Object> eventAttributes = new HashMap<String, Object>();
            eventAttributes.put("param_1", "Invite friend by Clipboard");
            YandexMetrica.reportEvent("invite", eventAttributes);
        } catch (Exception ignored) {
            // Errors from the first two trackers are printed; errors from the next block are
            // silently dropped.
            ignored.printStackTrace();
        }
        try {
            Bundle parameters = new Bundle();
            parameters.putString("fb_description", "Invite friend by Clipboard");
            parameters.putString("fb_uid", "UID: " + Preferences.getUserId(ClientProperties.getApplication()));
            AppEventsLogger logger = AppEventsLogger.newLogger(ClientProperties.getApplication());
            logger.logEvent("Invite", parameters);
        } catch (Exception ignored) {
        }
        DONApplication.getInstance().trackEvent("Invite", "Copied to Clipboard", "");

    }

    /**** Function to get installed application list which can send text,and sort them ****/
    private List<ResolveInfo> getAppsList() {
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> launchables = null;
        ResolveInfo resolveInfo;
        int priority = 0;
        // Also sets the shared intent field that the grid click listener later fills and starts.
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        launchables = pm.queryIntentActivities(intent, 0);
        // Removing the list from itself empties it, so it can be reused as the container for the
        // filtered entries added below.
        launchables.removeAll(launchables);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);

        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            // Lower-casing with Locale.US makes the substring checks case-insensitive, independent
            // of the device locale.
            String packageName = ri.activityInfo.packageName.toLowerCase(Locale.US);
            // Uses contains, not equality, so any package whose name includes one of these
            // substrings is kept, and an app can contribute more than one activity.
            if (packageName.contains("twitter") || packageName.contains("linkedin")
                    || packageName.contains("clipboard")
                    || packageName.contains("com.google.android.talk")
                    || packageName.contains("com.google.android.gm")
                    || packageName.contains("whatsapp")
                    || packageName.contains("facebook")
                    || packageName.contains("mms")
                    || packageName.contains("viber")
                    || packageName.contains("kik.android")
                    || packageName.contains("com.lenovo.anyshare.gps")
                    || packageName.contains("org.telegram.messenger")
                    || packageName.contains("com.tencent.mm")
                    || packageName.contains("jp.naver.line.android")
                    || packageName.contains("com.ninja.sms.promo")
                    || packageName.contains("com.sec.chaton")
                    || packageName.contains("com.bbm")
                    ) {
                Intent in = new Intent();
                in.setComponent(new ComponentName(packageName,
                        ri.activityInfo.name));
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
                // Entries are added in the order the package manager returned them; the loops
                // below only reorder them.
                launchables.add(ri);
            }
        }

        // Each reorder loop moves the first match to index priority and then stops; priority only
        // grows when a match is found, so absent apps leave no gap. If only the second and fourth
        // packages exist, they end up at indexes 0 and 1.
        for (int i = 0; i < launchables.size(); i++) {
            if (launchables.get(i).activityInfo.packageName.toLowerCase(Locale.US).contains("com.whatsapp")) {
                resolveInfo = launchables.get(i);
                // Removing before inserting keeps the list size the same; the entries between the
                // insertion point and the old index move down by one.
                launchables.remove(i);
                launchables.add(priority, resolveInfo);
                priority++;
                break;
            }
        }

        for (int i = 0; i < launchables.size(); i++) {
            if (launchables.get(i).activityInfo.packageName.toLowerCase(Locale.US).contains("com.facebook.katana")) {
                resolveInfo = launchables.get(i);
                launchables.remove(i);
                launchables.add(priority, resolveInfo);
                priority++;
                break;
            }
        }
        for (int i = 0; i < launchables.size(); i++) {
            if (launchables.get(i).activityInfo.packageName.toLowerCase(Locale.US).contains("com.google.android.gm")) {
                resolveInfo = launchables.get(i);
                launchables.remove(i);
                launchables.add(priority, resolveInfo);
                priority++;
                break;
            }
        }
        for (int i = 0; i < launchables.size(); i++) {
            if (launchables.get(i).activityInfo.packageName.toLowerCase(Locale.US).contains("com.google.android.talk")) {
                resolveInfo = launchables.get(i);
                launchables.remove(i);
                launchables.add(priority, resolveInfo);
                priority++;
                break;
            }
        }
        for (int i = 0; i < launchables.size(); i++) {
            if (launchables.get(i).activityInfo.packageName.toLowerCase(Locale.US).contains("com.android.mms")) {
                resolveInfo = launchables.get(i);
                launchables.remove(i);
                launchables.add(priority, resolveInfo);
                priority++;
                break;
            }
        }
        for (int i = 0; i < launchables.size(); i++) {
            if (launchables.get(i).activityInfo.packageName.toLowerCase(Locale.US).contains("com.lenovo.anyshare.gps")) {
                resolveInfo = launchables.get(i);
                launchables.remove(i);
                launchables.add(priority, resolveInfo);
                priority++;
                break;
            }
        }
        return launchables;
    }

    /*** Custom apps/share adapter***/
    class AppAdapter extends BaseAdapter {
        private PackageManager pm = null;
        List<ResolveInfo> mApps;

        /**
         * Caches the two child views on each recycled cell so findViewById runs only when a cell
         * is first inflated.
         */
        class Holder {
            TextView label;
            ImageView icon;
        }


        AppAdapter(PackageManager pm, List<ResolveInfo> apps) {
            this.pm = pm;
            mApps = apps;
        }

        private View newView(ViewGroup parent) {
            return (LayoutInflater.from(getActivity()).inflate(R.layout.invite_app_item, parent, false));

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A null convertView means there is no cell to reuse, so a new one is inflated and
            // tagged with its holder; otherwise the holder stored on the recycled cell is used.
            if (convertView == null) {
                convertView = newView(parent);
                holder = new Holder();
                holder.label = (TextView) convertView.findViewById(R.id.app_title);
                holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Label and icon are loaded from the package manager on every bind, including for
            // reused cells.
            holder.label.setText(mApps.get(position).loadLabel(pm));
            holder.icon.setImageDrawable(mApps.get(position).loadIcon(pm));
            return (convertView);
        }

        @Override
        public int getCount() {
            return mApps.size();
        }

        @Override
        public Object getItem(int pos) {
            return mApps.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The position is used as the id, because the entries have no id of their own.
            return pos;
        }
    }
}
