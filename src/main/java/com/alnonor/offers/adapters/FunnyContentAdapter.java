/*
 * Binds a feed of user posts (images, text jokes, videos, native ads and a loading placeholder)
 * into a RecyclerView and carries out what a user does to a post. onBindViewHolder fills each row
 * from the FunnyContent list and from static feed state in UgcFragment, which decides where the
 * discussion, hashtag, winners and follower-carousel cards appear. Row listeners store the tapped
 * holder and index in clickViewHolder and positionClick, then call the application object. like,
 * share, setting, comment, shareCount and likeCountClick read those two fields, so they must be
 * set first. Follow, unfollow, delete and spam reports are posted to the server, and a 200
 * response code updates the list and rows.
 */
package com.alnonor.offers.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.CommentSourceActivity;
import com.alnonor.offers.activities.FunnyContentByTagsActivity;
import com.alnonor.offers.activities.HandlerProfileActivity;
import com.alnonor.offers.activities.LikeDetailSourceActivity;
import com.alnonor.offers.activities.PhotoViewerZoomActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.assymetric_grid_view.ParentAdapter;
import com.alnonor.offers.assymetric_grid_view.bean.ItemImage;
import com.alnonor.offers.assymetric_grid_view.bean.ItemList;
import com.alnonor.offers.beans.FunnyContent;
import com.alnonor.offers.beans.SpamTypes;
import com.alnonor.offers.chat.ChatActivity;
import com.alnonor.offers.chat.DiscussionActivity;
import com.alnonor.offers.fragments.UgcFragment;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.UGC;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;
import com.facebook.ads.AdChoicesView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunnyContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for a regular post row; getItemViewType returns it for every non-null entry that
     * is not a native ad.
     */
    private final static int VIEW_TYPE2 = 0;
    /**
     * View type for a list entry that carries a Facebook native ad, bound through
     * FacebookAdsHolder.
     */
    private final static int FACEBOOK_AD_VIEW = 2;
    /**
     * View type for a null list entry, which is shown as an indeterminate progress bar row while
     * more items load.
     */
    private static final int TYPE_PROG_VIEW = 1;
    /**
     * Static so the bitmap fetched on the worker thread in share() can be read by the static
     * shareImageWithWaterMarkWhatsApp(); it holds the image of the most recent image share.
     */
    private static Bitmap bitmap = null;
    /**
     * Static and reassigned by every constructor call, so static helpers such as
     * handleVideoVolume, saveToGallery and waterMarkLineWhite use the activity of the most
     * recently built adapter, including a nested winners adapter built during binding.
     */
    private static Activity mContext;
    /**
     * Row whose mute icon was tapped last; handleVideoVolume and showVolumeIconOn change its icon,
     * so it has to be set before either of them runs.
     */
    private static ItemViewHolder clickViewHolderVideo;
    /**
     * Spam reasons parsed from the server or from the cached preference; the dialog's submit
     * handler indexes it with SpamTypesAdapter.selectedPosition.
     */
    public static ArrayList<SpamTypes> spamTypesList;
    /**
     * The report dialog on screen, kept so the reportSpam success handler can dismiss it.
     */
    public static Dialog spamTypesdialog;
    /**
     * Filled from the activity's default display in the constructor; only its width is kept.
     */
    DisplayMetrics metrics;
    /**
     * Row that last received a like, like-count, share, setting or image tap; like, shareCount and
     * showPopup write to its views.
     */
    ItemViewHolder clickViewHolder;
    /**
     * Second context passed in by the caller; it is only handed on to the nested winners adapter.
     */
    Context _context;
    /**
     * Player of the most recently bound row when that row was a video; binding any other row type
     * sets it back to null, so getVideoPlayer can return null.
     */
    JZVideoPlayerStandard content_video_current;
    /**
     * The caller's list, held by reference, so removals made here after a delete or a spam report
     * also change the caller's list.
     */
    private List<FunnyContent> funnyContentList;
    /**
     * Image URL picked from the popup's save option; saveToGallery reads it later, which may be
     * after a permission prompt.
     */
    private static String contentDataToBeShared = "";
    int widthDevice = 0;
    /**
     * Non-empty when the feed is filtered by one tag; it hides the feature cards and makes tag
     * taps close the current tag screen before opening a new one.
     */
    String selectedTag = "";
    /**
     * True when only the current user's own posts are listed; it hides the chat icon and the
     * feature cards and stops own-post taps from opening the profile.
     */
    boolean isOnlyMyHandlerContent = false;
    /**
     * Index passed in by the caller; when it is not -1, follow and unfollow results are also sent
     * to the like-detail page for that index.
     */
    private int position_new = -1;
    /**
     * Both storage permissions, requested together from the save-to-gallery option.
     */
    String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Marks a winners list or a feed opened from a notification: the feature cards stay hidden and
     * the winning amount banner may show.
     */
    boolean isWinnersContentOrFromNotification = false;
    /**
     * List index of the last tapped row; the public action methods read it instead of taking a
     * position parameter.
     */
    int positionClick = 0;
    /**
     * Maps each bound row view to the position it was last bound to; weak keys let row views that
     * the RecyclerView drops be collected without any cleanup here.
     */
    private final WeakHashMap<View, Integer> mViewPositionMap = new WeakHashMap<>();
    /**
     * Reports which tracked row views are on screen; its callback feeds handleVisibleViews.
     */
    private final VisibilityTracker mVisibilityTracker;
    private static String imageUrl = null;
    /**
     * Stores the list and flags, reads the screen width once from the activity's window, and
     * starts visibility tracking. _position_to_reload becomes position_new and
     * _isWinnersContentOrFromNotification is unboxed, so a null Boolean would throw here.
     */
    public FunnyContentAdapter(Activity context, List<FunnyContent> items, String _selectedTag, boolean _isOnlyMyHandlerContent, Context _context, int _position_to_reload, Boolean _isWinnersContentOrFromNotification) {
        funnyContentList = items;
        mContext = context;
        metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(
                metrics);
        widthDevice = metrics.widthPixels;
        selectedTag = _selectedTag;
        isOnlyMyHandlerContent = _isOnlyMyHandlerContent;
        this._context = _context;
        position_new = _position_to_reload;
        isWinnersContentOrFromNotification = _isWinnersContentOrFromNotification;
        mVisibilityTracker = new VisibilityTracker(mContext);
        // Only the visible list is acted on; views leaving the screen are ignored.
        mVisibilityTracker.setVisibilityTrackerListener(new VisibilityTracker.VisibilityTrackerListener() {
            @Override
            public void onVisibilityChanged(final List<View> visibleViews,
                                            final List<View> invisibleViews) {
                handleVisibleViews(visibleViews);
            }
        });
    }

    /**
     * Records an impression under each visible row's content id, but only once
     * UgcFragment.isScrolled is set, so rows seen before the first scroll are not counted. A post
     * seen twice writes the same map key again, so it counts once.
     */
    private void handleVisibleViews(final List<View> visibleViews) {
        for (final View v : visibleViews) {
            // The position comes from the most recent bind of this view, through mViewPositionMap.
            final Integer viewPosition = mViewPositionMap.get(v);
            if (UgcFragment.isScrolled) {
                DONApplication.mapViewImpression.put(funnyContentList.get(viewPosition).getId(), "Impression");
            }
        }
    }

    /**
     * Converts dp to px with round-half-up, e.g. a density of 2.0 gives (int)(3*2+0.5) = 6 px and
     * (int)(2*2+0.5) = 4 px. Margins are set only below API 21; on newer versions the card keeps
     * the layout params from its XML.
     */
    private static void setPaddindAndMargin(CardView mCardView) {
        //for card shadow
        float scale = mContext.getResources().getDisplayMetrics().density;
        int i = (int) (((float) 4) * scale + 0.5f);
        int padding_3dp = (int) (((float) 3) * scale + 0.5f);
        int padding_2dp = (int) (((float) 2) * scale + 0.5f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Below API 21 the card gets 3 dp on the left, top and right and 2 dp at the bottom.
        if (Build.VERSION.SDK_INT < 21) {
            params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
            mCardView.setLayoutParams(params);
        }
    }

    /**
     * Same dp-to-px margins as setPaddindAndMargin, but built as RelativeLayout params for the ad
     * card inside its RelativeLayout parent.
     */
    private static void setPaddingAndMarginRelativeLayout(CardView mCardView) {
        //for card shadow
        float scale = mContext.getResources().getDisplayMetrics().density;
        int i = (int) (((float) 4) * scale + 0.5f);
        int padding_3dp = (int) (((float) 3) * scale + 0.5f);
        int padding_2dp = (int) (((float) 2) * scale + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT < 21) {
            params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
            mCardView.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Picks the layout by the type from getItemViewType: progress bar, native ad card, or the
        // post layout that also holds every feature card.
        if (viewType == TYPE_PROG_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            return new ProgressViewHolder(view);
        } else if(viewType == FACEBOOK_AD_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_layout_single_new, parent, false);
            return new FacebookAdsHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ugc_single_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Returns the player cached by the latest bind, which is null unless the last bound row was a
     * video.
     */
    public JZVideoPlayerStandard getVideoPlayer() {
        return content_video_current;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {

        if (holder1 instanceof ItemViewHolder) {
            final ItemViewHolder holderItem = (ItemViewHolder) holder1;
            // The view is mapped to its position before it is added to the tracker, so a tracker
            // callback can always look up its position.
            mViewPositionMap.put(holderItem.itemView, position);
            mVisibilityTracker.addView(holderItem.itemView, 0);

            try {
                // With a discussion image present, the blinking word goes on the main heading;
                // without one, the sub heading carries both words and its second part blinks.
                if (!UgcFragment.discussionImageUrl.isEmpty()) {
                    holderItem.txt_main_debate_heading_1.setText(mContext.getResources().getString(R.string.debate_participate_in));
                    holderItem.txt_main_debate_heading_2.setText(mContext.getResources().getString(R.string.debate_debate));
                    holderItem.txt_sub_debate_heading_1.setText(mContext.getResources().getString(R.string.debate_more_debate_topics));
                    holderItem.txt_sub_debate_heading_2.setText("");
                    // Fades alpha from 0 to 1 over 500 ms after a 100 ms offset, then reverses
                    // forever, so the word blinks steadily.
                    Animation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(500); //You can manage the blinking time with this parameter
                    anim.setStartOffset(100);
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setRepeatCount(Animation.INFINITE);
                    holderItem.txt_main_debate_heading_2.startAnimation(anim);
                } else {
                    holderItem.txt_main_debate_heading_1.setText("");
                    holderItem.txt_main_debate_heading_2.setText("");
                    holderItem.txt_sub_debate_heading_1.setText(mContext.getResources().getString(R.string.debate_participate_in));
                    holderItem.txt_sub_debate_heading_2.setText(mContext.getResources().getString(R.string.debate_debate));
                    Animation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(500); //You can manage the blinking time with this parameter
                    anim.setStartOffset(100);
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setRepeatCount(Animation.INFINITE);
                    holderItem.txt_sub_debate_heading_2.startAnimation(anim);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            //for discussion content
            try {
            // The main discussion card shows only at UgcFragment.discussion_topic_position in the
            // unfiltered general feed, and only when a discussion image URL exists.
            if (position == UgcFragment.discussion_topic_position &&
                    !isOnlyMyHandlerContent && selectedTag.isEmpty() && !isWinnersContentOrFromNotification && !UgcFragment.discussionImageUrl.isEmpty()) {
                holderItem.cardview_discussion_main.setVisibility(View.VISIBLE);
                Glide.with(DONApplication.getInstance()).load(UgcFragment.discussionImageUrl)
                        .animate(android.R.anim.fade_in)
                        .placeholder(R.drawable.default_image_300_200)
                        .error(R.drawable.default_image_300_200)
                        .into(holderItem.discussion_imageview);
                try {
                    // The active user count shows only when positive; any exception while setting
                    // it hides the block.
                    if (UgcFragment.discussionActiveUsers > 0) {
                        holderItem.layout_active_uesr.setVisibility(View.VISIBLE);
                        holderItem.txt_active_user_count.setText("" + UgcFragment.discussionActiveUsers);
                    } else {
                        holderItem.layout_active_uesr.setVisibility(View.GONE);
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                    holderItem.layout_active_uesr.setVisibility(View.GONE);
                }

                // A null or empty topic name leaves the card title as it is.
                if (UgcFragment.discussionTopicName != null) {
                    if (!UgcFragment.discussionTopicName.isEmpty()) {
                        holderItem.textViewTitle.setText(UgcFragment.discussionTopicName);
                    }
                }
                holderItem.discussion_imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unregistered users get the login prompt instead of the discussion
                        // screen; registered users open it with the topic id and name from
                        // UgcFragment.
                        if (Preferences.isUserRegistered(mContext)) {
                            Intent intent = new Intent(mContext, DiscussionActivity.class);
                            intent.putExtra(DiscussionActivity.TOPIC_ID, UgcFragment.discussionTopicId);
                            intent.putExtra(DiscussionActivity.TOPIC_NAME, UgcFragment.discussionTopicName);
                            mContext.startActivity(intent);
                            try {
                                DONApplication.getInstance().trackEvent("Chating Window", "Feed", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showLoginWarningForUGC(mContext.getResources().getString(R.string.start_conversation));
                        }

                    }
                });
            } else {
                // Hiding matters because holders are recycled; a holder that once showed the card
                // would otherwise keep showing it at other positions.
                holderItem.cardview_discussion_main.setVisibility(View.GONE);
            }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //for discussion sub topic
            try {
                // The sub-topic strip shares the main card's position and feed filters, but needs
                // a non-empty topic list instead of an image URL.
                if (UgcFragment.discussionTopicsList != null && position == UgcFragment.discussion_topic_position &&
                        !isOnlyMyHandlerContent && selectedTag.isEmpty() && !isWinnersContentOrFromNotification && UgcFragment.discussionTopicsList.size() > 0) {
                    if (UgcFragment.discussionTopicsList != null && UgcFragment.discussionTopicsList.size() > 0) {
                        // A new horizontal adapter is built on every bind of this position.
                        DiscussionTopicsAdapterNew discussionTopicsAdapter = new DiscussionTopicsAdapterNew(mContext);
                        holderItem.cardview_discussion_sub.setVisibility(View.VISIBLE);
                        holderItem.recycler_view_list_discussion_sub.setHasFixedSize(true);
                        holderItem.recycler_view_list_discussion_sub.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        holderItem.recycler_view_list_discussion_sub.setAdapter(discussionTopicsAdapter);
                    }
                } else {
                    holderItem.cardview_discussion_sub.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //for hasg events cardview
            try {
                // The hashtag event card needs the unfiltered general feed, the exact
                // hashtag_events_position, a new-event flag in Preferences and a non-empty event
                // image URL.
                if (position == UgcFragment.hashtag_events_position &&
                        !isOnlyMyHandlerContent && selectedTag.isEmpty() && !isWinnersContentOrFromNotification && Preferences.isNewHashTagEvent() && !UgcFragment.event_image_url.isEmpty()) {
                    holderItem.cardview_event.setVisibility(View.VISIBLE);
                    Glide.with(DONApplication.getInstance()).load(UgcFragment.event_image_url)
                            .animate(android.R.anim.fade_in)
                            .placeholder(R.drawable.default_image_300_200)
                            .error(R.drawable.default_image_300_200)
                            .into(holderItem.event_imageview);
                    // An empty event message hides the message line; the image still shows.
                    if (!UgcFragment.event_message.isEmpty()) {
                        holderItem.event_message.setVisibility(View.VISIBLE);
                        holderItem.event_message.setText(UgcFragment.event_message);
                    } else {
                        holderItem.event_message.setVisibility(View.GONE);
                    }

                    holderItem.cardview_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Any tap on the event card starts hashtag uploading through the
                            // application object.
                            DONApplication.getInstance().initiateHashTagUploading();
                        }
                    });

                } else {
                    holderItem.cardview_event.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //for hastagcardview
            try {
                // The tag strip shares hashtag_events_position with the event card and needs a
                // non-empty event_hash_tags value and a non-empty funTagsList.
                if (position == UgcFragment.hashtag_events_position &&
                        !isOnlyMyHandlerContent && selectedTag.isEmpty() && !isWinnersContentOrFromNotification && !UgcFragment.event_hash_tags.isEmpty()) {
                    if (UgcFragment.funTagsList != null && UgcFragment.funTagsList.size() > 0) {
                        FunTagsAdapter funTagsAdapter = new FunTagsAdapter(mContext);
                        holderItem.cardview_tags.setVisibility(View.VISIBLE);
                        holderItem.recycler_view_list_tags.setHasFixedSize(true);
                        holderItem.recycler_view_list_tags.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        holderItem.recycler_view_list_tags.setAdapter(funTagsAdapter);
                    }
                } else {
                    holderItem.cardview_tags.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //for hashtag winners
            try {
                // The winners card needs the same position and feed filters plus a non-empty
                // winner list and the show-winners flag in Preferences.
                if (position == UgcFragment.hashtag_events_position &&
                        !isOnlyMyHandlerContent && selectedTag.isEmpty() && !isWinnersContentOrFromNotification && UgcFragment.hashTagWinnerList != null && UgcFragment.hashTagWinnerList.size() > 0 && Preferences.isHashTagWinnerShow()) {
                    try {
                        holderItem.cardview_winners.setVisibility(View.VISIBLE);
                        Log.e("title", "title " + UgcFragment.winner_hash_tag);
                        // The winner tag is joined to the winners text and gets a leading # only
                        // when the joined text has none, e.g. tag "summer" becomes "#summer "
                        // followed by the resource text.
                        String title = UgcFragment.winner_hash_tag + " " + mContext.getResources().getString(R.string.movement_winners);
                        if (!title.contains("#")) {
                            Log.e("title", "title inside if ");
                            title = "#" + title;
                        }
                        holderItem.winners_title.setText(title);
                        int listSize = UgcFragment.hashTagWinnerList.size();
                        // Two or more winners go into a grid through ParentAdapter; exactly one
                        // winner is shown as a full post by a nested FunnyContentAdapter.
                        if (listSize > 1) {
                            int k = 0;
                            int j = 0;
                            // The shown count is capped at 3, e.g. 5 winners give mMaxDisplay_Size
                            // 3 and 2 winners give 2.
                            int mMaxDisplay_Size = listSize;
                            if (listSize >= 3) {
                                mMaxDisplay_Size = 3;
                            }
                            ArrayList<ItemImage> Pathitems = new ArrayList<>();
                            int mPosition = 0;
                            List<ItemList> mItemList = new ArrayList<>();
                            ParentAdapter mAdapter;
                            RecyclerView.LayoutManager mLayoutManager;
                            // The outer loop runs once and builds a single ItemList group.
                            for (k = 0; k < (1); k++) {
                                ArrayList<ItemImage> mPathitems = new ArrayList<>();
                                boolean isCol2Avail = false;
                                Pathitems.clear();
                                for (j = 0; j < listSize; j++) {
                                    // Each tile's id is its 1-based index, and the winner's
                                    // content data is passed as both of its strings.
                                    ItemImage itemImage = new ItemImage(j + 1, UgcFragment.hashTagWinnerList.get(j).getContent_data(), UgcFragment.hashTagWinnerList.get(j).getContent_data());
                                    int colSpan;
                                    if (Math.random() < .20f) {
                                        colSpan = 2;
                                    } else {
                                        colSpan = 1;
                                    }
                                    if (colSpan == 2 && !isCol2Avail) {
                                        isCol2Avail = true;
                                    }
                                    // With 3 or more winners the first tile spans 2 columns and 2
                                    // rows and the rest 1x1; with 2 winners both tiles are 1x1.
                                    if (listSize == 1 || listSize == 2) {
                                        itemImage.setColumnSpan(1);
                                        itemImage.setRowSpan(1);
                                    } else {
                                        if (j == 0) {
                                            itemImage.setColumnSpan(2);
                                            itemImage.setRowSpan(2);
                                        } else {
                                            itemImage.setColumnSpan(1);
                                            itemImage.setRowSpan(1);
                                        }
                                    }
                                    // mPosition is 0 on the only pass, so each tile's position
                                    // equals its index j.
                                    itemImage.setPosition(mPosition + j);
                                    Pathitems.add(itemImage);
                                    // at most three winners are shown in the grid
                                    if (j == 2) {
                                        break;
                                    }
                                }

                                // Copies exactly mMaxDisplay_Size tiles; Pathitems holds
                                // min(listSize, 3) tiles, so the indices stay in range.
                                for (int i = 0; i < mMaxDisplay_Size; i++) {
                                    mPathitems.add(Pathitems.get(i));
                                }
                                ItemList itemList = new ItemList(k, "User " + (k + 1), mPathitems);
                                mItemList.add(itemList);
                                mPosition = mPosition + mPathitems.size();
                            }
                            // ParentAdapter gets both the number of tiles shown and the full
                            // number of winners.
                            int mTotal_Size = listSize;
                            mAdapter = new ParentAdapter(mContext, mItemList, mMaxDisplay_Size, mTotal_Size);
                            mLayoutManager = new LinearLayoutManager(mContext);
                            holderItem.winners_recycler_view.setLayoutManager(mLayoutManager);
                            holderItem.winners_recycler_view.setItemAnimator(new DefaultItemAnimator());
                            holderItem.winners_recycler_view.setAdapter(mAdapter);
                        } else if (listSize == 1) {
                            holderItem.winners_recycler_view.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
                            // The nested adapter gets isWinnersContentOrFromNotification true, so
                            // its row skips these cards and can show the winning amount; building
                            // it also sets the static mContext to the same activity.
                            FunnyContentAdapter funnyContentAdapter = new FunnyContentAdapter(mContext, UgcFragment.hashTagWinnerList, "", false, _context, 0, true);
                            holderItem.winners_recycler_view.setAdapter(funnyContentAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holderItem.cardview_winners.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //for carousel card
            try {
                // At most one carousel per row, chosen by exact position match in order: weekly,
                // daily engagement, then popular. The two booleans passed to
                // TopFollowersCarouselAdapter differ per list, and an empty list hides the card.
                if (position == UgcFragment.topWeeklyFollowersCarouselPosition) {
                    if (UgcFragment.topWeeklyFollowersList.size() > 0) {
                        holderItem.top_followers_headline.setText(UgcFragment.topWeeklyFollowersCarouselTagline);
                        TopFollowersCarouselAdapter topFollowersCarouselAdapter = new TopFollowersCarouselAdapter(mContext, UgcFragment.topWeeklyFollowersList, true, true);
                        holderItem.handler_carousel_cardView.setVisibility(View.VISIBLE);
                        holderItem.recycler_view_handler_list_carousel.setHasFixedSize(true);
                        holderItem.recycler_view_handler_list_carousel.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        holderItem.recycler_view_handler_list_carousel.setAdapter(topFollowersCarouselAdapter);
                    } else {
                        holderItem.handler_carousel_cardView.setVisibility(View.GONE);
                    }
                } else if (position == UgcFragment.topDailyEngagementFollowersCarouselPosition) {
                    if (UgcFragment.topDailyEngagementFollowersList.size() > 0) {
                        holderItem.top_followers_headline.setText(UgcFragment.topDailyEngagementFollowersCarouselTagline);
                        TopFollowersCarouselAdapter topFollowersCarouselAdapter = new TopFollowersCarouselAdapter(mContext, UgcFragment.topDailyEngagementFollowersList, false, true);
                        holderItem.handler_carousel_cardView.setVisibility(View.VISIBLE);
                        holderItem.recycler_view_handler_list_carousel.setHasFixedSize(true);
                        holderItem.recycler_view_handler_list_carousel.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        holderItem.recycler_view_handler_list_carousel.setAdapter(topFollowersCarouselAdapter);
                    } else {
                        holderItem.handler_carousel_cardView.setVisibility(View.GONE);
                    }
                } else if (position == UgcFragment.popularFollowersCarouselPosition) {
                    if (UgcFragment.popularFollowersList.size() > 0) {
                        holderItem.top_followers_headline.setText(UgcFragment.popularFollowersCarouselTagline);
                        TopFollowersCarouselAdapter topFollowersCarouselAdapter = new TopFollowersCarouselAdapter(mContext, UgcFragment.popularFollowersList, false, false);
                        holderItem.handler_carousel_cardView.setVisibility(View.VISIBLE);
                        holderItem.recycler_view_handler_list_carousel.setHasFixedSize(true);
                        holderItem.recycler_view_handler_list_carousel.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        holderItem.recycler_view_handler_list_carousel.setAdapter(topFollowersCarouselAdapter);
                    } else {
                        holderItem.handler_carousel_cardView.setVisibility(View.GONE);
                    }
                } else {
                    holderItem.handler_carousel_cardView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // A failure, such as a null follower list, hides the carousel rather than leave
                // the previous one visible.
                holderItem.handler_carousel_cardView.setVisibility(View.GONE);
                e.printStackTrace();
            }

            //for winning amount
            if (isWinnersContentOrFromNotification) {
                // String.valueOf turns the amount into text, so an empty value and a value of "0"
                // both hide the banner.
                if (!String.valueOf(UgcFragment.winning_amount).isEmpty() &&
                        !String.valueOf(UgcFragment.winning_amount).equalsIgnoreCase("0")) {
                    holderItem.layout_winning_amount.setVisibility(View.VISIBLE);
                    try {
                        // The amount is formatted into a currency string resource read from the
                        // application's resources.
                        holderItem.txt_winning_amount.setText(String.format(DONApplication.getInstance().getResources().getString(R.string.ruppes_symbol_text), String.valueOf(UgcFragment.winning_amount)));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    holderItem.layout_winning_amount.setVisibility(View.GONE);
                }
            } else {
                holderItem.layout_winning_amount.setVisibility(View.GONE);
            }

            // The poster's avatar falls back to the default handler drawable while loading and on
            // error.
            final String userImageUrl = funnyContentList.get(position).getUserHandleImageURL();
            Glide.with(DONApplication.getInstance()).load(userImageUrl)
                    .animate(android.R.anim.fade_in)
                    .placeholder(R.drawable.ugc_handler)
                    .error(R.drawable.ugc_handler)
                    .into(holderItem.user_imageview);
            // The chat icon shows only in the general feed and only for posts by someone other
            // than the current user; the user id is compared as text, ignoring case.
            if (!isOnlyMyHandlerContent && !String.valueOf(Preferences.getUserId(mContext)).equalsIgnoreCase(funnyContentList.get(position).getUserHandler_uid())) {
                holderItem.chatIcon.setVisibility(View.VISIBLE);
            } else {
                holderItem.chatIcon.setVisibility(View.GONE);
            }

            //open handler profile when user clicks on user image, name or mood
            holderItem.user_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each of the three profile taps checks the network first and shows a toast
                    // when offline.
                    if (Utils.isNetworkAvailable(mContext)) {
                        openHandlerProfilePage(position);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holderItem.user_handler_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        openHandlerProfilePage(position);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holderItem.user_handler_mood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        openHandlerProfilePage(position);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Exactly one content view is made visible per type; the other two are hidden because
            // the holder may have shown another type before.
            if (funnyContentList.get(position).getContent_type().equalsIgnoreCase("image")) {
                String contentImageUrl = funnyContentList.get(position).getContent_data();
                Glide.with(DONApplication.getInstance()).load(contentImageUrl)
                        .animate(android.R.anim.fade_in)
                        .placeholder(R.drawable.default_image_300_200)
                        .error(R.drawable.default_image_300_200)
                        .into(holderItem.content_imageview);

                holderItem.content_imageview.setVisibility(View.VISIBLE);
                holderItem.jokes_layout.setVisibility(View.GONE);
                holderItem.content_video.setVisibility(View.GONE);
                holderItem.img_content_video_voice.setVisibility(View.GONE);
                // Cleared so getVideoPlayer never returns a player from an earlier video row after
                // a non-video bind.
                content_video_current = null;
            } else if (funnyContentList.get(position).getContent_type().equalsIgnoreCase("text")) {
                // Text goes through unicode replacement, HTML parsing to plain text, then URL
                // decoding; if decoding throws, the view keeps its previous text.
                String _contentData = String.valueOf(Html.fromHtml(Utils.replaceUniCode(funnyContentList.get(position).getContent_data())));
                try {
                    holderItem.content_data.setText(URLDecoder.decode(_contentData, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                holderItem.jokes_layout.setVisibility(View.VISIBLE);
                holderItem.content_imageview.setVisibility(View.GONE);
                holderItem.content_video.setVisibility(View.GONE);
                holderItem.img_content_video_voice.setVisibility(View.GONE);
                content_video_current = null;
                // The background pair is chosen by position modulo 6, e.g. position 7 uses case 1;
                // the overlay bitmap tiles in both directions over the joke area.
                switch (position % 6) {
                    case 0:
                        holderItem.jokes_layout.setBackgroundResource(R.drawable.image_112);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(),
                                BitmapFactory.decodeResource(mContext.getResources(),
                                        R.drawable.jokes_bg_112));
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        holderItem.imageview_transparent_jokes.setImageDrawable(bitmapDrawable);
                        break;
                    case 1:
                        holderItem.jokes_layout.setBackgroundResource(R.drawable.image_113);
                        BitmapDrawable bitmapDrawable1 = new BitmapDrawable(mContext.getResources(),
                                BitmapFactory.decodeResource(mContext.getResources(),
                                        R.drawable.jokes_bg_113));
                        bitmapDrawable1.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        holderItem.imageview_transparent_jokes.setImageDrawable(bitmapDrawable1);
                        break;
                    case 2:
                        holderItem.jokes_layout.setBackgroundResource(R.drawable.image_114);
                        BitmapDrawable bitmapDrawable2 = new BitmapDrawable(mContext.getResources(),
                                BitmapFactory.decodeResource(mContext.getResources(),
                                        R.drawable.jokes_bg_114));
                        bitmapDrawable2.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        holderItem.imageview_transparent_jokes.setImageDrawable(bitmapDrawable2);
                        break;
                    case 3:
                        holderItem.jokes_layout.setBackgroundResource(R.drawable.image_115);
                        BitmapDrawable bitmapDrawable3 = new BitmapDrawable(mContext.getResources(),
                                BitmapFactory.decodeResource(mContext.getResources(),
                                        R.drawable.jokes_bg_115));
                        bitmapDrawable3.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        holderItem.imageview_transparent_jokes.setImageDrawable(bitmapDrawable3);
                        break;
                    case 4:
                        holderItem.jokes_layout.setBackgroundResource(R.drawable.image_116);
                        BitmapDrawable bitmapDrawable4 = new BitmapDrawable(mContext.getResources(),
                                BitmapFactory.decodeResource(mContext.getResources(),
                                        R.drawable.jokes_bg_116));
                        bitmapDrawable4.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        holderItem.imageview_transparent_jokes.setImageDrawable(bitmapDrawable4);
                        break;
                    case 5:
                        holderItem.jokes_layout.setBackgroundResource(R.drawable.image_117);
                        BitmapDrawable bitmapDrawable5 = new BitmapDrawable(mContext.getResources(),
                                BitmapFactory.decodeResource(mContext.getResources(),
                                        R.drawable.jokes_bg_117));
                        bitmapDrawable5.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        holderItem.imageview_transparent_jokes.setImageDrawable(bitmapDrawable5);
                        break;
                    default:
                        break;
                }
                // Brought to front so the joke text draws above the tiled overlay image.
                holderItem.content_data.bringToFront();
            } else if (funnyContentList.get(position).getContent_type().equalsIgnoreCase("video")) {
                String contentVideoUrl = funnyContentList.get(position).getContent_data();

                holderItem.content_video.setVisibility(View.VISIBLE);
                holderItem.img_content_video_voice.setVisibility(View.VISIBLE);
                holderItem.content_imageview.setVisibility(View.GONE);
                holderItem.jokes_layout.setVisibility(View.GONE);

                // The player is cached for getVideoPlayer until a non-video row binds.
                content_video_current = holderItem.content_video;
                HttpProxyCacheServer proxy = DONApplication.getProxy(mContext);
                // The source URL is routed through the application's HttpProxyCacheServer, so
                // playback reads through its local cache.
                holderItem.content_video.setUp(proxy.getProxyUrl(contentVideoUrl), 0, "");
                // The screen stays on while this player is attached.
                holderItem.content_video.setKeepScreenOn(true);

                Glide.with(DONApplication.getInstance()).load(funnyContentList.get(position).getThumbnail())
                        .animate(android.R.anim.fade_in)
                        .placeholder(R.drawable.default_image_300_200)
                        .error(R.drawable.default_image_300_200)
                        .into(holderItem.content_video.thumbImageView);

                // The icon always starts as the unmute image on bind, whatever the stored voice
                // preference.
                BitmapDrawable bitmapDrawableUnMute = new BitmapDrawable(mContext.getResources(),
                        BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.ic_unmute));
                holderItem.img_content_video_voice.setImageDrawable(bitmapDrawableUnMute);
                holderItem.img_content_video_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The row is stored before toggling because handleVideoVolume is
                            // static and changes the icon of clickViewHolderVideo.
                            clickViewHolderVideo = holderItem;
                            handleVideoVolume(false, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            holderItem.user_handler_name.setText(funnyContentList.get(position).getUserHandleName());
            holderItem.user_handler_mood.setText(funnyContentList.get(position).getMood_status());

            try {
                // "0s" is shown as "Just Now" and any other value follows a middle-dot separator;
                // an empty value leaves the previous text in place.
                if (!funnyContentList.get(position).getTime_difference().isEmpty()) {
                    if (funnyContentList.get(position).getTime_difference().equalsIgnoreCase("0s")) {
                        holderItem.feed_time.setText(" \u00B7 " + "Just Now");
                    } else {
                        holderItem.feed_time.setText(" \u00B7 " + funnyContentList.get(position).getTime_difference());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Non-empty tags are turned into clickable spans by textAreaInit.
            if (!funnyContentList.get(position).getTags().isEmpty()) {
                holderItem.tags.setVisibility(View.VISIBLE);
                textAreaInit(holderItem, funnyContentList.get(position).getTags());
            } else {
                holderItem.tags.setVisibility(View.GONE);
            }

            // The trimmed title decides visibility, but the untrimmed title is what gets
            // URL-decoded and shown.
            if (!funnyContentList.get(position).getTitle().trim().isEmpty()) {
                holderItem.title.setVisibility(View.VISIBLE);
                try {
                    holderItem.title.setText(URLDecoder.decode(funnyContentList.get(position).getTitle(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                holderItem.title.setVisibility(View.GONE);
            }

            // "0" clears the label; a parsed count of 1 takes the singular string, any other
            // number the plural one, and a non-numeric value is shown as it is.
            if (!funnyContentList.get(position).getLike_count().equalsIgnoreCase("0")) {
                try {
                    if (Integer.parseInt(funnyContentList.get(position).getLike_count()) == 1) {
                        holderItem.like_count.setText(funnyContentList.get(position).getLike_count() + " " + mContext.getResources().getString(R.string.fun_like));
                    } else {
                        holderItem.like_count.setText(funnyContentList.get(position).getLike_count() + " " + mContext.getResources().getString(R.string.fun_likes));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holderItem.like_count.setText(funnyContentList.get(position).getLike_count());
                }
            } else {
                holderItem.like_count.setText("");
            }

            // A zero comment or share count shows an empty label rather than "0".
            if (funnyContentList.get(position).getComment_count() != 0) {
                holderItem.comment_count.setText("" + funnyContentList.get(position).getComment_count());
            } else {
                holderItem.comment_count.setText("");
            }

            if (funnyContentList.get(position).getShare_count() != 0) {
                holderItem.share_count.setText("" + funnyContentList.get(position).getShare_count());
            } else {
                holderItem.share_count.setText("");
            }

            try {
                // "0" hides the view count, "1" takes the singular string, and anything else the
                // plural one; an exception hides it.
                if (funnyContentList.get(position).getView_count().equalsIgnoreCase("0")) {
                    holderItem.view_count.setVisibility(View.GONE);
                } else {
                    if (funnyContentList.get(position).getView_count().equalsIgnoreCase("1")) {
                        holderItem.view_count.setVisibility(View.VISIBLE);
                        holderItem.view_count.setText(funnyContentList.get(position).getView_count() + " " + mContext.getResources().getString(R.string.fun_view));
                    } else {
                        holderItem.view_count.setVisibility(View.VISIBLE);
                        holderItem.view_count.setText(funnyContentList.get(position).getView_count() + " " + mContext.getResources().getString(R.string.fun_views));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                holderItem.view_count.setVisibility(View.GONE);
            }

            holderItem.comment_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the index is stored here; comment() reads it from positionClick.
                    positionClick = position;
                    DONApplication.getInstance().comment();
                }
            });

            if (funnyContentList.get(position).isLiked()) {
                holderItem.like_imageview.setImageResource(R.drawable.ugc_like_true);
            } else {
                holderItem.like_imageview.setImageResource(R.drawable.ugc_like_false);
            }

            holderItem.like_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder and index are stored before the application call so like() can
                    // update this row.
                    clickViewHolder = holderItem;
                    positionClick = position;
                    DONApplication.getInstance().setLike(false);
                }
            });

            holderItem.like_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the liker list needs a network connection; the index goes to
                    // likeCountClick through positionClick.
                    if (Utils.isNetworkAvailable(mContext)) {
                        clickViewHolder = holderItem;
                        positionClick = position;
                        DONApplication.getInstance().setLikeCountClick();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holderItem.whatsapp_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        // Videos share a link made by appending "?videoId=" and the id to the
                        // content URL; other types go through the application's share path with
                        // fromWhatsApp true.
                        if (funnyContentList.get(position).getContent_type().equalsIgnoreCase("video")) {
                            String videoId = funnyContentList.get(position).getId();
                            String videoLinkUrl = funnyContentList.get(position).getContent_data();
                            String shareVideoUrl = videoLinkUrl + "?videoId=" + videoId;
                            shareVideoUrlOnWhatsApp(shareVideoUrl);
                        } else {
                            clickViewHolder = holderItem;
                            positionClick = position;
                            DONApplication.getInstance().share(true, false);
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holderItem.setting_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setting() and showPopup read this holder as the popup anchor and this index
                    // for the menu rules.
                    clickViewHolder = holderItem;
                    positionClick = position;
                    DONApplication.getInstance().setting(false);
                }
            });

            //for following and follower
            if (String.valueOf(Preferences.getUserId(mContext)).equalsIgnoreCase(funnyContentList.get(position).getUserHandler_uid())
                    && Preferences.isUserRegistered(mContext)) {
                // Own post by a registered user: no follow button and no follower count.
                holderItem.follow_layout.setVisibility(View.GONE);
                holderItem.followers_imageview.setVisibility(View.GONE);
                holderItem.followers_count.setVisibility(View.GONE);
            } else {
                // A registered user who already follows the poster sees the follower count;
                // everyone else, including unregistered users, sees the follow button.
                if (funnyContentList.get(position).isBeingFollowed()
                        && Preferences.isUserRegistered(mContext)) {
                    holderItem.follow_layout.setVisibility(View.GONE);
                    holderItem.followers_imageview.setVisibility(View.VISIBLE);
                    holderItem.followers_count.setVisibility(View.VISIBLE);
                    holderItem.followers_count.setText(funnyContentList.get(position).getTotalNoOfFollowers());
                } else {
                    holderItem.follow_layout.setVisibility(View.VISIBLE);
                    holderItem.followers_imageview.setVisibility(View.GONE);
                    holderItem.followers_count.setVisibility(View.GONE);
                }
            }

            holderItem.follow_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Following needs a network connection and registration; setFollow sends the
                    // request and an analytics event is logged right away, before any response.
                    if (Utils.isNetworkAvailable(mContext)) {
                        if (Preferences.isUserRegistered(mContext)) {
                            setFollow(position);
                            DONApplication.getInstance().trackEvent("Follow", funnyContentList.get(position).getUserHandleName(), funnyContentList.get(position).getUserHandler_uid());
                        } else {
                            showLoginWarningForUGC(mContext.getResources().getString(R.string.txt_follow));
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holderItem.content_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The holder is stored so actions taken on the zoom page can also update
                        // this row.
                        clickViewHolder = holderItem;
                        positionClick = position;
                        String contentImageUrl = funnyContentList.get(position).getContent_data();
                        boolean isLike = funnyContentList.get(position).isLiked();
                        String likeCount = funnyContentList.get(position).getLike_count();
                        int commentCount = funnyContentList.get(position).getComment_count();
                        int shareCount = funnyContentList.get(position).getShare_count();
                        // The zoom page gets the image URL together with its like state and
                        // counts.
                        if (contentImageUrl != null) {
                            Intent intent = new Intent(mContext, PhotoViewerZoomActivity.class);
                            intent.putExtra(PhotoViewerZoomActivity.CONTENT_IMAGE, contentImageUrl);
                            intent.putExtra(PhotoViewerZoomActivity.CONTENT_LIKE, isLike);
                            intent.putExtra(PhotoViewerZoomActivity.CONTENT_LIKE_COUNT, likeCount);
                            intent.putExtra(PhotoViewerZoomActivity.CONTENT_COMMENT_COUNT, commentCount);
                            intent.putExtra(PhotoViewerZoomActivity.CONTENT_SHARE_COUNT, shareCount);
                            mContext.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The listener does nothing on tap, but setting it makes the joke area clickable.
            holderItem.jokes_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            //for chat support
            holderItem.chatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Registered users open a chat with the poster's uid, name and avatar URL;
                    // others get the login prompt.
                    if (Preferences.isUserRegistered(mContext)) {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("userHandlerUid", funnyContentList.get(position).getUserHandler_uid());
                        intent.putExtra("userHandleName", funnyContentList.get(position).getUserHandleName());
                        intent.putExtra("userHandleImageURL", funnyContentList.get(position).getUserHandleImageURL());
                        mContext.startActivity(intent);
                        try {
                            DONApplication.getInstance().trackEvent("Chating Window", "Feed", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showLoginWarningForUGC(mContext.getResources().getString(R.string.start_conversation));
                    }
                }
            });
        } else if (holder1 instanceof FacebookAdsHolder) {
            FacebookAdsHolder holderFb = (FacebookAdsHolder) holder1;
            // Title, subtitle and call-to-action text come straight from the entry's native ad
            // object.
            holderFb.mAdTitle.setText(funnyContentList.get(position).getNativeAd().getAdTitle());
            holderFb.mAdDesc.setText(funnyContentList.get(position).getNativeAd().getAdSubtitle());
            holderFb.mAdCallToAction.setText(funnyContentList.get(position).getNativeAd().getAdCallToAction());
            Glide.with(DONApplication.getInstance()).load(funnyContentList.get(position).getNativeAd().getAdCoverImage().getUrl())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)
                    .into(holderFb.mAdImage);
            Glide.with(DONApplication.getInstance()).load(funnyContentList.get(position).getNativeAd().getAdIcon().getUrl())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)
                    .into(holderFb.mAdIcon);

            // Add the AdChoices icon
            for (int i = holderFb.layout.getChildCount() - 1; i >= 0; i--) {
                // Loops backward so removing a child does not shift indices still to be checked;
                // without the removal a recycled holder would collect one AdChoicesView per bind.
                if (holderFb.layout.getChildAt(i) instanceof AdChoicesView) {
                    holderFb.layout.removeViewAt(i);
                }
            }
            AdChoicesView adChoicesView = new AdChoicesView(mContext, funnyContentList.get(position).getNativeAd(), true);
            holderFb.layout.addView(adChoicesView);

            // Register the ad view to listen for clicks.
            funnyContentList.get(position).getNativeAd().registerViewForInteraction(holderFb.mView);

            // an ad took the carousel slot, so move the carousel down by one
            if (position == UgcFragment.topWeeklyFollowersCarouselPosition) {
                UgcFragment.topWeeklyFollowersCarouselPosition++;
            } else if (position == UgcFragment.topDailyEngagementFollowersCarouselPosition) {
                UgcFragment.topDailyEngagementFollowersCarouselPosition++;
            }

            // The hashtag and discussion slots move only from 1 to 2, e.g. an ad bound at position
            // 1 pushes both cards to the next row; an ad at any other of their positions leaves
            // them in place.
            if (UgcFragment.hashtag_events_position == 1 &&
                    position == UgcFragment.hashtag_events_position) {
                UgcFragment.hashtag_events_position = 2;
            }
            if (UgcFragment.discussion_topic_position == 1 &&
                    position == UgcFragment.discussion_topic_position) {
                UgcFragment.discussion_topic_position = 2;
            }

            // Ad and progress rows clear the cached player, like the other non-video rows.
            content_video_current = null;
        } else {
            // Any type other than post or ad is taken as the progress row.
            ProgressViewHolder holder = (ProgressViewHolder) holder1;
            holder.progressBar.setIndeterminate(true);
            content_video_current = null;
        }
    }

    /**
     * Applies or toggles video volume through the shared player manager. Replay applies the stored
     * preference after a delay, zoom applies it at once, and a tap toggles it only while something
     * is playing. Volume (0, 0) mutes both channels and (1, 1) restores them.
     */
    public static void handleVideoVolume(boolean isFromZoom, boolean isFromReplay) {

        if (isFromReplay) {
            try {
                // The handler binds to the calling thread's looper, so this needs a looper thread;
                // the stored preference is applied 200 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!Preferences.IsVoiceEnableOnFunVideo()) {
                            JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
                        } else {
                            JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
                        }
                    }
                }, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // From the zoom page only the stored preference is applied; no icon changes and
                // the preference is not flipped.
                if (isFromZoom) {
                    if (!Preferences.IsVoiceEnableOnFunVideo()) {
                        JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
                    } else {
                        JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
                    }
                } else {
                    // A tap toggles both the icon on clickViewHolderVideo and the stored
                    // preference, e.g. voice on becomes mute icon, volume 0 and preference false.
                    if (JZMediaManager.instance().jzMediaInterface.isPlaying()) {
                        if (Preferences.IsVoiceEnableOnFunVideo()) {
                            BitmapDrawable bitmapDrawableMute = new BitmapDrawable(mContext.getResources(),
                                    BitmapFactory.decodeResource(mContext.getResources(),
                                            R.drawable.ic_mute));
                            clickViewHolderVideo.img_content_video_voice.setImageDrawable(bitmapDrawableMute);
                            JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
                            Preferences.setVoiceEnableOnFunVideo(false);
                        } else {
                            BitmapDrawable bitmapDrawableUnMute = new BitmapDrawable(mContext.getResources(),
                                    BitmapFactory.decodeResource(mContext.getResources(),
                                            R.drawable.ic_unmute));
                            clickViewHolderVideo.img_content_video_voice.setImageDrawable(bitmapDrawableUnMute);
                            JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
                            Preferences.setVoiceEnableOnFunVideo(true);
                        }
                    } else {
                        Toast.makeText(mContext, "Please play the video first!", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // Any failure, such as no active player, shows the same prompt to play the video
                // first.
                e.printStackTrace();
                Toast.makeText(mContext, "Please play the video first!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the options popup for positionClick when online. isDeletable is true only for the
     * current user's own post, and isFollow is the inverse of isBeingFollowed; showPopup turns
     * both into menu item visibility.
     */
    public void setting(boolean isFromZoomPage) {
        if (Utils.isNetworkAvailable(mContext)) {
            boolean isDeletable = false;
            if (String.valueOf(Preferences.getUserId(mContext)).equalsIgnoreCase(funnyContentList.get(positionClick).getUserHandler_uid())) {
                isDeletable = true;
            }
            if (funnyContentList.get(positionClick).isBeingFollowed()) {
                showPopup(false, positionClick, isDeletable, isFromZoomPage);
            } else {
                showPopup(true, positionClick, isDeletable, isFromZoomPage);
            }
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the comment screen for positionClick, passing the content id, the poster's uid and the
     * index as a string. Needs network and registration; unregistered users get the login prompt
     * instead.
     */
    public void comment() {
        if (Utils.isNetworkAvailable(mContext)) {
            try {
                if (Preferences.isUserRegistered(mContext)) {
                    Intent intent = new Intent(mContext, CommentSourceActivity.class);
                    intent.putExtra("content_id", funnyContentList.get(positionClick).getId());
                    intent.putExtra("userHandler_uid", funnyContentList.get(positionClick).getUserHandler_uid());
                    intent.putExtra("index", String.valueOf(positionClick));
                    mContext.startActivity(intent);

                    DONApplication.getInstance().trackEvent("Comment", "Open", "");

                } else {
                    showLoginWarningForUGC(mContext.getResources().getString(R.string.comment));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Increments the local share count two seconds after the call and writes it to the clicked
     * row, and to the zoom page's static label when the share began there. positionClick and
     * clickViewHolder are read when the delay ends, not at the call.
     */
    public void shareCount(final boolean isFromZoomPage) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                int shareCount = funnyContentList.get(positionClick).getShare_count();
                funnyContentList.get(positionClick).setShare_count(shareCount + 1);
                if (isFromZoomPage) {
                    PhotoViewerZoomActivity.share_count.setText("" + funnyContentList.get(positionClick).getShare_count());
                    clickViewHolder.share_count.setText("" + funnyContentList.get(positionClick).getShare_count());
                } else {
                    clickViewHolder.share_count.setText("" + funnyContentList.get(positionClick).getShare_count());
                }
            }
        }, 2000);
    }

    /**
     * Opens the liker list for positionClick with the content id and index as strings, then logs
     * an analytics event with the id.
     */
    public void likeCountClick() {
        Intent intent = new Intent(mContext, LikeDetailSourceActivity.class);
        intent.putExtra("content_id", funnyContentList.get(positionClick).getId());
        intent.putExtra("position", String.valueOf(positionClick));
        mContext.startActivity(intent);
        try {
            DONApplication.getInstance().trackEvent("Fun", "Likes", funnyContentList.get(positionClick).getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the like on positionClick, changes the count by one, updates the clicked row and,
     * from the zoom page, the zoom page's static views, then tells the server. E.g. liked with "5"
     * becomes unliked with "4" and the plural label; not liked with "0" becomes "1" with the
     * singular label.
     */
    public void like(boolean isFromZoomPage) {
        try {
            if (Utils.isNetworkAvailable(mContext)) {
                if (funnyContentList.get(positionClick).isLiked()) {
                    funnyContentList.get(positionClick).setLiked(false);
                    // The count is stored as text, so it is parsed, changed by one and turned back
                    // into a string.
                    funnyContentList.get(positionClick).setLike_count(String.valueOf(Integer.parseInt(funnyContentList.get(positionClick).getLike_count()) - 1));
                    if (isFromZoomPage) {
                        PhotoViewerZoomActivity.like_imageview.setImageResource(R.drawable.ugc_like_white_false);
                        clickViewHolder.like_imageview.setImageResource(R.drawable.ugc_like_false);
                    } else {
                        clickViewHolder.like_imageview.setImageResource(R.drawable.ugc_like_false);
                    }
                    try {
                        // A count of exactly 1 takes the singular string and any other count the
                        // plural one; a parse failure shows the raw count.
                        if (Integer.parseInt(funnyContentList.get(positionClick).getLike_count()) == 1) {
                            if (isFromZoomPage) {
                                PhotoViewerZoomActivity.like_count.setText(funnyContentList.get(positionClick).getLike_count() + " " + mContext.getResources().getString(R.string.fun_like));
                                clickViewHolder.like_count.setText(funnyContentList.get(positionClick).getLike_count() + " " + mContext.getResources().getString(R.string.fun_like));
                            } else {
                                clickViewHolder.like_count.setText(funnyContentList.get(positionClick).getLike_count() + " " + mContext.getResources().getString(R.string.fun_like));
                            }
                        } else {
                            if (isFromZoomPage) {
                                PhotoViewerZoomActivity.like_count.setText(funnyContentList.get(positionClick).getLike_count() + " " + mContext.getResources().getString(R.string.fun_likes));
                                clickViewHolder.like_count.setText(funnyContentList.get(positionClick).getLike_count() + " " + mContext.getResources().getString(R.string.fun_likes));
                            } else {
                                clickViewHolder.like_count.setText(funnyContentList.get(positionClick).getLike_count() + " " + mContext.getResources().getString(R.string.fun_likes));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (isFromZoomPage) {
                            PhotoViewerZoomActivity.like_count.setText(funnyContentList.get(positionClick).getLike_count());
                            clickViewHolder.like_count.setText(funnyContentList.get(positionClick).getLike_count());
                        } else {
                            clickViewHolder.like_count.setText(funnyContentList.get(positionClick).getLike_count());
                        }
                    }
                    // The server is told after the local state and views have changed; nothing
                    // here reverts them if that call fails.
                    UGC.setDislike(funnyContentList.get(positionClick).getId());
                } else {
                    funnyContentList.get(positionClick).setLiked(true);
                    funnyContentList.get(positionClick).setLike_count(String.valueOf(Integer.parseInt(funnyContentList.get(positionClick).getLike_count()) + 1));
                    if (isFromZoomPage) {
                        PhotoViewerZoomActivity.like_imageview.setImageResource(R.drawable.ugc_like_true);
                        clickViewHolder.like_imageview.setImageResource(R.drawable.ugc_like_true);
                    } else {
                        clickViewHolder.like_imageview.setImageResource(R.drawable.ugc_like_true);
                    }
                    try {
                        if (Integer.parseInt(funnyContentList.get(positionClick).getLike_count()) == 1) {
                            if (isFromZoomPage) {
                                PhotoViewerZoomActivity.like_count.setText(funnyContentList.get(positionClick).getLike_count() + " " + mContext.getResources().getString(R.string.fun_like));
                                clickViewHolder.like_count.setText(funnyContentList.get(positionClick).getLike_count() + " " + mContext.getResources().getString(R.string.fun_like));
                            } else {
                                clickViewHolder.like_count.setText(funnyContentList.get(positionClick).getLike_count() + " " + mContext.getResources().getString(R.string.fun_like));
                            }
                        } else {
                            if (isFromZoomPage) {
                                PhotoViewerZoomActivity.like_count.setText(funnyContentList.get(positionClick).getLike_count() + " " + mContext.getResources().getString(R.string.fun_likes));
                                clickViewHolder.like_count.setText(funnyContentList.get(positionClick).getLike_count() + " " + mContext.getResources().getString(R.string.fun_likes));
                            } else {
                                clickViewHolder.like_count.setText(funnyContentList.get(positionClick).getLike_count() + " " + mContext.getResources().getString(R.string.fun_likes));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (isFromZoomPage) {
                            PhotoViewerZoomActivity.like_count.setText(funnyContentList.get(positionClick).getLike_count());
                            clickViewHolder.like_count.setText(funnyContentList.get(positionClick).getLike_count());
                        } else {
                            clickViewHolder.like_count.setText(funnyContentList.get(positionClick).getLike_count());
                        }
                    }
                    UGC.setLike(funnyContentList.get(positionClick).getId());
                    try {
                        // Only image and text likes are tracked, each under its own label with the
                        // content data.
                        if (funnyContentList.get(positionClick).getContent_type().equalsIgnoreCase("image")) {
                            DONApplication.getInstance().trackEvent("Like", "FUN : Memes", funnyContentList.get(positionClick).getContent_data());
                        } else if (funnyContentList.get(positionClick).getContent_type().equalsIgnoreCase("text")) {
                            DONApplication.getInstance().trackEvent("Like", "FUN : Jokes", funnyContentList.get(positionClick).getContent_data());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the poster's profile after closing any profile screen already open. Someone else's
     * post always opens it; the user's own post opens it only outside the own-content list.
     * IS_FOLLOW_SHOW is the inverse of isBeingFollowed.
     */
    private void openHandlerProfilePage(int position) {
        //redirect to handler profile page
        if (!String.valueOf(Preferences.getUserId(mContext)).equalsIgnoreCase(funnyContentList.get(position).getUserHandler_uid())) {

            try {
                HandlerProfileActivity.finishPage();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(mContext, HandlerProfileActivity.class);
            intent.putExtra("UID", funnyContentList.get(position).getUserHandler_uid());
            if (funnyContentList.get(position).isBeingFollowed()) {
                intent.putExtra("IS_FOLLOW_SHOW", false);
            } else {
                intent.putExtra("IS_FOLLOW_SHOW", true);
            }
            mContext.startActivity(intent);
        } else if (String.valueOf(Preferences.getUserId(mContext)).equalsIgnoreCase(funnyContentList.get(position).getUserHandler_uid())
                && !isOnlyMyHandlerContent) {
            try {
                HandlerProfileActivity.finishPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(mContext, HandlerProfileActivity.class);
            intent.putExtra("UID", funnyContentList.get(position).getUserHandler_uid());
            if (funnyContentList.get(position).isBeingFollowed()) {
                intent.putExtra("IS_FOLLOW_SHOW", false);
            } else {
                intent.putExtra("IS_FOLLOW_SHOW", true);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a timestamped file in a folder under the
     * public DCIM directory, creating the folder if needed. The File is returned even when writing
     * fails, so the caller may get a path with no usable image.
     */
    public static File getLocalBitmapUri(Bitmap bmp) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "DON_Memes");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp keeps names apart between shares.
        String fileName = "DON_Memes_" + System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Deletes every file in the folder getLocalBitmapUri writes to. If listFiles returns null, the
     * loop throws and the exception is logged and swallowed.
     */
    public static void clearSavedMemes() {
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), "DON_Memes");
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }
    }

    /**
     * Resets the stored video row's icon to unmute; clickViewHolderVideo must already be set.
     */
    public static void showVolumeIconOn() {
        BitmapDrawable bitmapDrawableUnMute = new BitmapDrawable(mContext.getResources(),
                BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.ic_unmute));
        clickViewHolderVideo.img_content_video_voice.setImageDrawable(bitmapDrawableUnMute);
    }

    /**
     * Same deletion as clearSavedMemes, for a second folder under DCIM.
     */
    public static void clearCameraClickedImages() {
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), "DON_Image");
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if ((funnyContentList != null) && (funnyContentList.size() > 0)) {
            return funnyContentList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Ad entries map to 2, null entries to 1 and everything else to 0, e.g. [post, ad, null]
        // gives 0, 2, 1.
        return (funnyContentList.get(position) != null && funnyContentList.get(position).isFacebookNativeAd()) ? FACEBOOK_AD_VIEW :(funnyContentList.get(position) == null) ? TYPE_PROG_VIEW : VIEW_TYPE2;
    }

    /**
     * Queues a system download of contentDataToBeShared into a folder under the public Pictures
     * directory, named with a millisecond timestamp. It is allowed on Wi-Fi and mobile but not
     * roaming, and a notification shows on completion. Any failure, such as an unparsable URL, is
     * caught and printed.
     */
    public static void saveToGallery() {
        try {
            String DIR_NAME = "Don";
            String filename = "DON_IMG_" + System.currentTimeMillis() + ".png";
            String downloadUrlOfImage = contentDataToBeShared;
            final File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + "/" + DIR_NAME + "/");

            if (!direct.exists()) {
                // mkdir creates only the last folder level; the Pictures directory itself is not
                // created here.
                direct.mkdir();
            }
            DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(downloadUrlOfImage);
            DownloadManager.Request request = new DownloadManager.Request(
                    downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(filename)
                    .setMimeType("image/jpeg")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(String.valueOf(Environment.DIRECTORY_PICTURES), File.separator + DIR_NAME + File.separator + filename);
            dm.enqueue(request);
            // On API 19 and up a media scan is broadcast for the target folder; older versions
            // broadcast a media-mounted intent for the whole external storage.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(direct);
                scanIntent.setData(contentUri);
                mContext.sendBroadcast(scanIntent);
            } else {
                Intent intent1 = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                mContext.sendBroadcast(intent1);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the options menu anchored to the zoom page's settings icon or to the clicked row's.
     * E.g. own post: unfollow and report hidden, delete shown; someone else's followed post:
     * unfollow and report shown, delete hidden; not followed: unfollow hidden. Save to gallery
     * shows only for images.
     */
    private void showPopup(boolean isFollow, final int itemPosition, boolean isDeletable, final boolean isFromZoomPage) {
        PopupMenu popup;
        if (isFromZoomPage) {
            popup = new PopupMenu(mContext, PhotoViewerZoomActivity.setting_imageview);
        } else {
            popup = new PopupMenu(mContext, clickViewHolder.setting_imageview);
        }
        popup.inflate(R.menu.option_menu);

        // Unfollow stays visible only when the poster is followed and the post is someone else's.
        if (isFollow || isDeletable) {
            popup.getMenu().findItem(R.id.unfollow).setVisible(false);
        }
        if (!isDeletable) {
            popup.getMenu().findItem(R.id.delete).setVisible(false);
        }
        if (isDeletable) {
            popup.getMenu().findItem(R.id.report).setVisible(false);
        }

        if (funnyContentList.get(itemPosition).getContent_type().equalsIgnoreCase("image")) {
            popup.getMenu().findItem(R.id.saveToGallery).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.saveToGallery).setVisible(false);
        }


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.unfollow:
                        if (Preferences.isUserRegistered(mContext)) {
                            setUnFollow(itemPosition);
                        } else {
                            showLoginWarningForUGC(mContext.getResources().getString(R.string.fun_unfollow));
                        }
                        return true;
                    case R.id.share:
                        // Videos share the link text; other types store the index and go through
                        // the application's share path, then log an analytics event for images and
                        // text.
                        if (funnyContentList.get(itemPosition).getContent_type().equalsIgnoreCase("video")) {
                            String videoId = funnyContentList.get(itemPosition).getId();
                            String videoLinkUrl = funnyContentList.get(itemPosition).getContent_data();
                            String shareVideoUrl = videoLinkUrl + "?videoId=" + videoId;
                            shareVideoUrlOnWhatsApp(shareVideoUrl);
                        } else {
                            positionClick = itemPosition;
                            DONApplication.getInstance().share(false, isFromZoomPage);
                            try {
                                if (funnyContentList.get(itemPosition).getContent_type().equalsIgnoreCase("image")) {
                                    DONApplication.getInstance().trackEvent("Share", "FUN : Memes", funnyContentList.get(itemPosition).getContent_data());
                                } else if (funnyContentList.get(itemPosition).getContent_type().equalsIgnoreCase("text")) {
                                    DONApplication.getInstance().trackEvent("Share", "FUN : Jokes", funnyContentList.get(itemPosition).getContent_data());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    case R.id.saveToGallery:
                        // The URL is stored first so that saveToGallery can use it whether it runs
                        // now or after a permission prompt.
                        contentDataToBeShared = funnyContentList.get(itemPosition).getContent_data();
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // With read permission missing, both permissions are requested
                                // with request code 219 and nothing is saved here; the save
                                // depends on code that handles the permission result.
                                ActivityCompat.requestPermissions(mContext, perms, 219);
                            } else {
                                saveToGallery();
                            }
                        } else {
                            saveToGallery();
                        }
                        return true;
                    case R.id.report:
                        // Reporting and deleting need registration; unregistered users get the
                        // login prompt with a fixed category word.
                        if (Preferences.isUserRegistered(mContext)) {
                            getSpamType(funnyContentList.get(itemPosition).getId(), funnyContentList.get(itemPosition).getUserHandler_uid(), itemPosition, isFromZoomPage);
                        } else {
                            showLoginWarningForUGC("report");
                        }
                        return true;
                    case R.id.delete:
                        if (Preferences.isUserRegistered(mContext)) {
                            deleteMyPost(funnyContentList.get(itemPosition).getId(), itemPosition, isFromZoomPage);
                        } else {
                            showLoginWarningForUGC("delete post");
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * Posts the user id and content id to the delete endpoint. A response code of "200" removes
     * the item, refreshes the list, updates the total post count and closes the zoom page when the
     * request began there. Any other code and every failure path show a retry toast.
     */
    private void deleteMyPost(String content_id, final int itemPosition, final boolean isFromZoomPage) {
        // The loopj client is built without the no-response workaround and with ports 80 and 443;
        // the timeout is 30 seconds.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("content_id", content_id);
        client.setTimeout(30000);
        client.post(null, "http://fun.api.example/ugc//deleteContent", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        // The item is removed by the index captured when the menu opened;
                        // notifyDataSetChanged rebinds every row, so the positions captured by
                        // listeners are refreshed.
                        funnyContentList.remove(itemPosition);
                        notifyDataSetChanged();
                        DONApplication.getInstance().updateTotalPostCount();
                        try {
                            if (isFromZoomPage) {
                                if (PhotoViewerZoomActivity.activity != null) {
                                    PhotoViewerZoomActivity.activity.finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "Please try later!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(mContext, "Please try later!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(mContext, "Please try later!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(mContext, "Please try later!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the followed and following uids. "200" adds one to the stored follower count, marks
     * the post followed and rebinds that row; "201" shows the server message and marks it followed
     * without changing the count. Failures are ignored.
     */
    public void setFollow(final int itemPosition) {
        RequestParams params = new RequestParams();
        params.add("uid_followed", funnyContentList.get(itemPosition).getUserHandler_uid());
        params.add("uid_following", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://fun.api.example/ugc//follow", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        // The follower count is stored as text and parsed here, so a non-numeric
                        // value throws NumberFormatException, which this JSONException catch does
                        // not handle.
                        funnyContentList.get(itemPosition).setTotalNoOfFollowers("" + (Integer.parseInt(funnyContentList.get(itemPosition).getTotalNoOfFollowers()) + 1));
                        funnyContentList.get(itemPosition).setBeingFollowed(true);
                        notifyItemChanged(itemPosition);

                        if (!String.valueOf(Preferences.getUserId(mContext)).equals(Preferences.getUserId(mContext))) {
                            DONApplication.getInstance().updateFollowersFollowingCount(true, false);
                            DONApplication.getInstance().updateFollowUnfollowStatus(true);
                        }
                        // position_new lets the like-detail page that built this adapter reflect
                        // the new follow state.
                        if (position_new != -1) {
                            DONApplication.getInstance().setFollowUnfollowStatusForLikeDetailPage(true, position_new);
                        }
                    } else if (response.getString("response_code").equalsIgnoreCase("201")) {
                        String message = response.getString("message");
                        Toast.makeText(DONApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
                        funnyContentList.get(itemPosition).setBeingFollowed(true);
                        notifyItemChanged(itemPosition);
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


    /**
     * Mirror of setFollow for unfollowing: "200" subtracts one from the follower count and clears
     * the followed flag; "201" shows the server message and clears the flag without changing the
     * count.
     */
    public void setUnFollow(final int itemPosition) {
        RequestParams params = new RequestParams();
        params.add("uid_followed", funnyContentList.get(itemPosition).getUserHandler_uid());
        params.add("uid_following", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://fun.api.example/ugc//unfollow", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        funnyContentList.get(itemPosition).setTotalNoOfFollowers("" + (Integer.parseInt(funnyContentList.get(itemPosition).getTotalNoOfFollowers()) - 1));
                        funnyContentList.get(itemPosition).setBeingFollowed(false);
                        notifyItemChanged(itemPosition);

                        if (!String.valueOf(Preferences.getUserId(mContext)).equals(Preferences.getUserId(mContext))) {
                            DONApplication.getInstance().updateFollowersFollowingCount(false, false);
                            DONApplication.getInstance().updateFollowUnfollowStatus(false);
                        }
                        if (position_new != -1) {
                            DONApplication.getInstance().setFollowUnfollowStatusForLikeDetailPage(true, position_new);
                        }
                    } else if (response.getString("response_code").equalsIgnoreCase("201")) {
                        String message = response.getString("message");
                        Toast.makeText(DONApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
                        funnyContentList.get(itemPosition).setBeingFollowed(false);
                        notifyItemChanged(itemPosition);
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

    /**
     * Span that runs a given listener on tap and draws without underline.
     */
    private class ClickableString extends ClickableSpan {
        private View.OnClickListener mListener;

        public ClickableString(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Fixed ARGB link color for the tag text.
            ds.linkColor = 0xFFeeeeee;
            ds.setUnderlineText(false);// set to false to remove underlining
        }
    }

    /**
     * Turns whitespace-separated tags into clickable spans. Each word is wrapped as "<a
     * href='#'>#word  </a>" (# added if missing), then the string is split back apart. E.g. "funny
     * #lol" gives pieces "#funny  " and "#lol  ", and each tap opens the tag screen with that
     * piece, trailing spaces included.
     */
    private void textAreaInit(final ItemViewHolder viewHolder, final String hashTagsString) {
        final String[] arr = hashTagsString.split("\\s+");
        String str = "";
        for (String ss : arr) {
            if (ss.startsWith("#")) {
                str = str + "<" + "a href='#'" + ">" + ss + "  </a>";
            } else {
                str = str + "<" + "a href='#'" + ">" + "#" + ss + "  </a>";
            }
        }

        // The first split piece is the empty text before the first anchor, which is why the loop
        // starts at 1 and the array has length - 1 entries.
        String[] devFull = str.split("<a href='#'" + ">");

        SpannableString[] link = new SpannableString[devFull.length - 1];
        // The view is cleared first because the holder may be recycled with another post's tags.
        viewHolder.tags.setText("");
        viewHolder.tags.append("");
        for (int i = 1; i < devFull.length; i++) {
            String[] devDevFull = devFull[i].split("</a>");
            link[i - 1] = new SpannableString(devDevFull[0]);
            String linkWord = devDevFull[0];
            final String tag = linkWord;
            // The span covers everything except the two trailing spaces, e.g. "#funny  " (8
            // characters) gets a span from 0 to 6.
            link[i - 1].setSpan(new ClickableString(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In the general feed a tap opens a new tag screen; inside a tag screen the
                    // current one is closed first, so only one stays open.
                    if (selectedTag.isEmpty()) {
                        Intent intent = new Intent(mContext, FunnyContentByTagsActivity.class);
                        intent.putExtra("TAG", tag);
                        intent.putExtra("isRefresh", false);
                        mContext.startActivity(intent);
                    } else {
                        try {
                            FunnyContentByTagsActivity.finishPage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(mContext, FunnyContentByTagsActivity.class);
                        intent.putExtra("TAG", tag);
                        intent.putExtra("isRefresh", false);
                        mContext.startActivity(intent);
                    }

                }
            }), 0, linkWord.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString tagLink = link[i - 1];

            viewHolder.tags.append(tagLink);
            // Nothing follows "</a>", so split returns one piece and reading index 1 throws; the
            // empty catch skips that append.
            try {
                viewHolder.tags.append(Html.fromHtml(" \t " + devDevFull[1]));
            } catch (Exception e) {
            }
        }

        makeLinksFocusable(viewHolder);
    }

    /**
     * Gives the tag view a LinkMovementMethod so its ClickableSpans receive taps. Setting a
     * movement method makes a TextView focusable, so focus is turned off again right after.
     */
    private void makeLinksFocusable(ItemViewHolder viewHolder) {
        MovementMethod m = viewHolder.tags.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (viewHolder.tags.getLinksClickable()) {
                viewHolder.tags.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.tags.setFocusable(false);
            }
        }
    }

    /**
     * Shares the item at positionClick by type, after logging analytics for images and text.
     * Images load on a worker thread and go to the share dialog or straight to WhatsApp, with a
     * watermark when wider than 400 px; text is decoded and shared as plain text; video shares its
     * link. The server share count is raised at the end of the call.
     */
    public void share(final boolean fromWhatsApp, final boolean isFromZoomPage) {
        try {
            if (funnyContentList.get(positionClick).getContent_type().equalsIgnoreCase("image")) {
                DONApplication.getInstance().trackEvent("Share", "FUN : Memes", funnyContentList.get(positionClick).getContent_data());
            } else if (funnyContentList.get(positionClick).getContent_type().equalsIgnoreCase("text")) {
                DONApplication.getInstance().trackEvent("Share", "FUN : Jokes", funnyContentList.get(positionClick).getContent_data());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (funnyContentList.get(positionClick).getContent_type().equalsIgnoreCase("image")) {
            // The URL is kept in a static field that the worker thread reads.
            imageUrl = funnyContentList.get(positionClick).getContent_data();
            // Glide's get() blocks until the bitmap is ready, so it runs on a new thread and the
            // result goes back to the UI thread through runOnUiThread.
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    bitmap = null;
                    try {
                        bitmap = Glide.with(DONApplication.getInstance())
                                .load(imageUrl)
                                .asBitmap()
                                .into(-1,
                                        -1).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                // Without write permission on API 23 and up, permission is
                                // requested instead of sharing, with request code 215 for the
                                // WhatsApp path and 214 for the share dialog, from the zoom page
                                // or the activity.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(mContext,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    if (fromWhatsApp) {
                                        if (isFromZoomPage) {
                                            PhotoViewerZoomActivity.askPermissionFromZoomPage(215);
                                        } else {
                                            Utils.requestPermission(mContext, 215);
                                        }
                                    } else {
                                        if (isFromZoomPage) {
                                            PhotoViewerZoomActivity.askPermissionFromZoomPage(214);
                                        } else {
                                            Utils.requestPermission(mContext, 214);
                                        }
                                    }
                                } else {
                                    if (fromWhatsApp) {
                                        shareImageWithWaterMarkWhatsApp();
                                    } else {
                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                        // Images wider than 400 px get the watermark strip before
                                        // being written to a file.
                                        if (bitmap.getWidth() > 400) {
                                            Bitmap bitmapWaterMark = waterMarkLineWhite(bitmap);
                                            Utils.openShareDialogForFun(mContext,
                                                    mContext.getString(R.string.memes),
                                                    "",
                                                    getLocalBitmapUri(bitmapWaterMark), imageUrl);
                                        } else {
                                            Utils.openShareDialogForFun(mContext,
                                                    mContext.getString(R.string.memes),
                                                    "",
                                                    getLocalBitmapUri(bitmap), imageUrl);
                                        }
                                    }
                                }
                            } else {
                                // A failed image load still opens the share dialog, with no file
                                // and no URL.
                                Utils.openShareDialogForFun(mContext,
                                        mContext.getString(R.string.memes),
                                        "",
                                        null, null);
                            }
                        }
                    });
                }
            });

            th.start();

        } else if (funnyContentList.get(positionClick).getContent_type().equalsIgnoreCase("text")) {
            String jokeContent = "";
            String contentData = funnyContentList.get(positionClick).getContent_data();
            // Same decoding as the text rows: unicode replacement, HTML to plain text, then URL
            // decoding; a decoding failure shares an empty string.
            String s = String.valueOf(Html
                    .fromHtml(Utils.replaceUniCode(contentData)));
            try {
                jokeContent = URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (fromWhatsApp) {
                shareTextWhatsApp(jokeContent);
            } else {
                String text = String.valueOf(jokeContent);
                Utils.openShareDialogForFun(mContext,
                        mContext.getString(R.string.jokes),
                        text,
                        null, null);
            }
        } else if (funnyContentList.get(positionClick).getContent_type().equalsIgnoreCase("video")) {
            String videoId = funnyContentList.get(positionClick).getId();
            String videoLinkUrl = funnyContentList.get(positionClick).getContent_data();
            // The shared link is the content URL with "?videoId=" and the id appended.
            String text = videoLinkUrl + "?videoId=" + videoId;
            Utils.openShareDialogForFun(mContext,
                    "video",
                    "Video Url :\n" + text + "\nvia DON",
                    null, null);
        }
        // Runs as soon as share() is called, before the image thread finishes and whatever that
        // thread's outcome.
        UGC.increaseShareCount(funnyContentList.get(positionClick).getId());
    }

    /**
     * Returns a copy with a strip of height w/9 added below the image, holding grey text followed
     * by two logos. E.g. w = 900: strip 100, text size (int)(100/2.3) = 43, text at x = 16+50 =
     * 66, y = h+43+16+4; each logo is 43+20 = 63 px high and 506*63/150 = 212 px wide.
     */
    public static Bitmap waterMarkLineWhite(Bitmap src) {
        String watermark = "Unlimited Fun at";
        int w = src.getWidth();
        int h = src.getHeight();
        int watermarkHeight = (w) / 9;
        int watermarkTextSize = (int) ((watermarkHeight / 2.3));
        int textLeftMargin = (watermarkHeight / 6) + (watermarkHeight / 2);
        int textTopMargin = h + watermarkTextSize + (watermarkHeight / 6) + (watermarkTextSize / 9);
        // The new bitmap is taller than the source by the strip height; the source is drawn at the
        // top-left, so the strip starts at y = h.
        Bitmap result = Bitmap.createBitmap(w, h + watermarkHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int color = mContext.getResources().getColor(R.color.water_mark_background_color_white);
        canvas.drawColor(color);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create("Arial", Typeface.BOLD_ITALIC));
        paint.setColor(mContext.getResources().getColor(R.color.water_mark_text_color_grey));
        paint.setTextSize(watermarkTextSize);
        Point p1 = new Point();
        p1.set(textLeftMargin, textTopMargin);
        canvas.drawText(watermark, p1.x, p1.y, paint);

        // Create a rectangle that just fits around the current text
        Rect bounds = new Rect();
        paint.getTextBounds(watermark, 0, watermark.length(), bounds);
        // Text width includes the left margin, so the first logo starts one sixth of the strip
        // height after the text ends.
        int text_width = (int) (bounds.width() + textLeftMargin + 0);
        //set logo dynamically
        int logoOriginalHeight = 150;
        int logoOriginalWidth = 506;
        int logoHeight = watermarkTextSize + (watermarkHeight / 5);
        // Logo width keeps the 506:150 aspect ratio of the drawable's stated size at the computed
        // height.
        int logoWidth = (logoOriginalWidth * logoHeight) / logoOriginalHeight;
        int logoLeftMargin = (watermarkHeight / 6) + text_width;
        int logoTopMargin = (watermarkHeight / 6) + h + (watermarkTextSize / 9);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.watermark_don);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                bitmap, logoWidth, logoHeight, false);
        Point p = new Point();
        p.set(logoLeftMargin, logoTopMargin);
        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(resizedBitmap, p.x, p.y, paint1);

        //set google logo dynamically
        int googlelogoOriginalHeight = 150;
        int googlelogoOriginalWidth = 506;
        int googlelogoHeight = watermarkTextSize + (watermarkHeight / 5);
        int googlelogoWidth = (googlelogoOriginalWidth * googlelogoHeight) / googlelogoOriginalHeight;
        // The second logo starts right after the first, at the same top offset and scaled the same
        // way.
        int googlelogoLeftMargin = (watermarkHeight / 6) + text_width + logoWidth;
        int googlelogoTopMargin = (watermarkHeight / 6) + h + (watermarkTextSize / 9);
        Bitmap bitmapGoogle = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.watermark_google);
        Bitmap resizedBitmapGoogle = Bitmap.createScaledBitmap(
                bitmapGoogle, googlelogoWidth, googlelogoHeight, false);
        Point p2 = new Point();
        p2.set(googlelogoLeftMargin, googlelogoTopMargin);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(mContext.getResources().getColor(R.color.water_mark_background_color_white));
        canvas.drawBitmap(resizedBitmapGoogle, p2.x, p2.y, paint2);
        return result;
    }

    /**
     * Sends the static bitmap from share() to WhatsApp, watermarked when wider than 400 px, with a
     * line inviting install. If WhatsApp is missing a toast is shown; any exception, including a
     * null bitmap, shows the not-installed toast.
     */
    public static void shareImageWithWaterMarkWhatsApp() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File file = null;
            if (bitmap.getWidth() > 400) {
                Bitmap bitmapWaterMark = waterMarkLineWhite(bitmap);
                file = getLocalBitmapUri(bitmapWaterMark);
            } else {
                file = getLocalBitmapUri(bitmap);
            }
            // The image is attached only when a file came back; the text is still sent without
            // one.
            if (file != null) {
                Uri uri =
                        Uri.fromFile(new File(file.getAbsolutePath()));
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("image/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (isPackageInstalled("com.whatsapp", mContext)) {
                share.setPackage("com.whatsapp");
                String viaMsg = "For more entertainment, install DON : " + Preferences.getDonShortUrl();
                share.putExtra(Intent.EXTRA_TEXT, "\n" + viaMsg);
                mContext.startActivity(share);
            } else {
                Toast.makeText(mContext, "Please Install Whatsapp", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the decoded joke text plus the invite line to WhatsApp as plain text, or shows a toast
     * when it is not installed.
     */
    public void shareTextWhatsApp(String jokeContent) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            String text = String.valueOf(jokeContent);
            String viaMsg = "For more entertainment, install DON : " + Preferences.getDonShortUrl();
            if (isPackageInstalled("com.whatsapp", mContext)) {
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + viaMsg);
                mContext.startActivity(share);
            } else {
                Toast.makeText(mContext, "Please Install Whatsapp", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the video link, a via line and the invite line to WhatsApp as plain text, or shows a
     * toast when it is not installed.
     */
    public void shareVideoUrlOnWhatsApp(String videoUrl) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            String text = String.valueOf(videoUrl);
            String viaMsg = "For more entertainment, install DON : " + Preferences.getDonShortUrl();
            if (isPackageInstalled("com.whatsapp", mContext)) {
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_TEXT, "Video Url :\n" + text + "\n" + "via DON\n\n" + viaMsg);
                mContext.startActivity(share);
            } else {
                Toast.makeText(mContext, "Please Install Whatsapp", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A package counts as installed when the package manager returns its info;
     * NameNotFoundException means it is missing.
     */
    private static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Holder for native ad rows; it finds the ad views once and gives the card pre-21 margins in
     * its RelativeLayout parent.
     */
    class FacebookAdsHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mAdImage, mAdIcon;
        public final TextView mAdTitle, mAdDesc, mAdCallToAction;
        /**
         * Container that receives the AdChoicesView on each bind.
         */
        public final RelativeLayout layout;

        public FacebookAdsHolder(View view) {
            super(view);
            mView = view;
            mAdImage = (ImageView) view.findViewById(R.id.ad_image);
            mAdIcon = (ImageView) view.findViewById(R.id.ad_image_icon);
            mAdTitle = (TextView) view.findViewById(R.id.ad_title);
            mAdDesc = (TextView) view.findViewById(R.id.ad_description);
            mAdCallToAction = (TextView) view.findViewById(R.id.txt_ad_call_to_action);
            layout = (RelativeLayout) view.findViewById(R.id.layout);

            CardView cardView = (CardView) view.findViewById(R.id.cardView);
            setPaddingAndMarginRelativeLayout(cardView);
        }
    }

    /**
     * Holder for the loading row; it keeps only the progress bar.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holder for the post layout, which holds the post views plus every feature card; the bind
     * shows or hides each card per position.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        ImageView content_imageview, like_imageview, comment_imageview, whatsapp_imageview, followers_imageview, setting_imageview;
        ImageView imageview_transparent_jokes;
        CircleImageView user_imageview;
        TextView user_handler_name, user_handler_mood, feed_time, content_data, like_count, comment_count, share_count, view_count, followers_count, title, tags;
        TextView textViewTitle;
        LinearLayout follow_layout;
        RelativeLayout jokes_layout;
        CardView handler_carousel_cardView;
        /**
         * Horizontal list for the follower carousels; its adapter is replaced on every bind of a
         * carousel position.
         */
        RecyclerView recycler_view_handler_list_carousel;
        TextView top_followers_headline;

        CardView cardview_event;
        CardView cardview_tags;
        ImageView event_imageview;
        TextView event_message;
        RecyclerView recycler_view_list_tags;

        CardView cardview_winners;
        RecyclerView winners_recycler_view;
        TextView winners_title;

        RelativeLayout layout_winning_amount;
        TextView txt_winning_amount;

        TextView txt_main_debate_heading_1;
        TextView txt_main_debate_heading_2;
        TextView txt_sub_debate_heading_1;
        TextView txt_sub_debate_heading_2;

        CardView cardview_discussion_main;
        ImageView discussion_imageview;

        CardView cardview_discussion_sub;
        RecyclerView recycler_view_list_discussion_sub;

        ImageView chatIcon;

        LinearLayout layout_active_uesr;
        TextView txt_active_user_count;

        /**
         * Video player view; its thumbImageView is loaded by Glide during binding.
         */
        JZVideoPlayerStandard content_video;
        ImageView img_content_video_voice;

        public ItemViewHolder(View view) {
            super(view);
            this.itemView = view;

            content_imageview = (ImageView) itemView.findViewById(R.id.content_imageview);
            like_imageview = (ImageView) itemView.findViewById(R.id.like_imageview);
            comment_imageview = (ImageView) itemView.findViewById(R.id.comment_imageview);
            whatsapp_imageview = (ImageView) itemView.findViewById(R.id.whatsapp_imageview);
            followers_imageview = (ImageView) itemView.findViewById(R.id.followers_imageview);
            setting_imageview = (ImageView) itemView.findViewById(R.id.setting_imageview);
            imageview_transparent_jokes = (ImageView) itemView.findViewById(R.id.imageview_transparent_jokes);

            user_imageview = (CircleImageView) itemView.findViewById(R.id.user_imageview);
            user_handler_name = (TextView) itemView.findViewById(R.id.user_handler_name);
            user_handler_mood = (TextView) itemView.findViewById(R.id.user_handler_mood);
            feed_time = (TextView) itemView.findViewById(R.id.feed_time);
            content_data = (TextView) itemView.findViewById(R.id.content_data);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            comment_count = (TextView) itemView.findViewById(R.id.comment_count);
            share_count = (TextView) itemView.findViewById(R.id.share_count);
            view_count = (TextView) itemView.findViewById(R.id.view_count);
            followers_count = (TextView) itemView.findViewById(R.id.followers_count);
            title = (TextView) itemView.findViewById(R.id.title);
            tags = (TextView) itemView.findViewById(R.id.tags);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            follow_layout = (LinearLayout) itemView.findViewById(R.id.follow_layout);
            jokes_layout = (RelativeLayout) itemView.findViewById(R.id.jokes_layout);
            handler_carousel_cardView = (CardView) itemView.findViewById(R.id.handler_list_carousel);
            recycler_view_handler_list_carousel = (RecyclerView) itemView.findViewById(R.id.recycler_view_handler_list_carousel);
            top_followers_headline = (TextView) itemView.findViewById(R.id.top_followers_headline);

            cardview_event = (CardView) itemView.findViewById(R.id.cardview_event);
            cardview_tags = (CardView) itemView.findViewById(R.id.cardview_tags);
            event_imageview = (ImageView) itemView.findViewById(R.id.event_imageview);
            event_message = (TextView) itemView.findViewById(R.id.event_message);

            recycler_view_list_tags = (RecyclerView) itemView.findViewById(R.id.recycler_view_list_tags);

            cardview_winners = (CardView) itemView.findViewById(R.id.cardview_winners);
            winners_recycler_view = (RecyclerView) itemView.findViewById(R.id.winners_recycler_view);
            winners_title = (TextView) itemView.findViewById(R.id.winners_title);

            layout_winning_amount = (RelativeLayout) itemView.findViewById(R.id.layout_winning_amount);
            txt_winning_amount = (TextView) itemView.findViewById(R.id.txt_winning_amount);

            txt_main_debate_heading_1 = (TextView) itemView.findViewById(R.id.txt_main_debate_heading_1);
            txt_main_debate_heading_2 = (TextView) itemView.findViewById(R.id.txt_main_debate_heading_2);
            txt_sub_debate_heading_1 = (TextView) itemView.findViewById(R.id.txt_sub_debate_heading_1);
            txt_sub_debate_heading_2 = (TextView) itemView.findViewById(R.id.txt_sub_debate_heading_2);

            cardview_discussion_main = (CardView) itemView.findViewById(R.id.cardview_discussion_main);
            discussion_imageview = (ImageView) itemView.findViewById(R.id.discussion_imageview);

            cardview_discussion_sub = (CardView) itemView.findViewById(R.id.cardview_discussion_sub);
            recycler_view_list_discussion_sub = (RecyclerView) itemView.findViewById(R.id.recycler_view_list_discussion_sub);

            chatIcon = (ImageView) itemView.findViewById(R.id.chatIcon);

            layout_active_uesr = (LinearLayout) itemView.findViewById(R.id.layout_active_uesr);
            txt_active_user_count = (TextView) itemView.findViewById(R.id.txt_active_user_count);

            content_video = (JZVideoPlayerStandard) itemView.findViewById(R.id.content_video);
            img_content_video_voice = (ImageView) itemView.findViewById(R.id.img_content_video_voice);

            CardView cardView = (CardView) view.findViewById(R.id.cardView);
            // Gives the card pre-21 margins in a LinearLayout parent.
            setPaddindAndMargin(cardView);

        }
    }

    /**
     * Reads spam reasons from the preference cache when it is non-empty and its refresh date
     * matches the application's; otherwise fetches them from the server. Reasons parsed from the
     * cache open the dialog only when at least one reason exists.
     */
    private void getSpamType(final String content_id, final String uploader_uid, final int index, boolean isFromZoomPage) {
        // An empty cached string means no list has been saved yet.
        if (Preferences.getSpamOptionsList().toString().equalsIgnoreCase("")) {
            getSpamTypeFromServer(content_id, uploader_uid, index, isFromZoomPage);
        } else if (!DONApplication.spamRefreshDate.equalsIgnoreCase(Preferences.getSpamRefreshDate())) {
            getSpamTypeFromServer(content_id, uploader_uid, index, isFromZoomPage);
        } else {
            try {
                String spamOptionList = Preferences.getSpamOptionsList();
                JSONObject response = new JSONObject(spamOptionList);
                spamTypesList = DataParser.parseSpamTypes(response);
                if (spamTypesList != null && spamTypesList.size() > 0) {
                    spamTypesDialog(content_id, uploader_uid, index, isFromZoomPage);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to the spam type endpoint with no parameters. On "200" it parses the reasons, opens
     * the dialog when there are any, and then caches the raw response with the current refresh
     * date so later reports skip the request. Failures are ignored.
     */
    private void getSpamTypeFromServer(final String content_id, final String uploader_uid, final int _index, final boolean isFromZoomPage) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://fun.api.example/ugc//spam/type", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        spamTypesList = DataParser.parseSpamTypes(response);
                        if (spamTypesList != null && spamTypesList.size() > 0) {
                            spamTypesDialog(content_id, uploader_uid, _index, isFromZoomPage);
                        }
                        // The cache is written after the dialog is opened, so a parse result with
                        // no reasons is still cached.
                        Preferences.setSpamOptionsList(response.toString());
                        Preferences.setSpamRefreshDate(DONApplication.spamRefreshDate);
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

    /**
     * Shows a full-screen translucent dialog listing the reasons from SpamTypesAdapter. Submit
     * needs a selected reason and reports it; cancel dismisses. The dialog is kept in
     * spamTypesdialog so reportSpam can close it on success.
     */
    private void spamTypesDialog(final String content_id, final String uploader_uid, final int pos, final boolean isFromZoomPage) {
        try {
            spamTypesdialog = new Dialog(DONApplication.getInstance().getDONActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar);
            spamTypesdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            spamTypesdialog
                    .getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = spamTypesdialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dims what is behind the dialog by half; assigning flags replaces the window's
            // earlier flags with only FLAG_DIM_BEHIND.
            lp.dimAmount = 0.5f;
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            spamTypesdialog.getWindow().setAttributes(lp);
            spamTypesdialog.setContentView(R.layout.spam_types_dialog);
            spamTypesdialog.setTitle(null);
            spamTypesdialog.setCanceledOnTouchOutside(true);
            SpamTypesAdapter spamTypesAdapter = new SpamTypesAdapter(DONApplication.getInstance());
            ListView spam_types_list_view = (ListView) spamTypesdialog.findViewById(R.id.spam_types_list_view);
            spam_types_list_view.setAdapter(spamTypesAdapter);
            TextView submit = (TextView) spamTypesdialog.findViewById(R.id.submit);
            TextView cancel = (TextView) spamTypesdialog.findViewById(R.id.cancel);

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spamTypesList != null) {
                        if (spamTypesList.size() > 0) {
                            // SpamTypesAdapter.selectedPosition of -1 means nothing is selected
                            // and only a toast is shown; an index beyond the list is ignored.
                            if (SpamTypesAdapter.selectedPosition == -1) {
                                Toast.makeText(DONApplication.getInstance().getDONActivity(), "Please choose a reason.", Toast.LENGTH_LONG).show();
                            } else {
                                if (SpamTypesAdapter.selectedPosition < spamTypesList.size()) {
                                    reportSpam(content_id, spamTypesList.get(SpamTypesAdapter.selectedPosition).getSpamTypeId(), uploader_uid, pos, isFromZoomPage);
                                }
                            }
                        }
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spamTypesdialog.dismiss();
                }
            });
            spamTypesdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id, content id, reason id and uploader uid. On "200" it confirms, closes the
     * dialog, removes the reported item by the index given, refreshes the list and closes the zoom
     * page when the report began there. Other codes show a retry toast; failures are ignored.
     */
    private void reportSpam(final String content_id, final String spam_id, final String uploader_uid, final int _pos, final boolean isFromZoomPage) {
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("content_id", content_id);
        params.add("spam_type", spam_id);
        params.add("uploader_uid", uploader_uid);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://fun.api.example/ugc//reportSpam", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        Toast.makeText(DONApplication.getInstance(), "Spam Reported", Toast.LENGTH_SHORT).show();
                        try {
                            if (spamTypesdialog != null) {
                                spamTypesdialog.dismiss();
                            }
                            // Removing by index relies on the list not having changed since the
                            // menu opened.
                            funnyContentList.remove(_pos);
                            notifyDataSetChanged();
                            try {
                                if (isFromZoomPage) {
                                    if (PhotoViewerZoomActivity.activity != null) {
                                        PhotoViewerZoomActivity.activity.finish();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(DONApplication.getInstance(), "Please try later!", Toast.LENGTH_SHORT).show();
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

    /**
     * Shows a dialog with the category formatted into the login warning string; the login button
     * opens registration from the application's current activity. Any failure building it is
     * logged and dropped.
     */
    private void showLoginWarningForUGC(String category) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(DONApplication.getInstance().getDONActivity());
            builder
                    .setMessage(String.format(DONApplication.getInstance().getDONActivity().getResources().getString(R.string.edit_preference_login_warning), category))
                    .setPositiveButton(R.string.login,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    DONApplication.getInstance().getDONActivity().startActivity(new Intent(DONApplication.getInstance().getDONActivity(),
                                            RegistrationActivity.class));
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            Log.e("showLoginWarningForUGC", "showLoginWarningForUGC inside catch " + e);
            e.printStackTrace();
        }
    }
}
