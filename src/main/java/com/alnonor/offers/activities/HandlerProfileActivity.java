/*
 * Shows one user handle's profile screen: picture, name, post, following and follower counts, a
 * follow toggle and a chat entry. Below these, a fragment area switches between the handle's posts
 * and its following or follower lists. onCreate reads the target UID and an optional list position
 * from the intent, checks whether viewers are looking at their own profile, requests the profile
 * details from the server and wires every click handler. The counts exist only as text in the
 * count TextViews, so later changes parse that text, adjust it and write it back. The activity
 * registers itself with DONApplication as a count and status listener in onCreate and unregisters
 * in onDestroy, which lets other screens push follow and post changes here.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.chat.ChatActivity;
import com.alnonor.offers.chat.ChatHistoryActivity;
import com.alnonor.offers.fragments.FollowFragment;
import com.alnonor.offers.fragments.UgcFragment;
import com.alnonor.offers.interfaces.FollowUnfollowCountUpdate;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.AppBarStateChangeListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FollowUnfollowCountUpdate so DONApplication can call back into this screen to adjust
 * counts, follow state and profile details while it is alive.
 */
public class HandlerProfileActivity extends DONActivity implements FollowUnfollowCountUpdate {
    Toolbar toolbar;
    CollapsingToolbarLayout toolbarLayout;
    AppBarLayout appBarLayout;
    TextView username, txt_post, txt_following, txt_followers, txt_chat, editProfile, txt_follow,
            txt_followers_count, txt_following_count, txt_post_count;
    CircleImageView imageViewProfilePic;
    /**
     * Holds the most recently created instance so the static finishPage can close it; if several
     * of these screens are open, only the last one created is reachable this way.
     */
    private static Activity mContext;
    /**
     * userHandleName stays empty and userHandleImageURL stays null until the profile response
     * arrives. Chat taps are ignored and picture taps do nothing until then.
     */
    String userHandleName = "", UID = "", userHandleImageURL = null;
    /**
     * -1 means the screen was not opened from a list position; setFollow notifies the like-detail
     * page only when a real position was passed.
     */
    int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handler_profile);
        // Paired with removeFollowUnfollowCountNotifier in onDestroy, so callbacks stop once the
        // activity is gone.
        DONApplication.getInstance().addFollowUnfollowCountNotifier(this);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // Must run after toolbar and toolbarLayout are looked up, because init configures both.
        init();
        mContext = this;
        imageViewProfilePic = (CircleImageView) findViewById(R.id.imageViewProfilePic);
        username = (TextView) findViewById(R.id.username);
        editProfile = (TextView) findViewById(R.id.edit_profile);
        txt_follow = (TextView) findViewById(R.id.txt_follow);
        txt_post = (TextView) findViewById(R.id.txt_post);
        txt_following = (TextView) findViewById(R.id.txt_following);
        txt_followers = (TextView) findViewById(R.id.txt_followers);
        txt_post_count = (TextView) findViewById(R.id.txt_post_count);
        txt_following_count = (TextView) findViewById(R.id.txt_following_count);
        txt_followers_count = (TextView) findViewById(R.id.txt_followers_count);
        txt_chat = (TextView) findViewById(R.id.txt_chat);

        if (getIntent() != null) {
            UID = getIntent().getStringExtra("UID");
            try{
                // Falls back to -1 when the extra is absent, matching the field's "no position"
                // default.
                position = getIntent().getIntExtra("position", -1);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // An own profile is detected by comparing the stored user id, as a string and ignoring
        // case, with the UID extra. A match shows Edit Profile, hides Follow and turns the chat
        // entry into Chat History.
        if (Preferences.isUserRegistered(this) && UID.equalsIgnoreCase(String.valueOf(Preferences.getUserId(this)))) {
            editProfile.setVisibility(View.VISIBLE);
            txt_follow.setVisibility(View.GONE);
            txt_chat.setText(R.string.chat_history);
        } else {
            editProfile.setVisibility(View.GONE);
            txt_chat.setText(R.string.chat);
        }
        // Started before the listeners below are attached; the response fills the views later, so
        // the name, counts and follow label stay at their layout defaults until then.
        getUserHandlerDetailsFromServer();
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HandlerProfileActivity.this, CreateProfileActivity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.your_profile));
                startActivity(intent);
            }
        });

        txt_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Preferences.isUserRegistered(mContext)) {
                        // The button's current label is the only record of follow state. If it
                        // reads the follow string, a tap follows (setFollow(true)); any other
                        // label, such as unfollow, makes the tap unfollow.
                        if (txt_follow.getText().toString().equals(getResources().getString(R.string.follow))) {
                            setFollow(true);
                        } else {
                            setFollow(false);
                        }
                    } else {
                        // Viewers who are not registered get a login prompt instead of a request.
                        showLoginWarningForUGC(getResources().getString(R.string.txt_follow));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        txt_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTabTextColor("post");
                // Every tab tap creates a new fragment and replaces the container, so the previous
                // tab's scroll position and loaded data are not kept.
                UgcFragment ugcFragment = new UgcFragment();
                try {
                    Bundle bundle = new Bundle();
                    // Same arguments as the default fragment added at the end of onCreate, so
                    // tapping Post rebuilds the initial view.
                    bundle.putBoolean("isOnlyMyHandlerContent", true);
                    bundle.putString("UID", UID);
                    bundle.putInt("position", position);
                    ugcFragment.setArguments(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ugcFragment).commit();
            }
        });
        txt_following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTabTextColor("following");
                FollowFragment followFragment = new FollowFragment();
                Bundle bundle = new Bundle();
                // true asks FollowFragment for the accounts this handle follows. The followers
                // listener differs only by passing false here.
                bundle.putBoolean("isFollowing", true);
                bundle.putString("UID", UID);
                try {
                    // Read from the name view, so this is still the layout default if the profile
                    // response has not arrived.
                    bundle.putString("name", username.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                followFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, followFragment).commit();
            }
        });
        txt_followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTabTextColor("followers");
                FollowFragment followFragment = new FollowFragment();
                Bundle bundle = new Bundle();
                // false selects the followers list for the same UID.
                bundle.putBoolean("isFollowing", false);
                bundle.putString("UID", UID);
                try {
                    bundle.putString("name", username.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                followFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, followFragment).commit();
            }
        });

        /*-----------On Click Listener of Chat / Chat History-----------*/
        txt_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Preferences.isUserRegistered(mContext)) {
                    // The label set in onCreate picks the branch. Other people's profiles open a
                    // chat with this handle; the viewer's own profile, labelled Chat History,
                    // opens the history list instead.
                    if (!txt_chat.getText().toString().equals(getResources().getString(R.string.chat_history))) {
                        // An empty name means the profile has not loaded, and the tap is ignored
                        // without feedback.
                        if(!userHandleName.isEmpty()){
                            try {
                               // Calls ChatActivity.finishPage before starting a new chat. Any
                               // exception it throws is printed and ignored, so the new chat still
                               // opens.
                               ChatActivity.finishPage();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(HandlerProfileActivity.this, ChatActivity.class);
                            intent.putExtra("userHandlerUid", UID);
                            intent.putExtra("userHandleName", userHandleName);
                            // May still be null if the server sent no usable image URL.
                            intent.putExtra("userHandleImageURL", userHandleImageURL);
                            startActivity(intent);
                            try {
                                DONApplication.getInstance().trackEvent("Chating Window", "Other Profile Page", "");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        } else {
                        Intent intent = new Intent(HandlerProfileActivity.this, ChatHistoryActivity.class);
                        startActivity(intent);
                        // Set just after startActivity. This still reaches the history screen,
                        // because startActivity only queues the launch and the new activity is
                        // created later on the main thread.
                        ChatHistoryActivity.gaTrackingPage = "My Profile";
                        try {
                            DONApplication.getInstance().trackEvent("Chat History", "My Profile", "");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Unregistered viewers are asked to log in before chatting.
                    showLoginWarningForUGC(getResources().getString(R.string.start_conversation));
                }
            }
        });

        // The default tab is Posts. It is added rather than replaced because the container is
        // still empty at this point.
        UgcFragment ugcFragment = new UgcFragment();
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOnlyMyHandlerContent", true);
            bundle.putString("UID",UID);
            bundle.putInt("position", position);
            ugcFragment.setArguments(bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, ugcFragment).commit();

        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The state is compared by its enum name. The handle name appears as a white
                // toolbar title only when the app bar is fully collapsed, and is read at that
                // moment, so it reflects whatever name has loaded by then.
                if (state.name().equals("COLLAPSED")) {
                    toolbarLayout.setTitleEnabled(true);
                    toolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
                    toolbar.setTitle(userHandleName);
                } else {
                    // Any other state hides the title again, so it never overlaps the expanded
                    // header.
                    toolbarLayout.setTitleEnabled(false);
                    toolbar.setTitle("");
                }
            }
        });
        imageViewProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 try{
                     // Null until the profile loads or refreshhandlerProfilePage supplies an
                     // image, so early taps do nothing.
                     if (userHandleImageURL != null){
                         Intent intent = new Intent(HandlerProfileActivity.this, PhotoViewerActivity.class);
                         intent.putExtra("image", userHandleImageURL);
                         startActivity(intent);
                     }
                 }catch (Exception e){
                     e.printStackTrace();
                 }
            }
        });
    }

    /**
     * Highlights the chosen tab's label and count and resets the other two pairs to the normal tab
     * colour. Any title other than "post", "following" or "followers" changes nothing.
     */
    private void changeTabTextColor(String title) {
        switch (title){
            case "post":
                txt_post.setTextColor(getResources().getColor(R.color.tab_indicator_color_new));
                txt_post_count.setTextColor(getResources().getColor(R.color.tab_indicator_color_new));
                txt_following.setTextColor(getResources().getColor(R.color.handler_profile_tab_text_color));
                txt_following_count.setTextColor(getResources().getColor(R.color.handler_profile_tab_text_color));
                txt_followers.setTextColor(getResources().getColor(R.color.handler_profile_tab_text_color));
                txt_followers_count.setTextColor(getResources().getColor(R.color.handler_profile_tab_text_color));
                break;
            case "following":
                txt_following.setTextColor(getResources().getColor(R.color.tab_indicator_color_new));
                txt_following_count.setTextColor(getResources().getColor(R.color.tab_indicator_color_new));
                txt_post.setTextColor(getResources().getColor(R.color.handler_profile_tab_text_color));
                txt_post_count.setTextColor(getResources().getColor(R.color.handler_profile_tab_text_color));
                txt_followers.setTextColor(getResources().getColor(R.color.handler_profile_tab_text_color));
                txt_followers_count.setTextColor(getResources().getColor(R.color.handler_profile_tab_text_color));
                break;
            case "followers":
                txt_followers.setTextColor(getResources().getColor(R.color.tab_indicator_color_new));
                txt_followers_count.setTextColor(getResources().getColor(R.color.tab_indicator_color_new));
                txt_following.setTextColor(getResources().getColor(R.color.handler_profile_tab_text_color));
                txt_following_count.setTextColor(getResources().getColor(R.color.handler_profile_tab_text_color));
                txt_post.setTextColor(getResources().getColor(R.color.handler_profile_tab_text_color));
                txt_post_count.setTextColor(getResources().getColor(R.color.handler_profile_tab_text_color));
                break;
        }
    }

    /**
     * Finishes the last created instance from outside the activity. If none has been created,
     * mContext is null and the call only prints the caught exception.
     */
    public static void finishPage(){
        try{
            mContext.finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The reverse slide mirrors the slide-in set in onCreate.
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
        }
        // The item is still passed to super after finishing, so the return value comes from the
        // base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes the toolbar the action bar with an up arrow. The title is hidden here and shown only
     * by the collapse listener in onCreate.
     */
    public void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarLayout.setTitleEnabled(false);
        toolbar.setTitle("");
    }

    @Override
    public void onBackPressed() {
        try{
            // The video player gets the back press first. If it reports handling it, for example
            // when leaving full screen, the activity stays open; otherwise all videos are released
            // before the normal back navigation.
            if(JZVideoPlayer.backPress()){
                return;
            }
            JZVideoPlayer.releaseAllVideos();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Releases playback whenever the screen leaves the foreground, so videos in the post
            // list do not keep playing off screen.
            JZVideoPlayer.releaseAllVideos();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*Loads the handler's name, picture, counts and follow state*/
    public void getUserHandlerDetailsFromServer() {
        try {
            RequestParams params = new RequestParams();
            // Sends the viewer's id as uid and the shown profile's id as uid2.
            params.add("uid", "" + Preferences.getUserId(HandlerProfileActivity.this));
            params.add("uid2", UID);
            AsyncHttpClient client = new AsyncHttpClient();
            // A GET request with a null context, so the request is not tied to this activity.
            client.get(null, "https://api.example/ugc//getUserHandlerProfile", params,
                    new JsonHttpResponseHandler() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                // Only a response_code of "200" touches the screen. Other codes,
                                // and both failure callbacks, leave the placeholders as they are.
                                if (response.getString("response_code").equalsIgnoreCase("200")) {
                                    // getString throws if a key is missing, and the catch below
                                    // ends the update part-way. For example, if FollowersCount is
                                    // absent, the name and image URL fields are already assigned
                                    // but no view has been updated yet.
                                    userHandleName = response.getString("userHandleName");
                                    String uploadedPostsCount = response.getString("uploadedPostsCount");
                                    userHandleImageURL = response.getString("userHandleImageURL");
                                    String FollowingCount = response.getString("FollowingCount");
                                    String FollowersCount = response.getString("FollowersCount");

                                    Glide.with(DONApplication.getInstance()).load(userHandleImageURL).diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                            dontAnimate().error(R.drawable.user).into(imageViewProfilePic);
                                    username.setText(userHandleName);
                                    // The trailing space is part of every count's text;
                                    // updateFollowUnfollowCount and updatePostCount trim it before
                                    // parsing.
                                    txt_post_count.setText(uploadedPostsCount + " ");
                                    txt_following_count.setText(FollowingCount + " ");
                                    txt_followers_count.setText(FollowersCount + " ");

                                    // Relies on the visibility set in onCreate: Edit Profile is
                                    // gone only on other people's profiles, and only those get a
                                    // Follow button.
                                    if (editProfile.getVisibility() == View.GONE) {
                                        txt_follow.setVisibility(View.VISIBLE);
                                        // The server's string "true" turns the label into Unfollow
                                        // only for registered viewers; everyone else sees Follow.
                                        if (Preferences.isUserRegistered(mContext) && response.getString("isBeingFollowed").equals("true")) {
                                            txt_follow.setText(R.string.unfollow);
                                        } else {
                                            txt_follow.setText(R.string.follow);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DONApplication.getInstance().removeFollowUnfollowCountNotifier(this);
    }

    @Override
    public void updateFollowUnfollowCount(Boolean addOne, Boolean updateFollowingCount) {
        try{
            if(updateFollowingCount){
                if(addOne){
                    txt_following_count.setText((Integer.parseInt(txt_following_count.getText().toString().trim()) + 1) + " ");
                }else {
                    txt_following_count.setText((Integer.parseInt(txt_following_count.getText().toString().trim()) - 1) + " ");
                }
            }else{
                if(addOne){
                    txt_followers_count.setText((Integer.parseInt(txt_followers_count.getText().toString().trim()) + 1) + " ");
                }else {
                    txt_followers_count.setText((Integer.parseInt(txt_followers_count.getText().toString().trim()) - 1) + " ");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updatePostCount() {
        try {
            txt_post_count.setText((Integer.parseInt(txt_post_count.getText().toString().trim()) - 1) + " ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Follows or unfollows the shown handler*/
    public void setFollow(final Boolean isFromFollow) {
        RequestParams params = new RequestParams();
        // The shown profile is the one being followed, and the viewer is the follower.
        params.add("uid_followed", UID);
        params.add("uid_following", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));

        AsyncHttpClient client = new AsyncHttpClient();
        // A 30-second timeout applies to this client only; the profile request uses the library
        // default.
        client.setTimeout(30 * 1000);

        String url;
        // The same parameters go to either endpoint; the flag alone chooses follow or unfollow.
        if (isFromFollow) {
            url = "https://api.example/ugc//follow";
        } else {
            url = "https://api.example/ugc//unfollow";
        }
        client.post(null, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // On "200" the label flips, and the shown profile's followers count moves by
                    // one: following adds one, unfollowing removes one. The like-detail page is
                    // told about the change only when a real list position was passed. The
                    // application-wide status update then runs.
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        if (isFromFollow) {
                            txt_follow.setText(R.string.unfollow);
                            updateFollowUnfollowCount(true, false);
                            if(position != -1) {
                                DONApplication.getInstance().setFollowUnfollowStatusForLikeDetailPage(true, position);
                            }
                            DONApplication.getInstance().updateFollowUnfollowStatus(true);
                        } else {
                            txt_follow.setText(R.string.follow);
                            updateFollowUnfollowCount(false, false);
                            if(position != -1) {
                                DONApplication.getInstance().setFollowUnfollowStatusForLikeDetailPage(false, position);
                            }
                            DONApplication.getInstance().updateFollowUnfollowStatus(false);
                        }
                        // Runs after both follow and unfollow, so the feed is refiltered for this
                        // UID either way.
                        DONApplication.getInstance().filterFunFeedContent(UID);
                    } else if (response.getString("response_code").equalsIgnoreCase("201")) {
                        String message = response.getString("message");
                        Toast.makeText(DONApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    @Override
    public void refreshhandlerProfilePage(String image, String handlerName) {
        try{
            Glide.with(DONApplication.getInstance()).load(image).diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    dontAnimate().error(R.drawable.user).into(imageViewProfilePic);
            username.setText(handlerName);
            userHandleImageURL = image;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateFollowUnfollowStatus(Boolean isFollowed) {
        if(isFollowed){
            txt_follow.setText(R.string.unfollow);
        }else {
            txt_follow.setText(R.string.follow);
        }
    }

    @Override
    public void setFollowUnfollowStatusForLikePage(Boolean isFollowed, int position) {
    }

    /*Alert When Not login*/
    private void showLoginWarningForUGC(String category) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(HandlerProfileActivity.this);
            builder.setMessage(String.format(getResources().getString(R.string.edit_preference_login_warning),category))
                    .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(HandlerProfileActivity.this, RegistrationActivity.class));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the own-profile check from onCreate, so a login completed on another screen
        // shows Edit Profile on return. The else branch leaves the Follow button's visibility and
        // the chat label as they were.
        if (Preferences.isUserRegistered(this) && UID.equalsIgnoreCase(String.valueOf(Preferences.getUserId(this)))) {
            editProfile.setVisibility(View.VISIBLE);
            txt_follow.setVisibility(View.GONE);
        } else {
            editProfile.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Runs every time the screen stops, including when another activity is opened on top;
            // exceptions are printed and ignored.
            DONApplication.hitForImpressionAPI();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
