/*
 * Shows one of three static post lists in a vertical list and scrolls to a given item, choosing
 * the list from the fromNotification and isHashTagWinnerNotification extras. It registers with
 * DONApplication as comment and image notifier in onCreate and unregisters in onDestroy. Like,
 * share, comment and settings actions are forwarded to FunnyContentAdapter. updateCommentCount
 * writes into the same list that onCreate picked, so both selections must change together. Video
 * playback is released on pause and before leaving by back.
 */
package com.alnonor.offers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;

import cn.jzvd.JZVideoPlayer;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.FunnyContentAdapter;
import com.alnonor.offers.fragments.SocialContainerFragment;
import com.alnonor.offers.fragments.UgcFragment;
import com.alnonor.offers.interfaces.ImageInterface;
import com.alnonor.offers.interfaces.SetComment;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;

/**
 * Shows a list of funny posts, scrolled to the position passed in the intent.
 */
@SuppressWarnings("all")
public class FunFeedSingleActivity extends DONActivity implements ImageInterface, SetComment {
    FunnyContentAdapter funnyContentAdapter;
    public String handlerName = "";
    Boolean isFromNotification = false;
    boolean isHashTagWinnerNotification = false;
    private RecyclerView recyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * Static, so one field is shared by every instance and points at the toolbar of the most
     * recently created one.
     */
    private static Toolbar toolbar;
    /**
     * Index to scroll to; 0, the top, when the extra is missing.
     */
    int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fun_feed_single_activity);
        // Registered before the adapter exists; onDestroy removes both notifiers, so these calls
        // must stay paired with those.
        DONApplication.getInstance().addPostCommentNotifier(this);
        DONApplication.getInstance().addImageNotifier(this);
        Intent intent = getIntent();

        if (intent != null) {
            // Null when the extra is missing, which string concatenation then puts into the HTML
            // title as the text null.
            handlerName = intent.getStringExtra("title");
            isFromNotification = intent.getBooleanExtra("fromNotification", false);
            try {
                position = intent.getIntExtra("position", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                isHashTagWinnerNotification = intent.getBooleanExtra("isHashTagWinnerNotification", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + handlerName + "</font>"));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(FunFeedSingleActivity.this));
        // Not from a notification gives UgcFragment.hashTagWinnerList whatever the hashtag flag
        // says; from a notification with the flag gives MainActivity.hashTagWinnerList; otherwise
        // MainActivity.singlefunnyContentList.
        if (!isFromNotification) {
            funnyContentAdapter = new FunnyContentAdapter(this, UgcFragment.hashTagWinnerList, "", false, this, 0, true);
        } else {
            if (isHashTagWinnerNotification) {
                funnyContentAdapter = new FunnyContentAdapter(this, MainActivity.hashTagWinnerList, "", false, this, 0, true);
            } else {
                funnyContentAdapter = new FunnyContentAdapter(this, MainActivity.singlefunnyContentList, "", false, this, 0, true);
            }
        }
        recyclerView.setAdapter(funnyContentAdapter);
        // Runs after the adapter is attached so the target item exists when the layout manager
        // scrolls.
        scrollToPosition();
    }
    @Override
    public void setting(boolean isFromZoomPage) {
        funnyContentAdapter.setting(isFromZoomPage);
    }
    @Override
    public void comment() {
        funnyContentAdapter.comment();
    }
    @Override
    public void like(boolean isFromZoomPage) {
        funnyContentAdapter.like(isFromZoomPage);
    }
    @Override
    public void share(boolean isWhatsApp, boolean isFromZoomPage) {
        funnyContentAdapter.share(isWhatsApp, isFromZoomPage);
    }
    @Override
    public void likeCountClick() {
        funnyContentAdapter.likeCountClick();
    }
    @Override
    public void sendCommentedTextToServer(String commentText) {}
    @Override
    public void updateCommentCount(String count, String pos) {
        // Example: pos "3" and count "12" set item 3's comment_count to 12 in the list picked by
        // the same rules as onCreate, rebind row 3 and show 12 on the zoom page. A non-numeric
        // string or an out-of-range index throws and is only logged, so nothing is updated.
        try {
            if (!isFromNotification) {
                UgcFragment.hashTagWinnerList.get(Integer.parseInt(pos)).setComment_count(Integer.parseInt(count));
            } else if (isHashTagWinnerNotification) {
                MainActivity.hashTagWinnerList.get(Integer.parseInt(pos)).setComment_count(Integer.parseInt(count));
            } else {
                MainActivity.singlefunnyContentList.get(Integer.parseInt(pos)).setComment_count(Integer.parseInt(count));
            }
            funnyContentAdapter.notifyItemChanged(Integer.parseInt(pos));
            try {
                // The zoom page's static counter is updated only when set, keeping it equal to the
                // list row.
                if (PhotoViewerZoomActivity.comment_count != null) {
                    PhotoViewerZoomActivity.comment_count.setText(count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void updateLikeCount(String count, String pos) { }
    @Override
    public void showKeyboard(String handlerName) {}
    @Override
    public void refreshWinUI() { }
    private void scrollToPosition() {
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The offset is in pixels from the list's top edge: -8 places the item at position with
        // its top 8 pixels above that edge.
        mLayoutManager.scrollToPositionWithOffset(position, -8);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This exit and onBackPressed both select the fun tab when the activity was
                // launched from a hashtag winner notification.
                if (isHashTagWinnerNotification) {
                    SocialContainerFragment.selectTab(getResources().getString(R.string.fun));
                }
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        try {
            // If the player consumes the back press for its own screen state, the activity stays;
            // otherwise all videos are released before finishing.
            if (JZVideoPlayer.backPress()) {
                return;
            }
            JZVideoPlayer.releaseAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
        if (isHashTagWinnerNotification) {
            SocialContainerFragment.selectTab(getResources().getString(R.string.fun));
        }
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops playback whenever the activity leaves the foreground, not only when it exits.
            JZVideoPlayer.releaseAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both notifiers added in onCreate so the application stops calling into a
        // destroyed activity.
        DONApplication.getInstance().removeImageNotifier(this);
        DONApplication.getInstance().removePostCommentNotifier(this);
    }
}
