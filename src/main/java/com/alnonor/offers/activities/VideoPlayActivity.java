/*
 * Plays a video full-screen in landscape with the screen kept on, through a VideoFragment that
 * this activity creates and feeds. The "isLiveTV" extra, true when absent, picks how it loads.
 * Non-live content gets an ad tag from getAdTag and an empty stream URL. Live TV gets the URL from
 * getFinalStreamingUrl, with the stored preroll ad tag only when Preferences enables it. After a
 * pause, resuming live TV swaps in a fresh fragment, and videoEarnAdCompleted reports an ad
 * outcome through the activity result.
 */
package com.alnonor.offers.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.vider_player.VideoFragment;

import im.delight.android.location.SimpleLocation;

import java.util.Calendar;

public class VideoPlayActivity extends DONActivity  implements VideoFragment.OnVideoFragmentViewCreatedListener {
    VideoFragment vFrag;
    String viderUrl,title,contentId;
    /**
     * Set on the first onPause and read by onResume to tell a return from a first start.
     */
    boolean isPause=false;
    boolean isLiveTv=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_activity);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        viderUrl=getIntent().getStringExtra("contentUrl");
        title=getIntent().getStringExtra("title");
        contentId=getIntent().getStringExtra("contentId");
        isLiveTv=getIntent().getBooleanExtra("isLiveTV",true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        vFrag = new VideoFragment();


        // Because the transaction goes on the back stack, a back press first pops it and removes
        // the player, instead of finishing the activity at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_frame,vFrag)
                .addToBackStack(null)
                .commit();

        if(!isLiveTv){
            vFrag.loadVideo(title, getAdTag(), "");
        }
        else{
            if (Preferences.isPrerollVideoAdEnable()) {

                vFrag.loadVideo(title, Preferences.getAdTag(), getFinalStreamingUrl());
            }else{
                vFrag.loadVideo(title, "", getFinalStreamingUrl());
            }
        }

    }

    /**
     * Fills the server template's three format arguments in order: age in years, gender, and
     * "latitude,longitude" (empty when location is off). Age is the current year minus the year
     * read from the last four characters of the stored date of birth. An empty or non-numeric
     * value uses the current year, which gives an age of 0. A string shorter than four characters,
     * or a template String.format rejects, falls to the outer catch, which returns the template
     * unformatted.
     */
    private  String getAdTag(){
        String tagFromServer=Preferences.getEarnVideoAdTag();

        int dobYear;
        String locationLatLon="";
        try {
            String dob=Preferences.getDateOfBirth().trim();
            if(dob.isEmpty() || dob==null){
                dobYear=Calendar.getInstance().get(Calendar.YEAR);
            }else{
                try{
                    dobYear= Integer.parseInt(dob.substring((dob.length()-4),dob.length()));
                }catch (NumberFormatException e){
                    dobYear=Calendar.getInstance().get(Calendar.YEAR);
                }
            }
            int currentYear= Calendar.getInstance().get(Calendar.YEAR);
            SimpleLocation location=new SimpleLocation(this);
            if(location.hasLocationEnabled()){
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                locationLatLon=latitude+","+longitude;
            }

            String finalTagUrl=String.format(tagFromServer,currentYear-dobYear, Preferences.getGender(this),locationLatLon);
            return finalTagUrl;

        }catch (Exception e){
            e.printStackTrace();
        }
        return tagFromServer;
    }

    private String getFinalStreamingUrl() {
        String contentname = title;
        String parentCategory = "LiveTV";
        String itemId=contentId;

        String addedMobileNumber;
        // Sent whenever the user is not registered or has no stored mobile number.
        String defaultNumber = "9000000002";
        if (Preferences.isUserRegistered(this)) {
            addedMobileNumber = Preferences.getMobileNumber(this);
            if (addedMobileNumber.equalsIgnoreCase("")) {
                addedMobileNumber = defaultNumber;
            }
        } else {
            addedMobileNumber = defaultNumber;
        }
        // Example: a title " Sports Live! HD " is trimmed and given underscores as
        // "Sports_Live!_HD". The next step removes every character outside letters, digits and
        // underscore, giving "Sports_Live_HD".
        contentname = contentname.trim().replaceAll(" ", "_");
        contentname = contentname.replaceAll("[^a-zA-Z0-9_]", "");


        // The parameters are joined only with "&", so they extend a query string already present
        // in viderUrl.
        String deliveryUrl = viderUrl + "&DonAndroidApp=" + addedMobileNumber + "&uid=" + Preferences.getUserId(this) + "&type=" + parentCategory + "&name=" + contentname+"&cid="+itemId;
        return deliveryUrl;
    }

    @Override
    public void onVideoFragmentViewCreated() {
        if (vFrag != null) {
            // Runs once the fragment reports its view exists, so fullscreen is applied to a view
            // that has been created.
            vFrag.makeFullscreen(true);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Skipped on the first start because isPause is still false. After a pause, live TV
            // reloads with the plain viderUrl and an empty ad tag. The resumed stream therefore
            // has no preroll and none of the parameters getFinalStreamingUrl adds.
            if (isPause && isLiveTv) {
                getSupportFragmentManager().beginTransaction().remove(vFrag).commit();
                vFrag = new VideoFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.video_frame, vFrag)
                        .addToBackStack(null)
                        .commit();

                vFrag.loadVideo(title, "", viderUrl);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public boolean isLiveTV(){
        return isLiveTv;
    }

    public void videoEarnAdCompleted(boolean isError){
        // Either result is set before finish, so the launching activity receives it in
        // onActivityResult.
        if(!isError) {
            setResult(Activity.RESULT_OK);
        }else{
            // 404 marks a failed ad for the caller
            setResult(404);
        }
        finish();
    }

}
