/*
 * Counts how long the user stays active in the foreground and, once a configured threshold is
 * reached, asks a server for a daily session reward, either a ticket or a daily bonus. A
 * one-second self-rescheduling tick on mTimerHandler adds the elapsed milliseconds to totalTime
 * and persists it through Preferences. A separate 30-second runnable on mHandler clears
 * isUserInaction, so ticks only count while that flag is set. When the threshold is crossed,
 * getRewardFromServerAfterCheckingUid picks the request or shows a choice dialog, and the response
 * handlers store the outcome as daily flags. appInBackground and appInForeground bracket each
 * visit, and appInForeground also resets those flags when the day changes.
 */
package com.alnonor.offers.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {

    /**
     * Used for string lookups, the wallet refresh and the server-message AlertDialogs, so it must
     * stay valid for as long as responses can arrive.
     */
    Context context;
    /**
     * Wall-clock millisecond mark up to which time has already been added to totalTime; every path
     * that adds or discards time moves it to now, so the same interval is never counted twice.
     */
    long startTime = new Date().getTime();
    /**
     * Accumulated active time in milliseconds for the current day, mirrored to Preferences on each
     * tick.
     */
    long totalTime = 0;
    /**
     * True for 30 s after the last setUserInaction call; ticks add time only while it is true.
     */
    boolean isUserInaction = true;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so both handlers
     * post to that thread and this object must be created on a thread that has one.
     */
    Handler mHandler = new Handler();
    Handler mTimerHandler = new Handler();
    /**
     * Kept so each restart can remove the pending copy first, which keeps at most one inactivity
     * countdown and one tick chain alive.
     */
    Runnable mRunnable, timerRunnable;
    /**
     * rewardTime is in seconds: it is multiplied by 1000 against totalTime and divided by 60 for
     * the dialog text. rewardAmount is used only in the guest toast.
     */
    int rewardTime, rewardAmount;

    /**
     * Restores the day's persisted total and reward settings, then starts ticking at once; the
     * day-change check is not run here, only in appInForeground.
     */
    public UserSession(Context context) {
        this.context = context;

        this.totalTime = Preferences.getUserSessionTotalTime();
        this.rewardTime = Preferences.getRewardSessionTime();
        this.rewardAmount = Preferences.getRewardSessionAmount();
        startTime = new Date().getTime();

        startTimer();
    }

    /**
     * this method will return the total time that user already spent
     *
     * @return total time user spent
     */
    public long getTotalTime() {
        // Milliseconds, and may lag real time by up to one tick of about a second.
        return totalTime;
    }

    /**
     * One tick runs one second after each call and either re-posts itself by calling startTimer
     * again or stops the chain once the threshold is reached. Calling it again while a tick is
     * pending replaces that tick rather than adding a second chain.
     */
    void startTimer() {

        // cancel running timer if any

        if (timerRunnable != null) {
            // Without this removal, repeated calls from appInForeground, resetTimer or the 205
            // branch would stack parallel tick chains that each add the same interval.
            mTimerHandler.removeCallbacks(timerRunnable);
        }

        timerRunnable = new Runnable() {
            @Override
            public void run() {

                // if app is in foreground and user is active then increase the total time
                if (!DONApplication.getInstance().isAppInBackground() && isUserInaction) {
                    // Adds the time since the last mark, roughly 1000 ms per tick, so a late tick
                    // still adds the true gap.
                    totalTime += new Date().getTime() - startTime;

                    Preferences.setUserSessionTotalTime(totalTime);

                    try {
                        // The activity may be absent or not ready, so any failure of the UI update
                        // is only printed and counting continues.
                        DONApplication.getInstance().getMainActivity().changeTimer(totalTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Moves the mark forward so the next tick counts only the new interval.
                    startTime = new Date().getTime();

                    // Example: rewardTime 300 gives a 300000 ms threshold. In that branch no tick
                    // is posted again, so counting stops here even when the user was already
                    // rewarded today and no request is made.
                    if (totalTime >= rewardTime * 1000) {
                        if (!Preferences.isUserRewardedTodayByDailyBonus()) {
                            getRewardFromServerAfterCheckingUid();
                        }
                    } else {
                        // Below the threshold the chain continues with another one-second tick.
                        startTimer();
                    }

                } else {
                    // While in the background or inactive, the mark is kept current so the idle
                    // span is discarded, and the tick chain keeps polling for the user to return.
                    startTime = new Date().getTime();
                    Preferences.setUserSessionTotalTime(totalTime);
                    startTimer();
                }
            }
        };
        // The first check happens one second after the call, not immediately.
        mTimerHandler.postDelayed(timerRunnable, 1000);
    }

    /**
     * Chooses the reward type from the user id and a stored id threshold, and for guests only
     * records a missed reward. Both reward requests zero the counter themselves before sending.
     */
    public void getRewardFromServerAfterCheckingUid() {

        // Guests skip the server entirely and fall through to the missed-reward path below.
        if (Preferences.isUserRegistered(DONApplication.getInstance())) {

            try {
                // A stored "0" means no threshold. Any other text is parsed as an integer, and a
                // parse failure falls back to the ticket reward in the catch below.
                String choice_made = Preferences.getChoiceBeforeThisUID();

                // no stored uid threshold: ticket reward only
                if (choice_made.equalsIgnoreCase("0")) {
                    getTicketRewardFromServer();
                } else {
                    // Example: threshold "5000" with uid 6000 gives the ticket request, while uid
                    // 4200 or 5000 opens the choice dialog.
                    if (Preferences.getUserId(DONApplication.getInstance()) > Integer.parseInt(Preferences.getChoiceBeforeThisUID())) {

                        // uid above the stored threshold: ticket reward only
                        getTicketRewardFromServer();
                    } else if (Preferences.getUserId(DONApplication.getInstance()) <= Integer.parseInt(Preferences.getChoiceBeforeThisUID())) {

                        // uid at or below the stored threshold: let the user choose between ticket and daily bonus
                        showChoiceBetweenTicketAndDailyBonusPopup();
                    } else {
                        getTicketRewardFromServer();
                    }
                }

            } catch (NumberFormatException e) {

                // A threshold that is not a number falls back to the ticket reward.
                getTicketRewardFromServer();
            }
        } else {

            try {
                // Guest path: the notification failure is only printed, so the toast and reset
                // below still run.
                DONApplication.getInstance().getMainActivity().createLocalNotificationForMissingReward();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // rewardAmount is inserted into the localized message by String.format, so that string
            // must hold a matching integer placeholder.
            Toast.makeText(DONApplication.getInstance(), String.format(DONApplication.getInstance().getString(R.string.reward_missing_message),rewardAmount), Toast.LENGTH_LONG).show();
            // Zeroes the counter and restarts ticking, so a guest gets this notice again after
            // each further full reward period.
            totalTime = 0;
            startTime = new Date().getTime();
            Preferences.setUserSessionTotalTime(0);
            Preferences.setSessionTimeSpendAsGuest(true);
            // Unlike the registered path, the guest path keeps counting toward the next threshold.
            startTimer();
        }
    }

    /**
     * Full-screen, dimmed dialog with two choices. Each choice records Preferences.setUserChoice
     * and sends the matching request, and cancelling counts as choosing the ticket. If building
     * the dialog throws, the exception is only printed and neither request is sent.
     */
    private void showChoiceBetweenTicketAndDailyBonusPopup() {
        try{
            // Attached to getDONActivity rather than the stored context, because a dialog window
            // needs an activity token.
            final Dialog dialog = new Dialog(DONApplication.getInstance().getDONActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // hide the status bar
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Stretches the dialog to fill the screen and centres its content; the translucent
            // theme lets the dimmed activity show through.
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams wlp = window.getAttributes();
            // 0.8 dims the activity behind strongly. Assigning flags replaces any flags the window
            // already had with FLAG_DIM_BEHIND alone.
            wlp.dimAmount = 0.8f;
            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(wlp);

            try {

                // Devices below API 21 get the smaller layout; if inflating either layout throws,
                // the full layout is tried again.
                if (Build.VERSION.SDK_INT < 21) {
                    dialog.setContentView(R.layout.choice_between_ticket_and_bonus_dialog_small);
                }

                else{
                    dialog.setContentView(R.layout.choice_between_ticket_and_bonus_dialog);
                }

            } catch (Exception e) {
                e.printStackTrace();
                dialog.setContentView(R.layout.choice_between_ticket_and_bonus_dialog);
            }

            dialog.setTitle(null);
            // Touching outside cancels the dialog and so reaches the cancel listener below, which
            // sends the ticket request.
            dialog.setCanceledOnTouchOutside(true);

            TextView txt_book_ticket = (TextView) dialog.findViewById(R.id.txt_book_ticket);
            TextView txt_daily_bonus = (TextView) dialog.findViewById(R.id.txt_daily_bonus);
            TextView txt_winner_count = (TextView) dialog.findViewById(R.id.txt_winner_count);

            TextView txt_daily_bonus_generic = (TextView) dialog.findViewById(R.id.txt_daily_bonus_generic);

            // update the text

            String txt_daily_bonus_generic_value = String.format(context.getString(R.string.txt_daily_bonus_generic), Preferences.getRewardSessionTime() / 60);
            // The text gets rewardSessionTime / 60 with integer division, e.g. 300 s shows 5 and
            // 90 s shows 1.
            txt_daily_bonus_generic.setText(txt_daily_bonus_generic_value);
            txt_winner_count.setText(Preferences.getDisplayDetailsOldUser());

            // dismiss() does not fire the cancel listener, so a button tap sends exactly one
            // request.
            txt_book_ticket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        dialog.dismiss();

                        // send api request to give user a ticket
                        Preferences.setUserChoice("ticket");
                        // The saved choice is written before the request and is not changed by its
                        // outcome.
                        getTicketRewardFromServer();
                    }

                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            txt_daily_bonus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        dialog.dismiss();

                        // send api request to give daily bonus to user
                        Preferences.setUserChoice("dailyBonus");
                        // The daily-bonus choice goes to the session-benefit request instead of
                        // the ticket request.
                        getRewardFromServer();
                    }

                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The cancel listener is attached after show(); cancellation can only happen later, so
            // it is still caught.
            dialog.show();


            // Back press or an outside touch ends here, and the user then receives the ticket
            // reward as if it had been chosen.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    try{
                        dialog.dismiss();

                        // cancelling the dialog falls back to the ticket reward
                        Preferences.setUserChoice("ticket");
                        getTicketRewardFromServer();
                    }

                    catch (Exception e){

                    }
                }
            });
        }

        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Banks the current interval and stamps the background time that appInForeground uses to
     * decide on a reload.
     */
    public void appInBackground() {

        // if user is still active then add the time since the last tick to total time
        if (isUserInaction) {
            // Only counted if the 30 s window is still open; otherwise the interval since the last
            // tick is discarded.
            totalTime += new Date().getTime() - startTime;
        }
        Preferences.setUserSessionTotalTime(totalTime);
        // Stored in milliseconds since the epoch and compared with the resume time against one
        // hour.
        Preferences.setAppGoToBackgroundTime(new Date().getTime());

        // The GIF cache is cleared on every backgrounding, not only after long absences.
        Utils.clearGifCache();
    }

    /**
     * Resets the day's counters when the stored day differs from today, reloads the total,
     * restarts counting and refreshes data after a long absence. The order matters: flags are
     * reset before totalTime is read back, so a new day resumes from 0.
     */
    public void appInForeground() {

        // check if user session date stored in preferences is not same as
        // current date, then reset the time
        // and update the stored date
        String date = Preferences.getUserSessionDate();
        // Dates are stored day-only, so formatting and re-parsing both values with this pattern
        // makes the comparison ignore time of day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date currentDate = new Date();
        String strCurrDate = sdf.format(currentDate);

        Date sessionDate = null, cDate = null;
        try {
            // An empty or malformed stored date throws here; the exception is only printed and
            // sessionDate stays null, so an unparsable date never triggers the daily reset.
            sessionDate = sdf.parse(date);
            cDate = sdf.parse(strCurrDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // First run: just records today and a zero total.
        if (date.isEmpty()) {
            Preferences.setUserSessionDate(strCurrDate);
            Preferences.setUserSessionTotalTime(0);
        } else if (sessionDate != null && !cDate.equals(sessionDate)) {

            // New day: every per-day flag and counter below returns to its start value so the
            // reward can be earned again.
            Preferences.setExitMsgAfterFiveMin("");
            Preferences.setFiveMinutesCompleted(false);

            Preferences.setUserSessionDate(strCurrDate);
            Preferences.setUserSessionTotalTime(0);
            // Because this flag was just cleared, the server check below runs for every registered
            // user on a new day.
            Preferences.setIsUserRewardedTodayByDailyBonus(false);
            Preferences.setAppInstalledForDailyBonus(false);
            Preferences.setHideTimerIfUsedWithNoInternet(false);
            Preferences.setIsParticipatedInContestToday(false);
            Preferences.setContest_show_count(0);
            Preferences.setPopupOrderNumber(0);

            // check whether the registered user was already rewarded today
            try {
                // Lets the activity ask the server whether a reward was already granted today, in
                // case it happened elsewhere.
                if (!Preferences.isUserRewardedTodayByDailyBonus() && Preferences.isUserRegistered(DONApplication.getInstance())) {
                    DONApplication.getInstance().getMainActivity().checkUserAlreadyRewardedToday();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Read back from Preferences so a reset to 0 above replaces the in-memory total.
        totalTime = Preferences.getUserSessionTotalTime();
        // Discards the whole background span; only appInBackground's final interval was counted.
        startTime = new Date().getTime();

        // restart the inactivity timeout when app comes in foreground
        setUserInaction();

        if (!Preferences.isUserRewardedTodayByDailyBonus()) {
            // Skipped once rewarded today, so no ticks run until the next day or a resetTimer
            // call.
            startTimer();
        }

        try {
            // Shows the restored total at once instead of waiting for the first tick.
            DONApplication.getInstance().getMainActivity().changeTimer(totalTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // reload app data if app resumed after 1 hour or more
        long backgroundTime = Preferences.getAppGoToBackgroundTime();
        // 3600000 ms is one hour. The activity must exist, since reloadAppData is called on it.
        if (new Date().getTime() - backgroundTime >= 3600000 && DONApplication.getInstance().getMainActivity() != null) {
            DONApplication.getInstance().notifyAppComesFromBackground();
            DONApplication.getInstance().getMainActivity().reloadAppData();
        }
    }

    /**
     * Each call reopens a fresh 30 s window from that moment; a second call 20 s later pushes the
     * cutoff to 30 s after that call.
     */
    public void setUserInaction() {
        isUserInaction = true;
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        // A new runnable replaces the removed one, so only the latest window's expiry can clear
        // the flag.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                isUserInaction = false;
            }
        };
        // After 30000 ms without another call the flag goes false and ticks stop adding time.
        mHandler.postDelayed(mRunnable, 30000);
    }

    /**
     * Requests the session daily bonus over GET for a registered user and maps the response code
     * to stored flags and UI. For guests it mirrors the missed-reward path.
     */
    @SuppressLint("LongLogTag")
    public void getRewardFromServer() {

        if (Preferences.isUserRegistered(DONApplication.getInstance())) {

            // The counter is zeroed before the request is sent, and no response handler restores
            // it, so a failed request still loses the accumulated time.
            Preferences.setUserSessionTotalTime(0);
            totalTime = 0;
            startTime = new Date().getTime();

            // A new client per call; the handler runs when the response arrives, after this method
            // has returned.
            AsyncHttpClient client = new AsyncHttpClient();

            RequestParams params = new RequestParams();
            params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
            params.add("language", Preferences.getNewsLanguage());

            String location = Preferences.getLocation();

            if (!location.isEmpty()) {
                params.add("location", location);
            }

            try {

                // api version
                params.add("ver", "2");
                String requestUrl = "https://www.rewards-app.example/api/session_benefitV3.php";
                // The token is derived from this exact request URL. If building it throws, the
                // request is still sent without a token parameter.
                String token = Utils.getToken(DONApplication.getInstance(), requestUrl);
                params.add("token", token);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                params.add("app_pkg_name", DONApplication.getInstance().getApplicationContext().getPackageName());
                params.add("device_type", RootUtil.getDeviceType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The URL passed here must stay identical to the one used for the token above.
            client.get(null, "https://www.rewards-app.example/api/session_benefitV3.php", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // response_code is compared as text. A code other than 200, 205, 201 or
                        // 202 changes nothing, and a missing field throws JSONException, which is
                        // only printed.
                        if (response.getString("response_code").equalsIgnoreCase("200")) {

                            try {

                                // A 200 with get_benefit false only clears the guest flag below;
                                // no reward state is stored.
                                if (response.getBoolean("get_benefit")) {

                                    // A missing field throws and jumps to the inner catch, which
                                    // skips every step of this block but still lets the guest flag
                                    // be cleared.
                                    String benefit_amount = response.getString("benefit");

                                    Preferences.setRewardSessionAmount(benefit_amount);

                                    // show notification
                                    try {
                                        DONApplication.getInstance().getMainActivity().createLoyaltyBonusNotification();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Preferences.setExitMsgAfterFiveMin("");
                                    Preferences.setFiveMinutesCompleted(true);
                                    Preferences.setIsAppInstalled(false);
                                    Utils.getWalletDataFromServer(context);
                                    // The same two flags are set by the ticket path, so a later
                                    // timer run knows today's reward is done whichever reward was
                                    // taken.
                                    Preferences.setIsUserRewardedTodayByDailyBonus(true);
                                    Preferences.setAppInstalledForDailyBonus(true);
                                    Preferences.setHideTimerIfUsedWithNoInternet(false);

                                    // update the reward dialog message
                                    DONApplication.getInstance().getMainActivity().userRewardedChangeDialogMsg();
                                    totalTime = 0;
                                    startTime = new Date().getTime();
                                    Preferences.setUserSessionTotalTime(0);

                                    String msg = "";
                                    try {
                                        // Falls back to an empty message if display_message is
                                        // absent, so the popup still shows.
                                        msg = response.getString("display_message");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The timer is not restarted after a granted reward; counting
                                    // waits for appInForeground or resetTimer.
                                    Utils.showYouEarnedTwoPopup(context, msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs for every 200 response, even when the benefit block above
                            // failed partway.
                            Preferences.setSessionTimeSpendAsGuest(false);

                        }

                        // invalid token, ask user to re-login
                        else if (response.getString("response_code").equalsIgnoreCase("205")) {
                            // 205 is the only branch that restarts counting, so the user can earn
                            // the reward again after logging back in.
                            Preferences.setHideTimerIfUsedWithNoInternet(true);
                            Preferences.setFiveMinutesCompleted(true);
                            Utils.showReLoginDialog(DONApplication.getInstance().getDONActivity());

                            totalTime = 0;
                            startTime = new Date().getTime();
                            Preferences.setUserSessionTotalTime(0);
                            // Counting starts again from 0 after the re-login prompt.
                            startTimer();
                        }

                        // mark user as rewarded today and show the server message
                        else if (response.getString("response_code").equalsIgnoreCase("201")) {

                            // 201 and 202 are handled the same here: both mark today as rewarded
                            // and only show the server's message.
                            Preferences.setIsUserRewardedTodayByDailyBonus(true);
                            Preferences.setAppInstalledForDailyBonus(false);
                            Preferences.setFiveMinutesCompleted(true);
                            Preferences.setExitMsgAfterFiveMin("");
                            Preferences.setFiveMinutesCompleted(true);
                            Preferences.setHideTimerIfUsedWithNoInternet(false);

                            try {
                                DONApplication.getInstance().getMainActivity().userRewardedChangeDialogMsg();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            totalTime = 0;
                            startTime = new Date().getTime();
                            Preferences.setUserSessionTotalTime(0);

                            try {
                                String message = response.getString("message");

                                // An empty message shows no dialog; a missing message field throws
                                // and is only printed.
                                if (!message.isEmpty())
                                    new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // mark user as rewarded today and show the server message
                        else if (response.getString("response_code").equalsIgnoreCase("202")) {

                            // Same handling as 201.
                            Preferences.setIsUserRewardedTodayByDailyBonus(true);
                            Preferences.setAppInstalledForDailyBonus(false);
                            Preferences.setFiveMinutesCompleted(true);
                            Preferences.setExitMsgAfterFiveMin("");
                            Preferences.setFiveMinutesCompleted(true);
                            Preferences.setHideTimerIfUsedWithNoInternet(false);

                            // update the reward dialog message
                            try {
                                DONApplication.getInstance().getMainActivity().userRewardedChangeDialogMsg();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            totalTime = 0;
                            startTime = new Date().getTime();
                            Preferences.setUserSessionTotalTime(0);

                            try {
                                String message = response.getString("message");
                                if (!message.isEmpty())
                                    new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // JsonHttpResponseHandler delivers failures through the overload matching the
                // body: plain text, JSON object or JSON array. All three run the same steps.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Preferences.setAppUsedFiveMinWithoutInternet(true);
                    // This date uses yyyy-MM-dd, unlike the dd/MM/yyyy session date, so readers of
                    // this preference must parse it with this pattern.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String date = sdf.format(new Date());
                    Preferences.setAppUsedFiveMinWithoutInternetDate(date);
                    Preferences.setFiveMinutesCompleted(true);
                    Preferences.setExitMsgAfterFiveMin("");
                    Preferences.setIsUserRewardedTodayByDailyBonus(false);
                    Preferences.setHideTimerIfUsedWithNoInternet(true);
                }

                // Same steps for a JSON object error body.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    Preferences.setAppUsedFiveMinWithoutInternet(true);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String date = sdf.format(new Date());
                    Preferences.setAppUsedFiveMinWithoutInternetDate(date);
                    Preferences.setFiveMinutesCompleted(true);
                    Preferences.setExitMsgAfterFiveMin("");
                    Preferences.setIsUserRewardedTodayByDailyBonus(false);
                    Preferences.setHideTimerIfUsedWithNoInternet(true);
                }

                // Same steps for a JSON array error body.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Preferences.setAppUsedFiveMinWithoutInternet(true);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String date = sdf.format(new Date());
                    Preferences.setAppUsedFiveMinWithoutInternetDate(date);
                    Preferences.setFiveMinutesCompleted(true);
                    Preferences.setExitMsgAfterFiveMin("");
                    Preferences.setIsUserRewardedTodayByDailyBonus(false);
                    Preferences.setHideTimerIfUsedWithNoInternet(true);
                }
            });
        }

        // guest user: notify about the missed reward
        else {
            try {
                DONApplication.getInstance().getMainActivity().createLocalNotificationForMissingReward();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Guest fallback, identical to the one in getRewardFromServerAfterCheckingUid; this
            // path runs when the dialog's bonus button is reached without registration.
            Toast.makeText(DONApplication.getInstance(), String.format(DONApplication.getInstance().getString(R.string.reward_missing_message),rewardAmount), Toast.LENGTH_LONG).show();
            totalTime = 0;
            startTime = new Date().getTime();
            Preferences.setUserSessionTotalTime(0);
            Preferences.setSessionTimeSpendAsGuest(true);
            // Only the guest and 205 paths restart the tick chain.
            startTimer();
        }
    }

    /**
     * Requests a session ticket for a registered user and records the same daily flags as the
     * bonus path. It has no 202 branch, so that code changes nothing here.
     */
    @SuppressLint("LongLogTag")
    public void getTicketRewardFromServer() {
        if (Preferences.isUserRegistered(DONApplication.getInstance())) {

            // As in the bonus request, the counter is zeroed before sending and is not restored on
            // failure.
            Preferences.setUserSessionTotalTime(0);
            totalTime = 0;
            startTime = new Date().getTime();

            AsyncHttpClient client = new AsyncHttpClient();

            RequestParams params = new RequestParams();
            params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
            params.add("language", Preferences.getNewsLanguage());
            // Marks the ticket as earned from session time, as opposed to other reward sources.
            params.add("reward_source", "session");

            String location = Preferences.getLocation();

            if (!location.isEmpty()) {
                params.add("location", location);
            }

            try {

                // api version
                params.add("ver", "2");
                String requestUrl = "https://www.rewards-app.example/api/setUserRewardedTickets.php";
                String token = Utils.getToken(DONApplication.getInstance(), requestUrl);
                params.add("token", token);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                params.add("app_pkg_name", DONApplication.getInstance().getApplicationContext().getPackageName());
                params.add("device_type", RootUtil.getDeviceType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sent as POST, while the bonus request uses GET; the URL must match the one used for
            // the token.
            client.post(null, "https://www.rewards-app.example/api/setUserRewardedTickets.php", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        if (response.getString("response_code").equalsIgnoreCase("200")) {

                            try {
                                String msg, tickets_number, msg1, msg2;
                                // All four fields are required; if any one is missing the inner
                                // catch skips the popup, notification, flags and reset.
                                msg = response.getString("message");
                                tickets_number = response.getString("tickets_number");
                                msg1 = response.getString("msg1");
                                msg2 = response.getString("msg2");

                                try {
                                    // if current screen is not quiz screen
                                    if (!DONApplication.isQuizScreen) {
                                        // The popup is suppressed while
                                        // DONApplication.isQuizScreen is set, but the notification
                                        // below still fires.
                                        Utils.showRewardedTicketPopup(msg1, tickets_number, msg2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // show notification
                                try {
                                    DONApplication.getInstance().getMainActivity().createTicketRewardNotification(tickets_number);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Preferences.setExitMsgAfterFiveMin("");
                                Preferences.setFiveMinutesCompleted(true);
                                Preferences.setIsAppInstalled(false);
                                Utils.getWalletDataFromServer(context);
                                Preferences.setIsUserRewardedTodayByDailyBonus(true);
                                Preferences.setAppInstalledForDailyBonus(true);
                                Preferences.setHideTimerIfUsedWithNoInternet(false);

                                totalTime = 0;
                                startTime = new Date().getTime();
                                Preferences.setUserSessionTotalTime(0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // As in the bonus path, this runs for every 200 response even if the
                            // block above threw.
                            Preferences.setSessionTimeSpendAsGuest(false);

                        }

                        // invalid token, ask user to re-login
                        else if (response.getString("response_code").equalsIgnoreCase("205")) {
                            // Same re-login handling as the bonus path, including restarting the
                            // timer.
                            Preferences.setHideTimerIfUsedWithNoInternet(true);
                            Preferences.setFiveMinutesCompleted(true);
                            Utils.showReLoginDialog(DONApplication.getInstance().getDONActivity());

                            totalTime = 0;
                            startTime = new Date().getTime();
                            Preferences.setUserSessionTotalTime(0);
                            startTimer();
                        }

                        // mark user as rewarded today and show the server message
                        else if (response.getString("response_code").equalsIgnoreCase("201")) {

                            // 201 marks today as rewarded and shows the message if it is
                            // non-empty; unlike the bonus path, it does not call
                            // userRewardedChangeDialogMsg.
                            Preferences.setIsUserRewardedTodayByDailyBonus(true);
                            Preferences.setAppInstalledForDailyBonus(false);
                            Preferences.setFiveMinutesCompleted(true);
                            Preferences.setExitMsgAfterFiveMin("");
                            Preferences.setHideTimerIfUsedWithNoInternet(false);

                            totalTime = 0;
                            startTime = new Date().getTime();
                            Preferences.setUserSessionTotalTime(0);

                            try {
                                String message = response.getString("message");

                                if (!message.isEmpty())
                                    new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Each failure overload records use without internet, with the date in yyyy-MM-dd,
                // and hides the timer.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Preferences.setAppUsedFiveMinWithoutInternet(true);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String date = sdf.format(new Date());
                    Preferences.setAppUsedFiveMinWithoutInternetDate(date);
                    Preferences.setFiveMinutesCompleted(true);
                    Preferences.setExitMsgAfterFiveMin("");
                    Preferences.setIsUserRewardedTodayByDailyBonus(false);
                    Preferences.setHideTimerIfUsedWithNoInternet(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    Preferences.setAppUsedFiveMinWithoutInternet(true);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String date = sdf.format(new Date());
                    Preferences.setAppUsedFiveMinWithoutInternetDate(date);
                    Preferences.setFiveMinutesCompleted(true);
                    Preferences.setExitMsgAfterFiveMin("");
                    Preferences.setIsUserRewardedTodayByDailyBonus(false);
                    Preferences.setHideTimerIfUsedWithNoInternet(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Preferences.setAppUsedFiveMinWithoutInternet(true);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String date = sdf.format(new Date());
                    Preferences.setAppUsedFiveMinWithoutInternetDate(date);
                    Preferences.setFiveMinutesCompleted(true);
                    Preferences.setExitMsgAfterFiveMin("");
                    Preferences.setIsUserRewardedTodayByDailyBonus(false);
                    Preferences.setHideTimerIfUsedWithNoInternet(true);
                }
            });

        }

        // guest user: notify about the missed reward
        else {

            // The guest fallback is the same as in the other two methods.
            try {
                DONApplication.getInstance().getMainActivity().createLocalNotificationForMissingReward();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Toast.makeText(DONApplication.getInstance(), String.format(DONApplication.getInstance().getString(R.string.reward_missing_message),rewardAmount), Toast.LENGTH_LONG).show();
            totalTime = 0;
            startTime = new Date().getTime();
            Preferences.setUserSessionTotalTime(0);
            Preferences.setSessionTimeSpendAsGuest(true);
            // Restarting lets a guest keep earning notices for each further reward period.
            startTimer();
        }
    }

    // reset timer
    public void resetTimer() {
        // Clears the daily reward flags but keeps totalTime. If the total is already at or past
        // the threshold, the first tick after restart requests the reward again.
        Preferences.setIsUserRewardedTodayByDailyBonus(false);
        Preferences.setIsAppInstalled(false);
        Preferences.setExitMsgAfterFiveMin("");
        Preferences.setAppUsedFiveMinWithoutInternet(false);
        Preferences.setAppUsedFiveMinWithoutInternetDate("");
        Preferences.setSessionTimeSpendAsGuest(false);
        Preferences.setHideTimerIfUsedWithNoInternet(false);
        // startTimer removes any pending tick first, so calling this while counting does not
        // double the rate.
        startTimer();
    }
}
