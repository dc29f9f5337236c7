/*
 * Binds a list of app offers into a RecyclerView grid, where null list entries render as an
 * indeterminate loading row and all other entries render as offer cards with name, image, bonus
 * amount and an optional rating. Card data comes either from an attached Appnext ad or from the
 * offer's own fields. Tapping a card checks registration, may show a one-time referral notice, and
 * then calls openAppStore. openAppStore reports an Appnext click and waits for its store-opened
 * callback, opens the offer's redirect URL directly, or launches the detail screen. The chosen
 * package and name are written to DONApplication statics and Preferences, and a static contest
 * flag is cleared once an install is started.
 */
package com.alnonor.offers.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.AppsDetailActivityNew;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.beans.AppsDetails;
import com.alnonor.offers.fragments.MyAppsFragment;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.facebook.appevents.AppEventsLogger;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppsRecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	String AppsTab="Apps Tab";
	/**
	 * View type for null list entries, which onCreateViewHolder inflates as a progress row; every
	 * non-null entry uses TYPE_APP_VIEW.
	 */
	private static final int TYPE_PROG_VIEW = 1;
	private static final int TYPE_APP_VIEW = 0;
	/**
	 * Held by reference from the constructor, so entries the caller adds or removes in its own
	 * list are the ones this adapter reads by position.
	 */
	private ArrayList<AppsDetails> appsListDatas;
    private Bitmap placeholderIcon;
	/**
	 * Static so the static holder code can reach it; each new adapter overwrites it, so the most
	 * recently constructed adapter's context is used for holders, dialogs, resources and activity
	 * launches.
	 */
	private static Context mContext;
    /**
     * Forwarded to the Appnext click registration and to the detail screen; setClickId changes it
     * for later clicks only.
     */
    String clickId;
    MyAppsFragment myAppsFragment;
    public static String appDownloadFor = "";
    AppnextAPI api;
    /**
     * One-shot flag: the Appnext store-opened callback and the direct redirect path both reset it
     * to false after starting an install, so it affects a single download.
     */
    public static boolean isDownloadAppForContest = false;
    /**
     * Becomes true only when the Appnext store-opened callback runs, and false on that callback's
     * error or when a direct redirect link is about to open.
     */
    public boolean isPlaystoreOpened = false;
	public AppsRecyclerGridViewAdapter(Context context,ArrayList<AppsDetails> items,String clickId,MyAppsFragment myAppsFragment) {
		this.appsListDatas = items;
    	mContext = context;
        this.clickId = clickId;
        this.myAppsFragment = myAppsFragment;
	}

    /**
     * Affects only clicks made after this call; an Appnext click already in progress keeps the id
     * captured when openAppStore ran.
     */
    public void setClickId(String clickId){
        this.clickId = clickId;
    }
	
	public static class MyGridViewHolder extends RecyclerView.ViewHolder {
	    public final View mView;
	    public final ImageView mImageViewbanner;
	    public final TextView mTextViewAppDesc;
	    public final TextView mTextViewBonusMoney;
	    public final RatingBar mRatingbar;
	    public final LinearLayout mRatingbarLL;
	    
	    /**
	     * mCardView is assigned before setPaddindAndMargin because that method reads the static
	     * field; any failure there is only logged, so the holder is still created.
	     */
	    public MyGridViewHolder(View view) {
	      super(view);
	      mView = view;
	      mImageViewbanner = (ImageView) view.findViewById(R.id.imageViewAppImage);
	      mTextViewAppDesc = (TextView) view.findViewById(R.id.textViewAppDesc);
	      mTextViewBonusMoney = (TextView) view.findViewById(R.id.textViewBonusMoney);
	      mRatingbar = (RatingBar) view.findViewById(R.id.ratingBar1);
	      mRatingbarLL = (LinearLayout) view.findViewById(R.id.ratingBarLL);
	      mCardView = (CardView) view.findViewById(R.id.cardView);
	      try{
	    	  setPaddindAndMargin();
	      }catch(Exception e){e.printStackTrace();}
	    }
	    @Override
	    public String toString() {
	      return super.toString() + mTextViewAppDesc.getText();
	    }
	  }
	
	public static class ProgressViewHolder extends RecyclerView.ViewHolder  {
        public  ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
	
	public static CardView mCardView;
	/**
	 * Converts dp to pixels with rounding, for example at density 2.0 a 3dp margin gives
	 * (int)(6.5) = 6 px and 2dp gives (int)(4.5) = 4 px; it needs mContext to be set by the
	 * adapter constructor first.
	 */
	private static void setPaddindAndMargin(){
		final float scale = mContext.getResources().getDisplayMetrics().density;
	    int paddingLeftAndRight = (int) (4 * scale + 0.5f);
	    int margin = (int) (3 * scale + 0.5f);
	    int padding_2dp = (int) (2 * scale + 0.5f);
	    android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	            android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
	            android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // card margins are only applied before Lollipop
	    if (Build.VERSION.SDK_INT < 21) {
	        params.setMargins(margin,
	                margin,
	                margin, padding_2dp);
	        mCardView.setLayoutParams(params);
	    }
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry at a position marks the loading row, so callers show a spinner by adding
		// null to the list.
		return appsListDatas.get(position)==null?TYPE_PROG_VIEW:TYPE_APP_VIEW;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh = null;
		// Chooses the layout from getItemViewType; the progress layout must contain progressBar1
		// and the grid layout all ids looked up in MyGridViewHolder.
		if(viewType == TYPE_PROG_VIEW){
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
	        vh = new ProgressViewHolder(view);
		}else{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_grid_item_view, parent, false);
	        vh = new MyGridViewHolder(view);
		}
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if(holder instanceof MyGridViewHolder){
			final MyGridViewHolder gridHolder = (MyGridViewHolder)holder;
			// The listener captures the position this holder was bound at and passes it to
			// openAppStore, which reads the entry from the list at click time.
			gridHolder.mView.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
                if (Preferences.isUserRegistered(mContext)) {
                    // With a pending referral invite, a non-cancelable notice is shown first and
                    // the store only opens after OK, always as a non-contest install.
                    if(DONApplication.isInviteFromRef){
                        try{
                            new AlertDialog.Builder(mContext)
                                    .setCancelable(false)
                                    .setMessage(R.string.first_ref_app_install_msg)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            openAppStore(position, false);
                                            // Clearing the flag after the first confirmed install
                                            // means later clicks skip this notice and go straight
                                            // to openAppStore.
                                            DONApplication.isInviteFromRef = false;
                                        }
                                    })
                                    .show();
                        }catch(Exception e){e.printStackTrace();}
                    }else{
                        try {
                            // Uses the static contest flag so a contest choice made elsewhere
                            // carries into this single install.
                            openAppStore(position, isDownloadAppForContest);
                        }catch(Exception e){e.printStackTrace();}
                    }
                }else{
                    try{
                        // Unregistered users get a prompt that can open RegistrationActivity
                        // instead of any store.
                        loginWarningDialog(mContext);
                    }catch (Exception e){e.printStackTrace();}
                }
	        }
	      });
			
            String offerName = "";
            String offerImgURl = "";
            String offerMoney = "";
            String offerRating = "";
            // For Appnext ads the bonus is derived from the ad's revenue rate instead of a stored
            // income value.
            if(appsListDatas.get(position).isAppNextAd()){
                offerName = appsListDatas.get(position).getAppnextAd().getAdTitle();
                offerImgURl = appsListDatas.get(position).getAppnextAd().getImageURL();
                offerRating = appsListDatas.get(position).getAppnextAd().getStoreRating();
                // Example: a revenue rate of "0.5" gives 60 * 0.5 = 30, then 40 * 30 / 100 = 12,
                // shown as "12"; a rate of "2" gives 120, then 48, which is above 25 so "25" is
                // shown.
                int amount = (int)(60*Float.parseFloat(appsListDatas.get(position).getAppnextAd().getRevenueRate()));
                Log.i("app version","Name:"+appsListDatas.get(position).getAppnextAd().getAdTitle()+", Rating:"+appsListDatas.get(position).getAppnextAd().getStoreRating());
                // user gets 40% of the amount, capped at 25
                int bonusAmount = ((40*amount)/100);
                if(bonusAmount<=25)
                    offerMoney = String.valueOf(bonusAmount);
                else
                    offerMoney = "25";
            }else{
                offerName = appsListDatas.get(position).getName();
                offerImgURl = appsListDatas.get(position).getIconsUrl();
                offerMoney = appsListDatas.get(position).getUserIncome();
                offerRating = appsListDatas.get(position).getOfferRating();
            }

			gridHolder.mTextViewAppDesc.setText(offerName);
            try{
                // Prefixes the currency symbol resource to the amount; a missing resource is only
                // logged and leaves the previous text on the recycled view.
                gridHolder.mTextViewBonusMoney.setText(mContext.getResources().getString(R.string.ruppes_symbol)+offerMoney);
            }catch(Exception e){e.printStackTrace();}
            // The rating row is hidden for null or empty ratings; otherwise the string is parsed
            // as a float for the bar.
            if(offerRating!=null && !offerRating.isEmpty()){
                gridHolder.mRatingbarLL.setVisibility(LinearLayout.VISIBLE);
                gridHolder.mRatingbar.setRating(Float.valueOf(offerRating));
            }else{
                gridHolder.mRatingbarLL.setVisibility(LinearLayout.GONE);
            }

           // Glide loads with the application instance rather than the activity, showing the
           // default image while loading and on failure.
           Glide.with(DONApplication.getInstance()).load(offerImgURl)
                    .animate(android.R.anim.fade_in).error(R.drawable.default_image_150_150).placeholder(R.drawable.default_image_150_150).into(gridHolder.mImageViewbanner);
		}else{
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }
		
	}
	
	/**
	 * Lets the user pick between the daily-bonus and contest install; either radio choice opens
	 * the store for this position with the matching contest flag and closes the dialog.
	 */
	void askChoiceForAppDownload(final int position){
        try{
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.app_download_choice_dialog_layout);
            final RadioGroup group = (RadioGroup) dialog.findViewById(R.id.choice_or_app_download);
            dialog.setTitle(null);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId == R.id.for_daily_bonus){
                        try {
                            openAppStore(position,false);
                        }catch (Exception e){e.printStackTrace();}
                        dialog.dismiss();
                    }else if(checkedId == R.id.for_contest){
                        try {
                            openAppStore(position,true);
                        }catch (Exception e){e.printStackTrace();}
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }catch(Exception e){e.printStackTrace();};
	}

    /**
     * Three outcomes: Appnext ads go through the SDK click and its callback, offers whose detail
     * flag is "0" open their redirect link, and every other offer opens AppsDetailActivityNew.
     */
    void openAppStore(final int position,final boolean isForContest){

        if(appsListDatas.get(position).isAppNextAd()){
            // Copied now so the click registration inside the later callback uses the id current
            // at click time, even if setClickId runs before the store opens.
            final String aClickId = clickId;
            // The fragment's spinner stays visible until the callback reports either storeOpened
            // or onError.
            myAppsFragment.appNextProgress.setVisibility(ProgressBar.VISIBLE);
            DONApplication.getInstance().getAppnextAPI().adClicked(appsListDatas.get(position).getAppnextAd());
            trackAppsFlyerInAppEvent("Install-app-"+appsListDatas.get(position).getAppnextAd().getAdTitle());
            // The listener is registered on the shared Appnext API object right after the click is
            // reported, and refers to this position when the store opens.
            DONApplication.getInstance().getAppnextAPI().setOnAdOpenedListener(new AppnextAPI.OnAdOpened() {

                @Override
                public void storeOpened() {
                    try{
                        DONApplication.appInstalledPkgName  = appsListDatas.get(position).getAppnextAd().getAdPackage();
                        DONApplication.installedAppName  = appsListDatas.get(position).getAppnextAd().getAdTitle();
                        Preferences.setInstallAppsPkgName(appsListDatas.get(position).getAppnextAd().getAdPackage());
                        Preferences.setInstallAppName(appsListDatas.get(position).getAppnextAd().getAdTitle());
                        DONApplication.isAppForContest = isForContest;
                        isPlaystoreOpened = true;
                        myAppsFragment.appNextProgress.setVisibility(ProgressBar.GONE);
                        // The contest flag sent is true if either the static flag or the argument
                        // is true, for example static false with argument true gives true.
                        boolean isContestApp = isDownloadAppForContest;
                        if(isForContest)
                            isContestApp = isForContest;
                        Utils.appNextRegisterClickId(mContext, aClickId, appsListDatas.get(position).getAppnextAd().getAdTitle(),
                                appsListDatas.get(position).getAppnextAd().getAdPackage(), MainActivity.isGetIncent, isContestApp);
                        // Both one-shot flags are reset after registration so the next install
                        // starts without notification or contest marking.
                        MainActivity.isGetIncent = false;
                        isDownloadAppForContest = false;
                        DONApplication.getInstance().trackEvent("Apps Tab", "Play store opened", appsListDatas.get(position).getAppnextAd().getAdTitle());
                        // The fragment reloads two seconds after the store opens, running on the
                        // thread that created this Handler.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                myAppsFragment.reload();
                            }
                        }, 2000);
                    }catch(Exception e){e.printStackTrace();}
                }

                @Override
                public void onError(String error) {
                    isPlaystoreOpened = false;
                    myAppsFragment.appNextProgress.setVisibility(ProgressBar.GONE);
                    Toast.makeText(mContext,R.string.please_try_again,Toast.LENGTH_LONG).show();
                }
            });
            DONApplication.getInstance().trackEvent("Apps Tab", "Install Clicked", appsListDatas.get(position).getAppnextAd().getAdTitle());

        }else {
            String isToShowDetailScreen = null;
            try{
                isToShowDetailScreen = appsListDatas.get(position).isToShowDetailScreen();
            }catch(Exception e){e.printStackTrace();}
            // A null flag, a value other than "0", or a failure reading it all send the user to
            // the detail screen instead.
            if(isToShowDetailScreen!=null && isToShowDetailScreen.equalsIgnoreCase("0")) {
                Uri uri;
                try {
                    isPlaystoreOpened = false;
                    DONApplication.appInstalledPkgName = appsListDatas.get(position).getPackageName();
                    DONApplication.installedAppName = appsListDatas.get(position).getName();
                    Preferences.setInstallAppsPkgName(appsListDatas.get(position).getPackageName());
                    Preferences.setInstallAppName(appsListDatas.get(position).getName());
                    // Parameters are joined with "&", so for a redirect R with notification and
                    // contest set the link becomes
                    // R&source=notification&isContestApp=true&google_id=ID; this only forms query
                    // fields when R already has a "?" part.
                    String appLink = appsListDatas.get(position).getRedirectUrl();
                    if(MainActivity.isGetIncent){
                        appLink = appLink+"&source=notification";
                    }
                    if(isDownloadAppForContest || isForContest) {
                        appLink = appLink+"&isContestApp=true";
                    }
                        String adsId = Utils.getAndroidAdvertiserId(mContext);
                        appLink = appLink+"&google_id="+adsId;
                    // Stored globally so code handling the finished install can tell whether it
                    // was a contest download.
                    DONApplication.isAppForContest = isForContest;
                    uri = Uri.parse(appLink);
                    Intent appintent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(appintent);
                    trackAppsFlyerInAppEvent("Install-app-" + appsListDatas.get(position).getName());
                    MainActivity.isGetIncent = false;
                    isDownloadAppForContest = false;
                    DONApplication.getInstance().trackEvent("Apps Tab", "Install Clicked", appsListDatas.get(position).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                try{
                    // Passes the whole list plus the position so the detail screen can read the
                    // selected entry, along with the current click id and the contest choice.
                    Intent stIntent = new Intent(mContext,AppsDetailActivityNew.class);
                    stIntent.putParcelableArrayListExtra("apps_list",appsListDatas);
                    stIntent.putExtra("position",position);
                    stIntent.putExtra("click_id",clickId);
					stIntent.putExtra("isForContest",isForContest);
                    mContext.startActivity(stIntent);
                    if(!appsListDatas.get(position).isAppNextAd()) {
                        DONApplication.getInstance().trackEvent(AppsTab, "Apps Clicked", appsListDatas.get(position).getName());
                    }else{
                        DONApplication.getInstance().trackEvent(AppsTab, "Apps Clicked", appsListDatas.get(position).getAppnextAd().getAdTitle());
                    }

                }catch(Exception e){e.printStackTrace();}
            }
        }
    }

	@Override
	public int getItemCount() {
		return appsListDatas.size();
	}
    /**
     * Sends the same text to three analytics libraries; AppsFlyer and Yandex share one try block,
     * so an AppsFlyer failure also skips Yandex, while the Facebook event is in its own block and
     * still runs.
     */
    void trackAppsFlyerInAppEvent(String txt){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_param_1", txt);
            AppsFlyerLib.getInstance().trackEvent(mContext, "af_content_view", eventValue);
            // Add additional reporter
            Map<String, Object> eventAttributes = new HashMap<String, Object>();
            eventAttributes.put("param_1",txt);
            YandexMetrica.reportEvent("content_view",eventAttributes);
        }catch(Exception e){e.printStackTrace();}
        try{
            Bundle params = new Bundle();
            params.putString("fb_description", txt);
            // The user id is sent with a "UID: " prefix alongside the description.
            params.putString("fb_uid", "UID: "+ Preferences.getUserId(mContext));
            AppEventsLogger.newLogger(mContext).logEvent("fb_mobile_content_view",params);
        }catch (Exception e){}
    }

    /**
     * Both buttons dismiss the dialog; only the login button starts RegistrationActivity from the
     * given context.
     */
    void loginWarningDialog(final Context context){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.app_login_warning_msg);

            builder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent regIntent = new Intent(context, RegistrationActivity.class);
                    context.startActivity(regIntent);
                    dialog.dismiss();
                }
            })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                        }
                    });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
