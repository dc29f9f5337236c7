/*
 * Turns a list of offer entries into one full-page view per entry, choosing the layout from each
 * entry's info type: referral bonus, contest quiz, session bonus, app offer, or coupon or deal.
 * getView builds a fresh view on every call and wires click handlers that open other activities,
 * copy coupon codes, store likes in the app database, or post a contest answer through
 * submitContest. While more data may follow, getCount adds one extra slot that is drawn as a
 * loading row. Sharing is a two-step handshake: a share click stores the page and position in
 * _screenshotView and _position, and shareContent runs either at once or after a storage
 * permission request made under COUPONS_DETAIL_ADAPTER_STATUS. Contest state (chosen option,
 * correctness, answer text and progress dialog) sits in adapter fields that every contest page
 * shares.
 */
package com.alnonor.offers.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.AlreadyParticipatedActivity;
import com.alnonor.offers.activities.CPLWebviewActivity;
import com.alnonor.offers.activities.ContestNotEligibleActivity;
import com.alnonor.offers.activities.ContestThankYouActivity;
import com.alnonor.offers.activities.CouponsAndDealsDetailActivity;
import com.alnonor.offers.activities.InviteFriendsActivity;
import com.alnonor.offers.activities.InviteFriendsTabActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.activities.ViewAllOffersActivity;
import com.alnonor.offers.activities.WebViewShoppingActivity;
import com.alnonor.offers.beans.CouponDetails;
import com.alnonor.offers.beans.UserGoal;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.CustomProgressDialog;
import com.alnonor.offers.utils.Utils;
import com.facebook.appevents.AppEventsLogger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yandex.metrica.YandexMetrica;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for a paging detail screen. Each position maps to one entry of mCouponsList, plus an
 * optional trailing loading slot. Click handlers look up their entry by position when they run,
 * not when the page is drawn.
 */
public class CouponsDetailAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up in later
     * getView calls and in click handlers, which read it by position at click time.
     */
    List<CouponDetails> mCouponsList;
    private Context mContext;
    /**
     * Starts true, so a new adapter shows the trailing loading row until setHasMoreElement(false)
     * is called.
     */
    boolean hasMoreElement = true;
    /**
     * Second inflater on the same context. getView uses it only for the per-goal rows of app
     * offers; whole pages come from the inflater field.
     */
    LayoutInflater mInflater;
    boolean isFromSearchPage = false;
    /**
     * When true, a coupon page shows its coupon code in the button text as soon as it is drawn,
     * instead of only after the buy or share button is tapped.
     */
    boolean isShare = false;
    /**
     * 1-based index of the contest option the user tapped, or -1 when none has been picked; submit
     * shows a toast instead of posting while it is -1. There is one field for the whole adapter,
     * so it is shared by every contest page.
     */
    int selectedAnsPosition = -1;
    /**
     * Set by submitContest before the request goes out and read in the success callback, which
     * passes it to the thank-you screen and picks the analytics label.
     */
    boolean isCorrectAnswer = false;
    /**
     * Text of the correct option, looked up by submitContest from the entry's right-answer index;
     * it keeps its previous value if that lookup throws.
     */
    String answer = "";
    /**
     * Created on the first contest submission and reused for later ones; every response callback
     * dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Request code passed to Utils.requestPermission when storage write permission is missing.
     * Nothing in this class finishes the share after that request, so whoever receives the
     * permission result has to call shareContent with the outcome.
     */
    public static int COUPONS_DETAIL_ADAPTER_STATUS = 210;
    /**
     * Inflater used for every full-page layout and for the loading row.
     */
    private LayoutInflater inflater;
    private Callback callback;

    /**
     * isShare is kept for the coupon layout; isFromSearch is only stored. Both inflaters come from
     * the same context, which must also be the one used to start activities and show dialogs.
     */
    public CouponsDetailAdapter(Context context, List<CouponDetails> list, boolean isFromSearch,boolean isShare) {
        inflater = LayoutInflater.from(context);
        mCouponsList = list;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        isFromSearchPage = isFromSearch;
        this.isShare = isShare;
    }
    /**
     * Page view captured by the most recent share click; shareContent screenshots it, so it must
     * be set before shareContent runs.
     */
    public View _screenshotView;
    /**
     * Position of the entry whose share button was tapped last; shareContent uses it for the file
     * name, title and id in the share text.
     */
    int _position;

    /**
     * Finishes a share started from a page's share button and reads _screenshotView and _position
     * set by that click. With permission, the page is captured to a bitmap, saved as "<id>.jpeg"
     * (for example id "42" gives "42.jpeg") and attached. Without permission, only the text from
     * getCouponShareText is shared.
     */
    public void shareContent(Boolean isPermissionGranted){
        if(isPermissionGranted) {
            Bitmap bm = Utils.screenShot(_screenshotView);
            File file = Utils.saveBitmap(bm, mCouponsList.get(_position).getId() + ".jpeg", mContext);
            Utils.openShareDialog(mContext, "Exiting Offer for you from ExampleBrand!", getCouponShareText(mCouponsList.get(_position).getTitle(), mCouponsList.get(_position).getId()), file, true);
        }else{
            // The same title and text as the permitted path, passed with a null file, so no image
            // is attached.
            Utils.openShareDialog(mContext, "Exiting Offer for you from ExampleBrand!", getCouponShareText(mCouponsList.get(_position).getTitle(), mCouponsList.get(_position).getId()), null, true);
        }
    }

    /**
     * Stores a listener for page requests. This adapter only keeps the reference.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // The extra slot at the end is the loading row. For example, 10 entries with
        // hasMoreElement true give a count of 11, and position 10 is drawn by the first branch of
        // getView.
        return hasMoreElement ? mCouponsList.size() + 1 : mCouponsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the CouponDetails entry, so
        // callers of getItem cannot get the entry through it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions; together with hasStableIds returning true, the list treats an
        // id as tied to its slot rather than to a particular entry.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Set this to false once no more pages exist. The loading slot then leaves the count, and the
     * adapter user still has to trigger a refresh for the list to see the change.
     */
    public void setHasMoreElement(boolean hasMoreElement) {
        this.hasMoreElement = hasMoreElement;
    }

    /**
     * Builds the page for one position and never reuses convertView: every branch inflates a fresh
     * layout. The loading-row test runs first, so positions at or past the list size never reach
     * mCouponsList.get. Info types are matched case-insensitively. If the type matches no branch,
     * or a coupon's isDeal is neither 0 nor 1, the incoming convertView is returned unchanged.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // True only for the extra slot that getCount adds while hasMoreElement is set; with
        // hasMoreElement false every position is inside the list.
        if (position >= mCouponsList.size() && hasMoreElement) {
            convertView = inflater.inflate(R.layout.loading_more_content,parent, false);
        } else if(mCouponsList.get(position).getInfo_type().equalsIgnoreCase("referal_bonus")){
            convertView = inflater.inflate(R.layout.referral_info_page, parent, false);
            final ImageView banner_image = (ImageView) convertView.findViewById(R.id.banner_image);
            final TextView title = (TextView) convertView.findViewById(R.id.title);
            final TextView description_text = (TextView) convertView.findViewById(R.id.description_text);
            final RelativeLayout bottomBar =(RelativeLayout) convertView.findViewById(R.id.bottomBar);
            title.setText(String.format(mContext.getString(R.string.refer_and_earn), Preferences.getReferralBonus()));
            // The format string takes two values in order: the bonus for the referring user, then
            // the bonus for the referred user.
            String msg = String.format(mContext.getString(R.string.invite_and_earn_msg), Preferences.getReferralBonus(), Preferences.getReferredUserBonus());
            description_text.setText(msg);
            // Glide is bound to the application instance, not to the activity, and shows the
            // default banner if the image fails to load.
            Glide.with(DONApplication.getInstance()).load(mCouponsList.get(position).getRef_image()).error(R.drawable.default_image_300_200).into(banner_image);
            // Registered users go to an invite screen. Everyone else gets the login dialog for
            // invites. Any exception is printed and the tap is otherwise ignored.
            bottomBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if (Preferences.isUserRegistered(mContext)){
                            try{
                                // With contacts access the tabbed invite screen is shown, otherwise the plain one
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                    // Context.checkSelfPermission exists only from API 23, which
                                    // is why this call sits inside the version check.
                                    if( mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){
                                        mContext.startActivity(new Intent(mContext,InviteFriendsTabActivity.class));
                                    }else{
                                        mContext.startActivity(new Intent(mContext,InviteFriendsActivity.class));
                                    }
                                }else{
                                    // Before API 23 permissions are granted at install time, so
                                    // the tabbed invite screen opens without a runtime check.
                                    mContext.startActivity(new Intent(mContext,InviteFriendsTabActivity.class));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Sits outside the inner try, so the event is recorded even when
                            // starting the invite activity failed.
                            DONApplication.getInstance().trackEvent("Invite Friends", "Deals", "Go to Invite page");
                        } else {
                            Utils.showLoginDialogForInvite(mContext);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Fires each time getView builds this page; since pages are rebuilt rather than
            // reused, scrolling back to it records the event again.
            DONApplication.getInstance().trackEvent("Invite Friends", "Deals", "");
        }else if(mCouponsList.get(position).getInfo_type().equalsIgnoreCase("contest")){
            // Contest page: a banner, a headline with the amounts, a question, optional terms, and
            // three options shown either as text rows or as images with captions, chosen by the
            // contest type.
            convertView = inflater.inflate(R.layout.contest_detail_page, parent, false);
            final ImageView banner_image = (ImageView) convertView.findViewById(R.id.banner_image);
            final ImageView logoView = (ImageView) convertView.findViewById(R.id.logo);
            final TextView headLine = (TextView) convertView.findViewById(R.id.headLine);
            final TextView textViewQuestion = (TextView) convertView.findViewById(R.id.textViewQuestion);
            final TextView terms_and_condition = (TextView) convertView.findViewById(R.id.terms_and_condition);
            final CardView terms_card = (CardView) convertView.findViewById(R.id.terms_card);
            final LinearLayout imageTypeOptionLL = (LinearLayout) convertView.findViewById(R.id.imageTypeOptionLL);
            final LinearLayout textTypeOptionLL = (LinearLayout) convertView.findViewById(R.id.textTypeOptionLL);
            final CircleImageView imageViewUser1 = (CircleImageView) convertView.findViewById(R.id.imageViewUser1);
            final CircleImageView imageViewUser2 = (CircleImageView) convertView.findViewById(R.id.imageViewUser2);
            final CircleImageView imageViewUser3 = (CircleImageView) convertView.findViewById(R.id.imageViewUser3);
            final ImageView imageViewRadio1 = (ImageView) convertView.findViewById(R.id.imageViewRadio1);
            final ImageView imageViewRadio2 = (ImageView) convertView.findViewById(R.id.imageViewRadio2);
            final ImageView imageViewRadio3 = (ImageView) convertView.findViewById(R.id.imageViewRadio3);
            final TextView textViewOption1 = (TextView) convertView.findViewById(R.id.textViewOption1);
            final TextView textViewOption2 = (TextView) convertView.findViewById(R.id.textViewOption2);
            final TextView textViewOption3 = (TextView) convertView.findViewById(R.id.textViewOption3);
            final TextView textViewOptionTextType1 = (TextView) convertView.findViewById(R.id.textViewOptionTextType1);
            final TextView textViewOptionTextType2 = (TextView) convertView.findViewById(R.id.textViewOptionTextType2);
            final TextView textViewOptionTextType3 = (TextView) convertView.findViewById(R.id.textViewOptionTextType3);
            final ImageView imageViewRadioTextType1 = (ImageView) convertView.findViewById(R.id.imageViewRadioTextType1);
            final ImageView imageViewRadioTextType2 = (ImageView) convertView.findViewById(R.id.imageViewRadioTextType2);
            final ImageView imageViewRadioTextType3 = (ImageView) convertView.findViewById(R.id.imageViewRadioTextType3);
            final RelativeLayout submit = (RelativeLayout) convertView.findViewById(R.id.bottomBar);
            final TextView textViewSubmit = (TextView) convertView.findViewById(R.id.textViewSubmit);
            final LinearLayout optionTextTypeLL1 = (LinearLayout) convertView.findViewById(R.id.optionTextTypeLL1);
            final LinearLayout optionTextTypeLL2 = (LinearLayout) convertView.findViewById(R.id.optionTextTypeLL2);
            final LinearLayout optionTextTypeLL3 = (LinearLayout) convertView.findViewById(R.id.optionTextTypeLL3);
            final LinearLayout option1 = (LinearLayout) convertView.findViewById(R.id.option1);
            final LinearLayout option2 = (LinearLayout) convertView.findViewById(R.id.option2);
            final LinearLayout option3 = (LinearLayout) convertView.findViewById(R.id.option3);
            Glide.with(DONApplication.getInstance()).load(mCouponsList.get(position).getContest_image()).error(R.drawable.default_image_300_200).into(banner_image);
            // The submit button text carries the participation amount, for example the amount the
            // user is told to claim for taking part.
            textViewSubmit.setText(String.format(mContext.getString(R.string.claim_your_amount), mCouponsList.get(position).getParticipation_amount()));
            // The headline template is filled with three values in order (participation amount,
            // number of winners, winning amount) and then parsed as HTML.
            headLine.setText(Html.fromHtml(String.format(mContext.getString(R.string.participate_get_message), mCouponsList.get(position).getParticipation_amount(), mCouponsList.get(position).getNo_winners(), mCouponsList.get(position).getWinning_amount())));
            textViewQuestion.setText(mCouponsList.get(position).getQuestion());
            // The terms card appears only for non-empty contest terms, which are rendered as HTML.
            if(!mCouponsList.get(position).getContest_terms().isEmpty()){
                terms_and_condition.setText(Html.fromHtml(mCouponsList.get(position).getContest_terms()));
                terms_card.setVisibility(View.VISIBLE);
            }else{
                terms_card.setVisibility(View.GONE);
            }
            // Text contests show the text option group and hide the image group. Image contests do
            // the reverse. For any other contest type neither group's visibility is changed and no
            // option gets a click listener.
            if(mCouponsList.get(position).getContest_type().equalsIgnoreCase("text")){
                imageTypeOptionLL.setVisibility(View.GONE);
                textTypeOptionLL.setVisibility(View.VISIBLE);
                // Options are filled in order. With fewer than three answers, the first missing
                // index throws, the rest are skipped, and the options already set keep their text.
                try{
                    textViewOptionTextType1.setText(mCouponsList.get(position).getAnswerList().get(0).getText());
                    textViewOptionTextType2.setText(mCouponsList.get(position).getAnswerList().get(1).getText());
                    textViewOptionTextType3.setText(mCouponsList.get(position).getAnswerList().get(2).getText());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Each option marks its own radio icon, clears the other two, and stores its
                // 1-based index. Option 1 stores 1, not 0, to match the server's right-answer
                // numbering used in submitContest.
                optionTextTypeLL1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageViewRadioTextType1.setImageResource(R.drawable.ic_radiobox_marked_black_24dp);
                        imageViewRadioTextType2.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
                        imageViewRadioTextType3.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
                        selectedAnsPosition = 1;
                    }
                });
                optionTextTypeLL2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageViewRadioTextType1.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
                        imageViewRadioTextType2.setImageResource(R.drawable.ic_radiobox_marked_black_24dp);
                        imageViewRadioTextType3.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
                        selectedAnsPosition = 2;
                    }
                });
                optionTextTypeLL3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageViewRadioTextType1.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
                        imageViewRadioTextType2.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
                        imageViewRadioTextType3.setImageResource(R.drawable.ic_radiobox_marked_black_24dp);
                        selectedAnsPosition = 3;
                    }
                });
                // Records that a text contest page was built; like the other view events, it
                // repeats whenever this page is rebuilt.
                DONApplication.getInstance().trackEvent("Text Contest Content - Deals", "", "");
            }else if(mCouponsList.get(position).getContest_type().equalsIgnoreCase("image")){
                DONApplication.getInstance().trackEvent("Image Contest Content - Deals", "", "");
                imageTypeOptionLL.setVisibility(View.VISIBLE);
                textTypeOptionLL.setVisibility(View.GONE);
                // Image and caption loads sit in separate try blocks, so a short answer list that
                // breaks the image loop still lets the captions run, and the other way round.
                try{
                    Glide.with(DONApplication.getInstance()).load(mCouponsList.get(position).getAnswerList().get(0).getImage()).error(R.drawable.user).into(imageViewUser1);
                    Glide.with(DONApplication.getInstance()).load(mCouponsList.get(position).getAnswerList().get(1).getImage()).error(R.drawable.user).into(imageViewUser2);
                    Glide.with(DONApplication.getInstance()).load(mCouponsList.get(position).getAnswerList().get(2).getImage()).error(R.drawable.user).into(imageViewUser3);
                    // FIT_CENTER shows each option image whole inside its circular view.
                    imageViewUser1.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageViewUser2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageViewUser3.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    textViewOption1.setText(mCouponsList.get(position).getAnswerList().get(0).getText());
                    textViewOption2.setText(mCouponsList.get(position).getAnswerList().get(1).getText());
                    textViewOption3.setText(mCouponsList.get(position).getAnswerList().get(2).getText());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Same selection logic as the text options: marks the tapped radio, clears the
                // others, and stores the 1-based index.
                option1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageViewRadio1.setImageResource(R.drawable.ic_radiobox_marked_black_24dp);
                        imageViewRadio2.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
                        imageViewRadio3.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
                        selectedAnsPosition = 1;
                    }
                });
                option2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageViewRadio1.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
                        imageViewRadio2.setImageResource(R.drawable.ic_radiobox_marked_black_24dp);
                        imageViewRadio3.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
                        selectedAnsPosition = 2;
                    }
                });
                option3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageViewRadio1.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
                        imageViewRadio2.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
                        imageViewRadio3.setImageResource(R.drawable.ic_radiobox_marked_black_24dp);
                        selectedAnsPosition = 3;
                    }
                });
            }
            // Submission needs a registered user and a chosen option. Unregistered users get the
            // contest login dialog, and a missing choice gives a toast. Errors from submitContest
            // are caught right here, while the outer catch covers only missing resources.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Preferences.isUserRegistered(mContext)) {
                            if(selectedAnsPosition == -1){
                                Toast.makeText(mContext,R.string.please_select_one_option,Toast.LENGTH_LONG).show();
                            }else{
                                try{
                                    submitContest(position);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Utils.showLoginDialogForContest(mContext);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else if(mCouponsList.get(position).getInfo_type().equalsIgnoreCase("session_bonus")){
            // Session bonus page: a title, HTML-rendered terms as the description, and a banner
            // image. It has no click handling.
            convertView = inflater.inflate(R.layout.session_info_page, parent, false);
            final ImageView banner_image = (ImageView) convertView.findViewById(R.id.banner_image);
            final TextView title = (TextView) convertView.findViewById(R.id.title);
            final TextView description_text = (TextView) convertView.findViewById(R.id.description_text);
            title.setText(mCouponsList.get(position).getSession_title());
            description_text.setText(Html.fromHtml(mCouponsList.get(position).getTerms()));
            Glide.with(DONApplication.getInstance()).load(mCouponsList.get(position).getImage()).error(R.drawable.default_image_300_200).into(banner_image);
            DONApplication.getInstance().trackEvent("Daily Bonus", "Deals", "");
        }else if(mCouponsList.get(position).getInfo_type().equalsIgnoreCase("offer")){
            // App offer page. The offer type string selects the behaviour: "3" is treated as CPL
            // (registration button, first goal only, web flow), "2" marks an incentivised install,
            // and any other value is a plain install.
            convertView = inflater.inflate(R.layout.apps_detail_item, parent, false);
            final ImageView bannerImage = (ImageView) convertView.findViewById(R.id.banner_image);
            final ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
            final TextView appName = (TextView) convertView.findViewById(R.id.appName);
            final TextView headLine = (TextView) convertView.findViewById(R.id.headLine);
            final TextView downloadAndEarn = (TextView) convertView.findViewById(R.id.downloadAndEarn);
            final TextView downloadAndEarnValue = (TextView) convertView.findViewById(R.id.downloadAndEarnValue);
            final TextView appDescriptions = (TextView) convertView.findViewById(R.id.appDescription);
            final RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            final LinearLayout containerLL =(LinearLayout) convertView.findViewById(R.id.user_goals_container);
            final ScrollView scrollView   =(ScrollView)convertView.findViewById(R.id.scrollview);
            final RelativeLayout installNow = (RelativeLayout) convertView.findViewById(R.id.bottomBar);
            final RelativeLayout appProgress = (RelativeLayout) convertView.findViewById(R.id.app_progress);
            final TextView installButtonTxt = (TextView)convertView.findViewById(R.id.installNow);
            final LinearLayout ratingbar_layout = (LinearLayout)convertView.findViewById(R.id.ratingbar_layout);
            // A RatingBar's progress drawable is a layer list of background, secondary progress
            // and progress; index 2 is the filled-stars layer, which gets the tint.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.parseColor("#ffc926"), PorterDuff.Mode.SRC_ATOP);
            String bannerUrl = mCouponsList.get(position).getOffer_icon_url();
            String logoUrl = mCouponsList.get(position).getOffer_logo_url();
            String name = mCouponsList.get(position).getOffer_name();
            String description = mCouponsList.get(position).getOffer_description();
            String userIncome = mCouponsList.get(position).getOffer_user_income();
            List<UserGoal> userGoalsList= mCouponsList.get(position).getUserGoalsList();
            // Treats null, the literal text "null" and the empty string as no banner; in those
            // cases the logo URL is loaded into the banner slot instead.
            if(bannerUrl != null && !bannerUrl.equalsIgnoreCase("null") && !bannerUrl.isEmpty()){
                Glide.with(DONApplication.getInstance()).load(bannerUrl).error(R.drawable.default_image_300_200).into(bannerImage);
            }else {
                Glide.with(DONApplication.getInstance()).load(logoUrl).error(R.drawable.default_image_300_200).into(bannerImage);
            }
            // Cycles through five background drawables by position, so neighbouring pages differ.
            // For example, position 7 gives 7 % 5 = 2 and uses image_3. The background shows
            // behind the loaded image.
            switch (position % 5) {
                case 0:
                    bannerImage.setBackgroundResource(R.drawable.image_1);
                    break;
                case 1:
                    bannerImage.setBackgroundResource(R.drawable.image_2);
                    break;
                case 2:
                    bannerImage.setBackgroundResource(R.drawable.image_3);
                    break;
                case 3:
                    bannerImage.setBackgroundResource(R.drawable.image_4);
                    break;
                case 4:
                    bannerImage.setBackgroundResource(R.drawable.image_5);
                    break;
            }
            // The logo load has no error fallback, so a failed load leaves the view without an
            // image.
            Glide.with(DONApplication.getInstance()).load(logoUrl).into(logo);
            appName.setText(name);
            appDescriptions.setText(description);
            // The currency symbol is concatenated directly with the income string, with no
            // formatting of the amount.
            downloadAndEarnValue.setText(mContext.getResources().getString(R.string.ruppes_symbol) + "" +userIncome);
            headLine.setText(name);
            // The bar itself is always hidden here; the surrounding ratingbar_layout is shown or
            // hidden separately by offer type further down.
            ratingBar.setVisibility(View.GONE);
            if(userGoalsList.size() > 0 )
            {
                // Each goal gets its own inflated row that holds an amount line and a list of term
                // lines, and the row is appended to the goals container.
                for (UserGoal goalObject : userGoalsList){
                    View userInView  = mInflater.inflate(R.layout.app_terms_condns_benefits_row, null);
                    final RelativeLayout user_income = (RelativeLayout)userInView.findViewById(R.id.user_income);
                    final TextView userEarnPoint = (TextView)userInView.findViewById(R.id.downloadAndEarnValue);
                    final LinearLayout goals = (LinearLayout)userInView.findViewById(R.id.user_goals_view);
                    userEarnPoint.setText(String.format(mContext.getResources().getString(R.string.ruppes_symbol_text),goalObject.getAmount()));
                    // Type "1" offers never show a goal amount; for other types it is shown only
                    // when the amount is above zero.
                    if(mCouponsList.get(position).getOffer_type().equalsIgnoreCase("1")){
                        user_income.setVisibility(View.GONE);
                    }else{
                        if(goalObject.getAmount() > 0){
                            user_income.setVisibility(View.VISIBLE);
                        }else{
                            user_income.setVisibility(View.GONE);
                        }
                    }
                    // Terms are split on "|" and each part becomes a TextView rendered as HTML.
                    // StringTokenizer skips empty parts, so "Install||Open" gives two lines, not
                    // three.
                    StringTokenizer st = new StringTokenizer(goalObject.getTerms(), "|");
                    while (st.hasMoreTokens()) {
                        String singleTerm =st.nextToken();
                        TextView goal = new TextView(mContext);
                        goal.setTextColor(mContext.getResources().getColor(R.color.text_color_light_gray));
                        LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        prams.setMargins(5, 10, 5, 10);
                        goal.setLayoutParams(prams);
                        goals.addView(goal);
                        goal.setText(Html.fromHtml(singleTerm));
                    }
                    // The row is added before the type check below, so even a CPL offer shows its
                    // first goal.
                    containerLL.addView(userInView);
                    // CPL offers show only their first goal
                    if(mCouponsList.get(position).getOffer_type().equalsIgnoreCase("3")){
                        break;
                    }
                }
            }
            // An empty click listener still makes the view clickable, so taps on the progress
            // overlay are consumed instead of reaching the views beneath it.
            appProgress.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                }
            });
            // CPL offers use the server's button text when it is not blank after trimming, falling
            // back to the register_now string, and they hide the rating row.
            if(mCouponsList.get(position).getOffer_type().equalsIgnoreCase("3")){
                String btnTxt = mContext.getString(R.string.register_now);
                if(!mCouponsList.get(position).getButton_text().trim().isEmpty()){
                    btnTxt = mCouponsList.get(position).getButton_text();
                }
                installButtonTxt.setText(btnTxt);
                ratingbar_layout.setVisibility(View.GONE);
                DONApplication.getInstance().trackEvent("CPL", "Deals", "");
            }else{
                installButtonTxt.setText(R.string.install_now_text);
                ratingbar_layout.setVisibility(View.VISIBLE);
                // Types "2" and other non-CPL values differ only in the analytics label here; the
                // install click additionally flags type "2" as incentivised.
                if(mCouponsList.get(position).getOffer_type().equalsIgnoreCase("2")){
                    DONApplication.getInstance().trackEvent("Incent App", "Deals", "");
                }else{
                    DONApplication.getInstance().trackEvent("Non Incent App", "Deals", "");
                }
            }
            // For registered users, the package and name are stored both in static DONApplication
            // fields and in Preferences before leaving the app, and the progress overlay is
            // hidden. Unregistered users get a login dialog whose text depends on whether the
            // offer is CPL. Any exception, including a failed cast or a missing browser, is
            // printed and the tap does nothing more.
            installNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Preferences.isUserRegistered(mContext)) {
                            DONApplication.appInstalledPkgName = mCouponsList.get(position).getOffer_package();
                            DONApplication.installedAppName = mCouponsList.get(position).getOffer_name();
                            Preferences.setInstallAppsPkgName(mCouponsList.get(position).getOffer_package());
                            Preferences.setInstallAppName(mCouponsList.get(position).getOffer_name());
                            appProgress.setVisibility(View.GONE);
                            String redirectUrl = mCouponsList.get(position).getOffer_redirect_url();
                            if(mCouponsList.get(position).getOffer_type().equalsIgnoreCase("3")){
                                    // In-app CPL offers open CPLWebviewActivity with the user
                                    // agent, redirect and target URLs, name, amount, id and
                                    // thank-you settings. Otherwise the redirect URL plus the user
                                    // id opens in an external viewer.
                                    if(mCouponsList.get(position).isInApp()){
                                        Intent intent = new Intent(mContext, CPLWebviewActivity.class);
                                        intent.putExtra("user_agent",mCouponsList.get(position).getOffer_ua());
                                        intent.putExtra("redirectUrl", mCouponsList.get(position).getOffer_redirect_url());
                                        intent.putExtra("targetUrl", mCouponsList.get(position).getOffer_typage());
                                        intent.putExtra("name", mCouponsList.get(position).getOffer_name());
                                        intent.putExtra("amount",mCouponsList.get(position).getOffer_user_income());
                                        intent.putExtra("offer_id",mCouponsList.get(position).getOffer_id());
                                        intent.putExtra("exitFromWebOnThankyou",mCouponsList.get(position).isExitFromWebOnThankyou());
                                        intent.putExtra("ThankYouPageContent",mCouponsList.get(position).getThankYouPageContent());
                                        intent.putExtra("ThankYouMessage",mCouponsList.get(position).getThankYouMessage());

                                        ((AppCompatActivity)mContext).startActivityForResult(intent, 191);
                                    }else{
                                        try {
                                            // Parameters are appended with "&", so the redirect
                                            // URL is expected to already carry a query string. For
                                            // example, "...?o=5" becomes "...?o=5&uid=<user id>".
                                            // CPL links get no advertising id.
                                            Uri uri = Uri.parse(mCouponsList.get(position).getOffer_redirect_url() + "&uid=" + Preferences.getUserId(mContext));
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            mContext.startActivity(intent);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                DONApplication.getInstance().trackEvent("CPL", "Deals", "Click on Register");
                            }else {
                                if (mCouponsList.get(position).getOffer_type().equalsIgnoreCase("2")) {
                                    // Static flag marking that the install in progress earns a
                                    // reward, kept next to the package and name stored above.
                                    DONApplication.isIncentApp = true;
                                    DONApplication.getInstance().trackEvent("Incent App", "Deals", "Clicked");
                                } else {
                                    DONApplication.getInstance().trackEvent("Non Incent App", "Deals", "Clicked");
                                }
                                // Both the user id and the device advertising id are appended with
                                // "&". For example, "...?o=5" becomes "...?o=5&uid=<user
                                // id>&google_id=<advertising id>".
                                redirectUrl = redirectUrl+ "&uid=" + Preferences.getUserId(mContext);
                                Uri uri = Uri.parse(redirectUrl + "&google_id=" + Utils.getAndroidAdvertiserId(mContext));
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mContext.startActivity(intent);
                            }
                        } else {
                            if(mCouponsList.get(position).getOffer_type().equalsIgnoreCase("3")){
                                loginWarningDialog(mContext, mContext.getString(R.string.app_login_warning_msg_cpl));
                            }else{
                                loginWarningDialog(mContext, mContext.getString(R.string.app_login_warning_msg));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else if(mCouponsList.get(position).getInfo_type().equalsIgnoreCase("coupons")){
            ViewHolder holder1 = new ViewHolder();
            // isDeal arrives as a string and must be numeric: 1 builds the deal layout, 0 the
            // coupon layout. A non-numeric value throws out of getView, since this branch has no
            // try.
            int isDeal = Integer.parseInt(mCouponsList.get(position).getIsDeal());
            if (isDeal == 1) {
                convertView = inflater.inflate(R.layout.deals_detail_item, parent, false);
                final ImageView bannerImg = (ImageView) convertView.findViewById(R.id.banner_image);
                final ImageView logo = (ImageView) convertView.findViewById(R.id.detail_logo);
                final TextView title = (TextView) convertView.findViewById(R.id.title);
                final TextView headline = (TextView) convertView.findViewById(R.id.headline);
                final ImageView dislikeBtn = (ImageView) convertView.findViewById(R.id.dislike_btn);
                final ImageView likeBtn = (ImageView) convertView.findViewById(R.id.like_btn);
                final ImageView shareBtn = (ImageView) convertView.findViewById(R.id.share_btn);
                final TextView usedCount = (TextView) convertView.findViewById(R.id.people_used_count);
                final TextView verifiedDate = (TextView) convertView.findViewById(R.id.verified_date_txt);
                final TextView price_after_discount = (TextView) convertView.findViewById(R.id.price_after_discount);
                final TextView price = (TextView) convertView.findViewById(R.id.price);
                final TextView discountInPercent = (TextView) convertView.findViewById(R.id.discount_in_percent);
                final TextView description = (TextView) convertView.findViewById(R.id.description_text);

                final LinearLayout specificationsTable = (LinearLayout) convertView.findViewById(R.id.specifications_table);
                final LinearLayout termsAndConditionsLayout = (LinearLayout) convertView.findViewById(R.id.terms_and_conditions_rows);
                final TextView bottomPriceAfterDis = (TextView) convertView.findViewById(R.id.bottom_price_after_discount);
                final TextView bottomPrice = (TextView) convertView.findViewById(R.id.bottom_price);
                final TextView bottomDiscount = (TextView) convertView.findViewById(R.id.bottom_discount);
                final TextView buyNowTxt = (TextView) convertView.findViewById(R.id.buy_now_txt);
                final LinearLayout terms_and_condition_layout = (LinearLayout) convertView.findViewById(R.id.terms_and_condition_layout);
                final LinearLayout specification_layout = (LinearLayout) convertView.findViewById(R.id.specification_layout);
                final RelativeLayout buyNowBtn = (RelativeLayout) convertView.findViewById(R.id.bottomBar);
                final TextView viewAllOffer = (TextView) convertView.findViewById(R.id.viewAllOffer_btn);
                final CardView aSpecificationCard = (CardView) convertView.findViewById(R.id.specification_card);
                final CardView aTermsConditionCard = (CardView) convertView.findViewById(R.id.terms_and_condition_card);
                final View topTintLayout = convertView.findViewById(R.id.top_tint_layout);
                final RelativeLayout bottomTintLayout = (RelativeLayout)convertView.findViewById(R.id.bottom_tint_layout);
                final View tintLayout = convertView.findViewById(R.id.tint_layout);
                // Kept in a field shared by all deal pages rather than a local; the touch listener
                // below reads the field when a touch happens, not when the page is drawn.
                mDealScrollView =(ScrollView)convertView.findViewById(R.id.scrollview);
                title.setText(mCouponsList.get(position).getWebsiteName());
                viewAllOffer.setText(String.format(mContext.getString(R.string.view_all_offers), mCouponsList.get(position).getWebsiteName()));
                String imgUrl = mCouponsList.get(position).getCoverURL();
                // With a cover image, the top and bottom tint drawables are applied and the flat
                // tint is hidden. Without one, the tints go transparent, the flat tint overlay is
                // shown, and a placeholder is chosen by position % 5, as on the offer page.
                if(imgUrl != null && !imgUrl.equalsIgnoreCase("null") && !imgUrl.isEmpty()){
                    topTintLayout.setBackgroundResource(R.drawable.top_tint);
                    bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                    tintLayout.setVisibility(View.GONE);
                    Glide.with(DONApplication.getInstance()).load(mCouponsList.get(position).getCoverURL()).error(R.drawable.default_image_300_200).into(bannerImg);
                }else {
                    topTintLayout.setBackgroundResource(android.R.color.transparent);
                    bottomTintLayout.setBackgroundResource(android.R.color.transparent);
                    tintLayout.setVisibility(View.VISIBLE);
                    switch (position % 5) {
                        case 0:
                            bannerImg.setImageResource(R.drawable.image_1);
                            break;
                        case 1:
                            bannerImg.setImageResource(R.drawable.image_2);
                            break;
                        case 2:
                            bannerImg.setImageResource(R.drawable.image_3);
                            break;
                        case 3:
                            bannerImg.setImageResource(R.drawable.image_4);
                            break;
                        case 4:
                            bannerImg.setImageResource(R.drawable.image_5);
                            break;
                    }
                }
                // The logo is shown when its URL is neither null nor the text "null", and falls
                // back to the launcher icon if loading fails; otherwise the logo view is removed
                // from the layout.
                if(mCouponsList.get(position).getLogo_url() != null && !mCouponsList.get(position).getLogo_url().equalsIgnoreCase("null")) {
                    Glide.with(DONApplication.getInstance()).load(mCouponsList.get(position).getLogo_url()).error(R.drawable.ic_launcher).into(logo);
                    logo.setVisibility(View.VISIBLE);
                }else {
                    logo.setVisibility(View.GONE);
                }
                headline.setText(Html.fromHtml(mCouponsList.get(position).getTitle()));
                // Hits must be an integer string; viewCountChanged increments this same field and
                // triggers a redraw.
                int viewCount = Integer.parseInt(mCouponsList.get(position).getHits());
                usedCount.setText(String.format(mContext.getString(R.string.people_used_count_txt), viewCount));
                // getAppDate returns an empty string when the stored date does not match its input
                // pattern, so the label then shows no date.
                verifiedDate.setText(String.format(mContext.getString(R.string.verified_on_txt), getAppDate(mCouponsList.get(position).getDateVerified())));
                price_after_discount.setText(mContext.getString(R.string.ruppes_symbol)+" "+mCouponsList.get(position).getDiscountByValue());
                // Adds the no-code-required note after the description, inserting ". " only when
                // the description does not already end with a period. For example, "Flat 20% off"
                // becomes "Flat 20% off. " followed by the note.
                if(mCouponsList.get(position).getDescription().endsWith(".")){
                    description.setText(Html.fromHtml(mCouponsList.get(position).getDescription())+" "+mContext.getString(R.string.no_coupon_code_required));
                }else {
                    description.setText(Html.fromHtml(mCouponsList.get(position).getDescription()) + ". " + mContext.getString(R.string.no_coupon_code_required));
                }
                bottomPriceAfterDis.setText(mContext.getString(R.string.ruppes_symbol)+" "+mCouponsList.get(position).getDiscountByValue());
                int priceAfterDiscount = 0;
                String discount ="";
                // A positive fixed discount is subtracted from the total price, for example 1000 -
                // 150 = 850. Otherwise the percentage is applied with integer maths, for example
                // 999 at 15 % gives 999 - (14985 / 100) = 999 - 149 = 850. Only the percentage
                // path shows the struck-through original price, and only it treats a null or
                // "null" total as 0.
                if(Integer.parseInt(mCouponsList.get(position).getDiscountByValue())>0){
                    discount = String.format(mContext.getString(R.string.deal_discount_by_value_text), mCouponsList.get(position).getDiscountByValue());
                    int amount=Integer.parseInt(mCouponsList.get(position).getTotal_price());
                    int discountVal=Integer.parseInt(mCouponsList.get(position).getDiscountByValue());
                    priceAfterDiscount=amount-discountVal;
                }else{
                    discount = String.format(mContext.getString(R.string.deal_discount_text),mCouponsList.get(position).getDiscountByPercentage());
                    int amount= 0;
                    if(mCouponsList.get(position).getTotal_price() != null && !mCouponsList.get(position).getTotal_price().equalsIgnoreCase("null")){
                        amount = Integer.parseInt(mCouponsList.get(position).getTotal_price());
                    }
                    int discountInPercentVal=Integer.parseInt(mCouponsList.get(position).getDiscountByPercentage());
                    priceAfterDiscount=amount-((amount*discountInPercentVal)/100);
                    bottomPrice.setText(String.valueOf(amount));
                    bottomPrice.setPaintFlags(bottomPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
                    price.setText(String.valueOf(amount));
                    price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                bottomDiscount.setText(discount);
                discountInPercent.setText(mCouponsList.get(position).getDiscount());
                // Clamps the result at zero, for example a total of 100 with a fixed discount of
                // 150 would give -50 and is shown as 0.
                if(priceAfterDiscount < 0){
                    priceAfterDiscount = 0;
                }
                // Both price labels are overwritten with the computed price, replacing the raw
                // discount value set on them earlier.
                bottomPriceAfterDis.setText(String.format(mContext.getString(R.string.ruppes_symbol_text),priceAfterDiscount));
                price_after_discount.setText(String.format(mContext.getString(R.string.ruppes_symbol_text),priceAfterDiscount));
                // Specifications are shown only when the value is not null, "null", "false" or
                // empty; otherwise the card and its section are hidden.
                if(mCouponsList.get(position).getSpecifications() != null && !mCouponsList.get(position).getSpecifications().equalsIgnoreCase("null") && !mCouponsList.get(position).getSpecifications().equalsIgnoreCase("false") && !mCouponsList.get(position).getSpecifications().isEmpty()){
                    aSpecificationCard.setVisibility(View.VISIBLE);
                    specification_layout.setVisibility(View.VISIBLE);
                    specificationsTable.setVisibility(View.VISIBLE);
                    // Specifications come as "key,value|key,value|..."
                    StringTokenizer st = new StringTokenizer(mCouponsList.get(position).getSpecifications(), "|");
                    while (st.hasMoreTokens()) {
                        // Each pair is split on commas and only the first two parts are used:
                        // "Size,10,20" shows key "Size" and value "10". A pair without a comma has
                        // no second part, and reading it throws out of getView.
                        String[] keyValue = st.nextToken().split(",");
                        LinearLayout row = new LinearLayout(mContext);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        row.setLayoutParams(lp);
                        TextView key = new TextView(mContext);
                        // Key and value both have weight 1.0 with MATCH_PARENT width, so the two
                        // columns split the row width evenly.
                        LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                        prams.gravity = Gravity.CENTER_VERTICAL;
                        prams.setMargins(5, 10, 5, 10);
                        key.setLayoutParams(prams);
                        key.setText(keyValue[0]);
                        key.setGravity(Gravity.LEFT);
                        key.setEllipsize(TextUtils.TruncateAt.END);
                        TextView value = new TextView(mContext);
                        LinearLayout.LayoutParams prams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                        prams1.setMargins(5, 10, 5, 10);
                        prams1.gravity = Gravity.CENTER_VERTICAL;
                        value.setLayoutParams(prams1);
                        value.setText(keyValue[1]);
                        value.setGravity(Gravity.LEFT);
                        value.setEllipsize(TextUtils.TruncateAt.END);
                        row.addView(key);
                        row.addView(value);
                        specificationsTable.addView(row);
                    }
                }else{
                    specification_layout.setVisibility(View.GONE);
                    aSpecificationCard.setVisibility(View.GONE);
                }
                // Full terms are split on "|" like the goal terms; each non-empty part is rendered
                // as HTML and placed into the bullet template, one TextView per part.
                if (mCouponsList.get(position).getFullTerms() != null && !mCouponsList.get(position).getFullTerms().equalsIgnoreCase("null") && !mCouponsList.get(position).getFullTerms().isEmpty()) {
                    terms_and_condition_layout.setVisibility(View.VISIBLE);
                    aTermsConditionCard.setVisibility(View.VISIBLE);
                    StringTokenizer st = new StringTokenizer(mCouponsList.get(position).getFullTerms(), "|");
                    while (st.hasMoreTokens()) {
                        TextView goal = new TextView(mContext);
                        LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        prams.setMargins(5, 10, 5, 10);
                        goal.setLayoutParams(prams);
                        goal.setTextColor(mContext.getResources().getColor(R.color.text_color_light_gray));
                        goal.setText(String.format(mContext.getString(R.string.text_start_with_bullet), Html.fromHtml(st.nextToken())));
                        termsAndConditionsLayout.addView(goal);
                    }
                }else{
                    terms_and_condition_layout.setVisibility(View.GONE);
                    aTermsConditionCard.setVisibility(View.GONE);
                }
                // The starting thumb icons come from the local database. If a coupon is flagged
                // both disliked and liked, the disliked state wins because it is checked first.
                String couponId = mCouponsList.get(position).getId();
                boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
                boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);
                if (isDisLiked) {
                    likeBtn.setImageResource(R.drawable.ic_thumb_up_outline_grey600_24dp);
                    dislikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_black_24dp);
                } else if (isLiked) {
                    likeBtn.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
                    dislikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_grey600_24dp);
                } else {
                    likeBtn.setImageResource(R.drawable.ic_thumb_up_outline_grey600_24dp);
                    dislikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_grey600_24dp);
                }
                // Deals have no code to copy, so buying only shows the confirmation dialog, which
                // opens the landing page if the user confirms, and records the click.
                buyNowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String url = mCouponsList.get(position).getLandingPageURL();
                            String des = String.format(mContext.getString(R.string.deal_activated_msg), mCouponsList.get(position).getWebsiteName());
                            openLandingPageUrlDialog(mContext.getString(R.string.deal_activated), des, url, mCouponsList.get(position).getWebsiteName());
                            DONApplication.getInstance().trackEvent("Offer Detail Screen", mCouponsList.get(position).getTitle(), "Buy Clicked");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Captured as final so the share listener can hand this exact page to shareContent
                // through _screenshotView.
                final View screenshotView = convertView;
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            _screenshotView = screenshotView;
                            _position = position;
                            // From API 23, a missing storage write permission triggers a request
                            // and the share waits for that result. Otherwise the screenshot share
                            // runs at once. The share event is recorded in both cases.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(mContext,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                Utils.requestPermission(mContext, COUPONS_DETAIL_ADAPTER_STATUS);
                            } else {
                                shareContent(true);
                            }
                            DONApplication.getInstance().trackEvent("Share", "Offer", mCouponsList.get(position).getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Opens the store-wide offer list, passing the website name as the search keyword
                // along with its logo URL, categories and website id.
                viewAllOffer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent in = new Intent(mContext, ViewAllOffersActivity.class);
                            in.putExtra("keyword", mCouponsList.get(position).getWebsiteName());
                            in.putExtra("ICON_URL",mCouponsList.get(position).getLogo_url());
                            in.putExtra("categories",mCouponsList.get(position).getCategories());
                            in.putExtra("website_id",mCouponsList.get(position).getWebsiteID());
                            mContext.startActivity(in);
                            DONApplication.getInstance().trackEvent("Offers Detail Screen", "View All", mCouponsList.get(position).getWebsiteName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Acts only when the coupon is not already liked. If it was disliked, the server
                // call sends "+1" for likes and "-1" to withdraw the dislike; otherwise only "+1".
                // The icons, the local database, a toast, analytics and a page-like prompt follow.
                // Only missing-resource errors are caught here.
                likeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String couponId = mCouponsList.get(position).getId();
                            boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);
                            if (!isLiked) {
                                boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
                                if (isDisLiked) {
                                    Utils.markLikeOrDisLike(mContext, couponId, "+1", "-1", "");
                                } else {
                                    Utils.markLikeOrDisLike(mContext, couponId, "+1", "", "");
                                }
                                likeBtn.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
                                dislikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_grey600_24dp);
                                DONApplication.getInstance().getDONDatabase().setCouponLiked(Preferences.getUserId(mContext), couponId);
                                Toast.makeText(mContext, R.string.liked, Toast.LENGTH_SHORT).show();
                                DONApplication.getInstance().trackEvent("Like", "Offer", mCouponsList.get(position).getTitle());
                                Utils.likeDONFbPageForOfferLike(mContext);
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The dislike flow, including asking for a reason, lives in Utils; both thumb
                // views are passed so it can update their icons.
                dislikeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String couponId = mCouponsList.get(position).getId();
                            Utils.showDialogForDisLikeReason(mContext, couponId, mCouponsList.get(position).getTitle(), likeBtn, dislikeBtn, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Shows or hides the toolbar by swipe direction when the content is scrollable
                mDealScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = event.getActionMasked();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                initialY = event.getY();
                                break;
                            case MotionEvent.ACTION_UP: {
                                float finalY = event.getY();
                                final int measuredHeight = mDealScrollView.getMeasuredHeight();
                                final int scrollHeight = mDealScrollView.getChildAt(0).getHeight();
                                // Toggles only when the content is at least 60 px taller than the
                                // scroll view. For example, a 1000 px view with 1050 px content
                                // gives -50, which is not below the threshold, so nothing happens.
                                // It passes true when the finger ends lower than it started, false
                                // when higher, and nothing when equal. Returning false leaves
                                // normal scrolling intact.
                                if (measuredHeight - scrollHeight <= -60) {
                                    if (initialY < finalY) {
                                        CouponsAndDealsDetailActivity.hideAndShowtoolbar(true);
                                    }
                                    if (initialY > finalY) {
                                        CouponsAndDealsDetailActivity.hideAndShowtoolbar(false);
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });
                // Reports a view each time the page is built; since pages are rebuilt rather than
                // reused, revisiting a page reports it again.
                Utils.couponViewed(mCouponsList.get(position).getId());
            } else if (isDeal == 0) {
                // Coupon page: like the deal page but without prices or specifications, with a
                // description that gets no extra note, and a button that reveals and copies the
                // code.
                convertView = inflater.inflate(R.layout.coupons_detail_item, parent, false);
                final ImageView bannerImg = (ImageView) convertView.findViewById(R.id.banner_image);
                final ImageView logo = (ImageView) convertView.findViewById(R.id.detail_logo);
                final TextView title = (TextView) convertView.findViewById(R.id.title);
                final TextView headline = (TextView) convertView.findViewById(R.id.headline);
                final ImageView dislikeBtn = (ImageView) convertView.findViewById(R.id.dislike_btn);
                final ImageView likeBtn = (ImageView) convertView.findViewById(R.id.like_btn);
                final ImageView shareBtn = (ImageView) convertView.findViewById(R.id.share_btn);
                final TextView usedCount = (TextView) convertView.findViewById(R.id.people_used_count);
                final TextView verifiedDate = (TextView) convertView.findViewById(R.id.verified_date_txt);
                final TextView description = (TextView) convertView.findViewById(R.id.description_text);
                final LinearLayout termsAndConditionsLayout = (LinearLayout) convertView.findViewById(R.id.terms_and_conditions_rows);
                final TextView buyNowTxt = (TextView) convertView.findViewById(R.id.buy_now_txt);
                final RelativeLayout buyNowBtn = (RelativeLayout) convertView.findViewById(R.id.bottomBar);
                final TextView viewAllOffer = (TextView) convertView.findViewById(R.id.viewAllOffer_btn);
                final LinearLayout terms_and_condition_layout = (LinearLayout) convertView.findViewById(R.id.terms_and_condition_layout);
                final CardView aTermsConditionCard = (CardView) convertView.findViewById(R.id.terms_and_condition_card);
                final View topTintLayout = convertView.findViewById(R.id.top_tint_layout);
                final RelativeLayout bottomTintLayout = (RelativeLayout)convertView.findViewById(R.id.bottom_tint_layout);
                final View tintLayout = convertView.findViewById(R.id.tint_layout);
                mCouponScrollView =(ScrollView)convertView.findViewById(R.id.scrollview);
                title.setText(mCouponsList.get(position).getWebsiteName());
                // When built for sharing, the code appears right away instead of waiting for a
                // tap.
                if(isShare) {
                    buyNowTxt.setText(mCouponsList.get(position).getCouponCode());
                }
                String imgUrl = mCouponsList.get(position).getCoverURL();
                if(imgUrl != null && !imgUrl.equalsIgnoreCase("null") && !imgUrl.isEmpty()){
                    topTintLayout.setBackgroundResource(R.drawable.top_tint);
                    bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                    tintLayout.setVisibility(View.GONE);
                    Glide.with(DONApplication.getInstance()).load(mCouponsList.get(position).getCoverURL()).error(R.drawable.default_image_300_200).into(bannerImg);
                }else {
                    topTintLayout.setBackgroundResource(android.R.color.transparent);
                    bottomTintLayout.setBackgroundResource(android.R.color.transparent);
                    tintLayout.setVisibility(View.VISIBLE);
                    switch (position % 5) {
                        case 0:
                            bannerImg.setImageResource(R.drawable.image_1);
                            break;
                        case 1:
                            bannerImg.setImageResource(R.drawable.image_2);
                            break;
                        case 2:
                            bannerImg.setImageResource(R.drawable.image_3);
                            break;
                        case 3:
                            bannerImg.setImageResource(R.drawable.image_4);
                            break;
                        case 4:
                            bannerImg.setImageResource(R.drawable.image_5);
                            break;
                    }
                }
                if(mCouponsList.get(position).getLogo_url() != null && !mCouponsList.get(position).getLogo_url().equalsIgnoreCase("null")) {
                    Glide.with(DONApplication.getInstance()).load(mCouponsList.get(position).getLogo_url()).error(R.drawable.ic_launcher).into(logo);
                    logo.setVisibility(View.VISIBLE);
                }else {
                    logo.setVisibility(View.GONE);
                }
                viewAllOffer.setText(String.format(mContext.getString(R.string.view_all_offers), mCouponsList.get(position).getWebsiteName()));
                headline.setText(Html.fromHtml(mCouponsList.get(position).getTitle()));
                int viewCount = Integer.parseInt(mCouponsList.get(position).getHits());
                usedCount.setText(String.format(mContext.getString(R.string.people_used_count_txt), viewCount));
                verifiedDate.setText(String.format(mContext.getString(R.string.verified_on_txt), getAppDate(mCouponsList.get(position).getDateVerified())));
                description.setText(Html.fromHtml(mCouponsList.get(position).getDescription()));
                if (mCouponsList.get(position).getFullTerms() != null && !mCouponsList.get(position).getFullTerms().equalsIgnoreCase("null") && !mCouponsList.get(position).getFullTerms().isEmpty()) {
                    aTermsConditionCard.setVisibility(View.VISIBLE);
                    terms_and_condition_layout.setVisibility(View.VISIBLE);
                    StringTokenizer st = new StringTokenizer(mCouponsList.get(position).getFullTerms(), "|");
                    while (st.hasMoreTokens()) {
                        TextView goal = new TextView(mContext);
                        LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        prams.setMargins(5, 10, 5, 10);
                        goal.setLayoutParams(prams);
                        goal.setTextColor(mContext.getResources().getColor(R.color.text_color_light_gray));
                        goal.setText(String.format(mContext.getString(R.string.text_start_with_bullet), Html.fromHtml(st.nextToken())));
                        termsAndConditionsLayout.addView(goal);
                    }
                }else{
                    terms_and_condition_layout.setVisibility(View.GONE);
                    aTermsConditionCard.setVisibility(View.GONE);
                }
                String couponId = mCouponsList.get(position).getId();
                boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
                boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);
                if (isDisLiked) {
                    likeBtn.setImageResource(R.drawable.ic_thumb_up_outline_grey600_24dp);
                    dislikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_black_24dp);
                } else if (isLiked) {
                    likeBtn.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
                    dislikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_grey600_24dp);
                } else {
                    likeBtn.setImageResource(R.drawable.ic_thumb_up_outline_grey600_24dp);
                    dislikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_grey600_24dp);
                }
                // Copies the code to the clipboard, shows it on the button, logs a
                // "Coupon_code_viewed_" event with the site name appended, then shows a dialog
                // whose title carries the code. The title is formatted with Locale.US so digits in
                // the code format the same on every device locale.
                buyNowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            copyToClipBoard(mCouponsList.get(position).getCouponCode());
                            buyNowTxt.setText(mCouponsList.get(position).getCouponCode());
                            String url = mCouponsList.get(position).getLandingPageURL();
                            trackAppsFlyerInAppEvent("Coupon_code_viewed_" + mCouponsList.get(position).getWebsiteName());
                            String des = String.format(mContext.getString(R.string.coupon_code_copied_msg), mCouponsList.get(position).getWebsiteName());
                            String title = String.format(Locale.US, mContext.getString(R.string.code_copied_text), mCouponsList.get(position).getCouponCode());
                            openLandingPageUrlDialog(title, des, url, mCouponsList.get(position).getWebsiteName());
                            DONApplication.getInstance().trackEvent("Offer Detail Screen", mCouponsList.get(position).getTitle(), "Coupon Copied");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                final View screenshotView = convertView;
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            _screenshotView = screenshotView;
                            _position = position;
                            // The code is written into the button before sharing, so the
                            // screenshot taken by shareContent shows it when sharing runs
                            // immediately.
                            buyNowTxt.setText(mCouponsList.get(position).getCouponCode());
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(mContext,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                Utils.requestPermission(mContext, COUPONS_DETAIL_ADAPTER_STATUS);
                            } else {
                                shareContent(true);
                            }
                            DONApplication.getInstance().trackEvent("Share", "Offer", mCouponsList.get(position).getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                viewAllOffer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent in = new Intent(mContext, ViewAllOffersActivity.class);
                            in.putExtra("keyword", mCouponsList.get(position).getWebsiteName());
                            in.putExtra("ICON_URL",mCouponsList.get(position).getLogo_url());
                            in.putExtra("categories",mCouponsList.get(position).getCategories());
                            in.putExtra("website_id",mCouponsList.get(position).getWebsiteID());
                            mContext.startActivity(in);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Outside the try, so the event is recorded even when starting the
                        // activity failed.
                        DONApplication.getInstance().trackEvent("Offers Detail Screen", "View All", mCouponsList.get(position).getWebsiteName());
                    }
                });
                likeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String couponId = mCouponsList.get(position).getId();
                            boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);
                            if (!isLiked) {
                                likeBtn.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
                                dislikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_grey600_24dp);
                                // Works out the dislike adjustment inline: "-1" when the coupon
                                // was disliked, empty otherwise, matching the two calls used on
                                // the deal page.
                                Utils.markLikeOrDisLike(mContext, couponId, "+1", DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId) ? "-1" : "", "");
                                DONApplication.getInstance().getDONDatabase().setCouponLiked(Preferences.getUserId(mContext), couponId);
                                Toast.makeText(mContext, R.string.liked, Toast.LENGTH_SHORT).show();
                                DONApplication.getInstance().trackEvent("Like", "Offer", mCouponsList.get(position).getTitle());
                                Utils.likeDONFbPageForOfferLike(mContext);
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                dislikeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String couponId = mCouponsList.get(position).getId();
                            Utils.showDialogForDisLikeReason(mContext, couponId, mCouponsList.get(position).getTitle(), likeBtn, dislikeBtn, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Shows or hides the toolbar by swipe direction when the content is scrollable
                mCouponScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = event.getActionMasked();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                initialY = event.getY();
                                break;
                            case MotionEvent.ACTION_UP: {
                                float finalY = event.getY();
                                final int measuredHeight = mCouponScrollView.getMeasuredHeight();
                                final int scrollHeight = mCouponScrollView.getChildAt(0).getHeight();
                                // Unlike the deal page's 60 px margin, any content taller than the
                                // scroll view allows the toolbar toggle here.
                                if (measuredHeight - scrollHeight < 0) {
                                    if (initialY < finalY) {
                                        CouponsAndDealsDetailActivity.hideAndShowtoolbar(true);
                                    }
                                    if (initialY > finalY) {
                                        CouponsAndDealsDetailActivity.hideAndShowtoolbar(false);
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });
                Utils.couponViewed(mCouponsList.get(position).getId());
            }
        }
        // For known types this is the freshly inflated page. For unknown types it is whatever view
        // the list passed in, which may be null or a recycled page.
        return convertView;
    }
    private ScrollView mCouponScrollView;
    private ScrollView mDealScrollView;
    /**
     * Touch-down Y position shared by both scroll listeners; each ACTION_UP compares against the
     * most recent ACTION_DOWN on either scroll view.
     */
    float initialY;
    /**
     * Increments the hit count of the first entry whose id equals cid, for example "12" becomes
     * "13", then redraws the list. The redraw happens even when no id matched. The stored hits
     * must be an integer string or parsing throws.
     */
    public void viewCountChanged(String cid) {
        for (CouponDetails detail : mCouponsList) {
            if (cid.equals(detail.getId())) {
                String count = detail.getHits();
                Integer viewCount = Integer.parseInt(count);
                detail.setHits(String.valueOf(++viewCount));
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reformats the server timestamp from "yyyy-MM-dd hh:mm:ss" to "dd MMM yyyy" using the
     * device's default locale for month names. A string that does not parse gives an empty result
     * instead of an exception.
     */
    public String getAppDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat newSDF = new SimpleDateFormat("dd MMM yyyy");
        String dateTxt = "";
        try {
            Date aDate = sdf.parse(date);
            dateTxt = newSDF.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTxt;
    }

    /**
     * Places the code on the system clipboard as plain text under the label "Coupon Code",
     * replacing what was there.
     */
    void copyToClipBoard(String text) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Coupon Code", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Shows a confirm dialog with the description. Confirming opens the landing URL inside
     * WebViewShoppingActivity and logs "Offer_used_" with the site name appended, while cancel
     * only dismisses. Failures while building or showing the dialog are printed and swallowed.
     */
    void openLandingPageUrlDialog(String title, String description, final String url, final String name) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setMessage(description).setPositiveButton(R.string.open_site, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mContext, WebViewShoppingActivity.class);
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                    trackAppsFlyerInAppEvent("Offer_used_" + name);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Share text is the title, a new line, the site's offer page address built from the coupon id,
     * then the localized share line followed directly by the app's short URL from Preferences.
     */
    private String getCouponShareText(String title, String id) {
        return title + "\nhttps://www.offers-app.example/offers/" + id
                + "/\n" + mContext.getString(R.string.coupon_share_text)
                + Preferences.getDonShortUrl();
    }

    /**
     * Sends the same content-view event to three analytics libraries: AppsFlyer as
     * "af_content_view", Facebook as "fb_mobile_content_view" with the user id, and Yandex Metrica
     * as "content_view". Each call has its own try, so a failure in one does not stop the others.
     */
    void trackAppsFlyerInAppEvent(String event) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_param_1", event);
            AppsFlyerLib.getInstance().trackEvent(mContext, "af_content_view", eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            Bundle params = new Bundle();
            params.putString("fb_description", event);
            params.putString("fb_uid", "UID: " + Preferences.getUserId(mContext));
            AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
            logger.logEvent("fb_mobile_content_view", params);
        }catch (Exception e){
        }
        try{
            Map<String,Object> eventAttributes = new HashMap<String, Object>();
            eventAttributes.put("param_1", event);
            YandexMetrica.reportEvent("content_view", eventAttributes);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, works out the correct answer text and whether the pick counts as
     * correct, then sends the answer with a GET request. The response code chooses the next
     * screen: 200 opens the thank-you screen, 201 opens the not-eligible or already-participated
     * screen, and 205 asks for login again. Any other code only closes the dialog.
     */
    void submitContest(int position){
        try {
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(mContext);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        } catch (Exception e) {
            Log.e("Exception", "" +e);
        }
        try{
            // The server's right answer is 1-based, so "2" reads index 1 of the answer list. A
            // non-numeric or out-of-range value leaves answer unchanged from the last submission.
            answer = mCouponsList.get(position).getAnswerList().get(Integer.parseInt(mCouponsList.get(position).getRight_answer()) - 1).getText();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("uid",""+Preferences.getUserId(mContext));
        params.add("contest_id",mCouponsList.get(position).getContest_id());
        // For question type "1" the pick counts as correct only when its 1-based index matches the
        // right answer (picking 3 when the answer is "3" is correct). Type "2" counts any pick as
        // correct, and every other type counts as wrong.
        if(String.valueOf(selectedAnsPosition).equals(mCouponsList.get(position).getRight_answer()) && mCouponsList.get(position).getQuestion_type().equalsIgnoreCase("1")){
            isCorrectAnswer = true;
        }else if(mCouponsList.get(position).getQuestion_type().equalsIgnoreCase("2")){
            isCorrectAnswer = true;
        }else{
            isCorrectAnswer = false;
        }
        // The chosen 1-based option goes to the server under this name, whatever the question
        // type.
        params.add("CorrectAnswerPosition",""+selectedAnsPosition);
        params.add("language",Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        // The location parameter is sent only when a location has been stored.
        if(!location.isEmpty()){
            params.add("location",location);
        }
        params.add("ver", "2");
        // The token is derived for this exact endpoint address, so it has to change together with
        // the request URL below.
        String token = Utils.getToken(mContext, "https://www.offers-app.example/api/sendContestAnswerV2.php");
        params.add("token", token);
        // loopj constructor arguments: no workaround for missing-response errors, port 80 for HTTP
        // and port 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // Passing a null context means the request is not tied to an activity for cancellation;
        // the callbacks use mContext directly.
        client.get(null, "https://www.offers-app.example/api/sendContestAnswerV2.php", params, new JsonHttpResponseHandler() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Every callback dismisses the dialog before doing anything else, so it closes on
                // success, on every failure form, and on unknown response codes.
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                try {
                    if(response.getString("response_code").equalsIgnoreCase("200")){
                        // A missing eligibility field throws here and is caught below, so no
                        // screen opens and the participation flags stay unchanged.
                        boolean isEligibleForContest = response.getBoolean("isEligibleForContest");
                        Preferences.setIsEligibleForContest(isEligibleForContest);
                        // Marks today's contest as done, whatever the eligibility result.
                        Preferences.setIsParticipatedInContestToday(true);
                        String message =  "";
                        if(!isEligibleForContest){
                            try{
                                response.getString("message_s");
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        // Clears the static contest-app flag once the answer has been accepted.
                        DONApplication.isAppForContest = false;
                        String msgText = response.getString("message");
                        String buttonText = response.getString("buttonText");
                        Intent intent = new Intent(mContext, ContestThankYouActivity.class);
                        intent.putExtra("isCorrectAnswer", isCorrectAnswer);
                        intent.putExtra("isEligibleForContest", isEligibleForContest);
                        intent.putExtra("answer", answer);
                        intent.putExtra("message", message);
                        intent.putExtra("isFromDetail", true);
                        intent.putExtra("msgText", msgText);
                        intent.putExtra("buttonText", buttonText);
                        intent.putExtra("participation_amount", mCouponsList.get(position).getParticipation_amount());
                        intent.putExtra("contestType", mCouponsList.get(position).getQuestion_type());
                        mContext.startActivity(intent);
                        if(mCouponsList.get(position).getContest_type().equalsIgnoreCase("image")){
                            if(isCorrectAnswer){
                                DONApplication.getInstance().trackEvent("Image Contest Content - Deals","Submit","Success with Correct QuizAnswer");
                            }else{
                                DONApplication.getInstance().trackEvent("Image Contest Content - Deals","Submit","Success with Wrong QuizAnswer");
                            }
                        }
                        else if(mCouponsList.get(position).getContest_type().equalsIgnoreCase("text")){
                            if(isCorrectAnswer){
                                DONApplication.getInstance().trackEvent("Text Contest Content - Deals","Submit","Success with Correct QuizAnswer");
                            }else{
                                DONApplication.getInstance().trackEvent("Text Contest Content - Deals","Submit","Success with Wrong QuizAnswer");
                            }
                        }
                    } else if(response.getString("response_code").equalsIgnoreCase("201")){
                            // Eligibility defaults to true, so if the flag cannot be read the
                            // already-participated screen opens; the Preferences flags are written
                            // only when the flag was read.
                            boolean isEligibleForContest = true;
                        try {
                            isEligibleForContest = response.getBoolean("isEligibleForContest");
                            Preferences.setIsEligibleForContest(isEligibleForContest);
                            Preferences.setIsParticipatedInContestToday(true);
                            if(!isEligibleForContest){
                                response.getString("message_s");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String message = response.getString("message");
                        // Not eligible opens ContestNotEligibleActivity. Eligible means the user
                        // has already taken part today and opens AlreadyParticipatedActivity. Each
                        // path records an analytics label for image or text contests.
                        if(!isEligibleForContest){
                            Intent intent = new Intent(mContext, ContestNotEligibleActivity.class);
                            intent.putExtra("message", message);
                            intent.putExtra("isFromDetail", true);
                            mContext.startActivity(intent);
                            if(mCouponsList.get(position).getContest_type().equalsIgnoreCase("image")){
                                DONApplication.getInstance().trackEvent("Image Contest Content - Deals","Submit","Need to Download app to Participate");
                            }else{
                                DONApplication.getInstance().trackEvent("Text Contest Content - Deals","Submit","Need to Download app to Participate");
                            }
                        }else{
                            Intent intent = new Intent(mContext,AlreadyParticipatedActivity.class);
                            intent.putExtra("message", message);
                            mContext.startActivity(intent);
                            if(mCouponsList.get(position).getContest_type().equalsIgnoreCase("image")){
                                DONApplication.getInstance().trackEvent("Image Contest Content - Deals","Submit","Already Participated in Today's Contest");
                            }else{
                                DONApplication.getInstance().trackEvent("Text Contest Content - Deals","Submit","Already Participated in Today's Contest");
                            }
                        }
                    }else if(response.getString("response_code").equalsIgnoreCase("205")) {
                        // Code 205 asks the user to log in again; no contest screen opens.
                        Utils.showReLoginDialog(mContext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            // The three failure overloads cover error bodies that are a JSON object, plain text,
            // or a JSON array; all close the dialog and show the same toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(mContext,R.string.failed_to_submit,Toast.LENGTH_LONG).show();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(mContext,R.string.failed_to_submit,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(mContext,R.string.failed_to_submit,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a login prompt on the given context. The login button opens RegistrationActivity with
     * isFromContentPage set to true, and cancel only dismisses. Errors while showing the dialog
     * are printed and swallowed.
     */
    void loginWarningDialog(final Context context,String msg) {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(context, RegistrationActivity.class);
                            intent.putExtra("isFromContentPage", true);
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Listener type held through setCallback; implementers receive a page number to load.
     */
    public interface Callback {
        void onPageRequested(int page);
    }

    static class ViewHolder {
        ImageView backgroundImage;
        TextView greyText;
    }

    /**
     * Gives each new instance the next number from a shared static counter: the first Item gets 0,
     * the next 1, and so on.
     */
    static class Item {
        long mId;

        public Item() {
            mId = id;
            id++;
        }

        long getId() {
            return mId;
        }

        /**
         * Shared by all instances and starting at 0; the constructor reads it and then increments
         * it.
         */
        static long id = 0;
    }
}
