/*
 * Binds one feed entry to a recycled VideoViewHolder and controls its playback through the shared
 * VideoPlayerManager. update() picks one of three layouts by contentType: a native ad row filled
 * from the ad maps in DONApplication (looked up by adapter position), a YouTube entry shown only
 * as a sized thumbnail with a play button, or a playable video whose cover is hidden once mPlayer
 * reports playing. The controller, share and roll-count methods read and write the static lists in
 * VideoListFragment by position, and use the controllerView, isVideoStart and isRollSent fields
 * inherited from BaseVideoItem. onVideoStarting only swaps the cover for the player when mPlayer
 * is already playing, so it has an effect only after playNewVideo has started a non-YouTube
 * source.
 */
package com.alnonor.offers.video_section.adapters.items;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.ImageLoadTask;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.video_section.adapters.holders.VideoViewHolder;
import com.alnonor.offers.video_section.fragments.VideoListFragment;
import com.alnonor.offers.video_section.utils.SetRollsCountNew;
import com.facebook.ads.AdChoicesView;
import com.hellotv.launcher.video_player_manager.manager.VideoPlayerManager;
import com.hellotv.launcher.video_player_manager.meta.MetaData;
import com.hellotv.launcher.video_player_manager.ui.VideoControllerView;
import com.hellotv.launcher.video_player_manager.ui.VideoPlayerView;
import com.mobvista.msdk.out.Campaign;

/**
 * Holds one feed entry's strings as received from the constructor. update() shows a null
 * rolledCount as "0", hides null hashTags, and treats a null or empty videoViewAngle as no
 * rotation.
 */
public class AssetVideoItem extends BaseVideoItem {

    private static final String TAG = AssetVideoItem.class.getSimpleName();
    private static final boolean SHOW_LOGS = false;
    /**
     * rolledCount and currentPlayingUrl are the only fields replaced after construction, through
     * setRolls and playNewVideo; a non-empty videoViewAngle must parse as a float or update()
     * throws NumberFormatException.
     */
    private String videoUrl, videoImageUrl, profileImageUrl, userName, createdTime, rolledCount, hashTags, title, contentType, categoryName, classId, videoViewAngle, genericType;
    private String currentPlayingUrl;
    Bitmap placeholder;
    private static Boolean isMute = false;
    private Activity activity;

    public AssetVideoItem(String videoUrl, String videoImageUrl, String profileImageUrl, String userName, String createdTime, String rolledCount, String hashTags, String title, String contentType, String categoryName, String classId, String videoViewAngle, String genericType, VideoPlayerManager<MetaData> videoPlayerManager) {
        super(videoPlayerManager);
        this.videoUrl = videoUrl;
        this.videoImageUrl = videoImageUrl;
        this.profileImageUrl = profileImageUrl;
        this.userName = userName;
        this.createdTime = createdTime;
        this.rolledCount = rolledCount;
        this.hashTags = hashTags;
        this.title = title;
        this.contentType = contentType;
        this.categoryName = categoryName;
        this.classId = classId;
        this.videoViewAngle = videoViewAngle;
        this.genericType = genericType;
        activity = DONApplication.getInstance().getMainActivity();
    }

    /**
     * Only stores the new count and ignores the position argument; the text view changes on the
     * next update() of this item, or directly in updateRollsCount.
     */
    @Override
    protected void setRolls(int newActiveViewPosition, String rolledCount) {
        this.rolledCount = rolledCount;
    }

    /**
     * If the player is already playing, hides the cover image and the video area, reveals the
     * player and toggles the media controller; otherwise it only logs. Each step has its own try,
     * so a failing view lookup or analytics call never reaches the caller.
     */
    @Override
    protected void onVideoStarting(boolean mIsPrepared, final int playPosition, VideoViewHolder viewHolderActive) {
        try {
            if(viewHolderActive.mPlayer.isPlaying()){
                viewHolderActive.mCover.setVisibility(View.INVISIBLE);
                viewHolderActive.mVideoArea.setVisibility(View.INVISIBLE);
                viewHolderActive.mPlayer.setVisibility(View.VISIBLE);
                Log.i("Player Issue:--","onVideoStarting  111");
                showHideMediaControl(playPosition, viewHolderActive);
            } else {
                Log.i("Player Issue:--","onVideoStarting  222");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The analytics event reads the entry at newActiveViewPosition in
            // VideoListFragment.mContentList, not playPosition; any exception, including an index
            // out of range, is swallowed.
            DONApplication.getInstance().trackEvent("Played Content", VideoListFragment.mContentList.get(newActiveViewPosition).getCategoryName(), VideoListFragment.mContentList.get(newActiveViewPosition).getTitle());
        } catch (Exception e) {
        }
    }

    /**
     * Holders are recycled, so each branch sets the visibility of the sections it uses instead of
     * relying on layout defaults. A view that a branch leaves untouched keeps whatever state an
     * earlier item gave it.
     */
    @Override
    public void update(int position, final VideoViewHolder viewHolder, VideoPlayerManager videoPlayerManager) {
        // Ad rows use the same holder as content rows, so the content layout is hidden here; a
        // null contentType falls through to the content branch.
        if(contentType!= null && contentType.equalsIgnoreCase("nativeAds")){
            viewHolder.ad_main_layout.setVisibility(View.VISIBLE);
            viewHolder.content_layout.setVisibility(View.GONE);

            // The campaign comes from DONApplication.adsMapNativeVideo under the adapter position,
            // and the cast expects a Campaign there. This branch has no try block, so a missing
            // entry leaves campaign null and the first dereference throws out of update().
            if(genericType!= null && genericType.equalsIgnoreCase("mobVistaNativeVideo")){
                viewHolder.cardViewFbNative.setVisibility(View.GONE);
                viewHolder.mobVistaVideoView.setVisibility(View.VISIBLE);

                Object object = DONApplication.adsMapNativeVideo.get(position);
                final Campaign campaign =(Campaign)object;
                viewHolder.mMediaview.setNativeAd(campaign);

                // The icon loads on a background ImageLoadTask and is set in onRecived; a null or
                // empty icon URL leaves mIvIcon with whatever drawable it already had.
                if(!TextUtils.isEmpty(campaign.getIconUrl()))
                    new ImageLoadTask(campaign.getIconUrl()) {
                        @Override
                        public void onRecived(final Drawable drawable) {
                            viewHolder.mIvIcon.setImageDrawable(drawable);
                        }
                    }.execute();

                //AppName
                String appName = campaign.getAppName().replace("&amp;","&");
                // The &amp; entity was replaced on the line above, so the name shows a literal
                // ampersand.
                viewHolder.mTvAppName.setText(appName);

                //description
                viewHolder.mTvAppDesc.setText("" + campaign.getAppDesc());
                //cta text
                viewHolder.mTvCta.setText(campaign.getAdCall());



                //appRated
                final int rating = (int) campaign.getRating();
                // The cast truncates the rating, so 4.7 shows as 4 stars.
                viewHolder.mStarLayout.setRating(rating);

                //video
                MainActivity.mNativeVideoHandle.registerView(viewHolder.mobVistaVideoView, campaign);
            } else {
                // Any other ad type uses the card bound to DONApplication.adsHomeMap at this
                // position. The block is skipped when that map is null or empty, and the outer
                // catch swallows any exception inside it.
                viewHolder.cardViewFbNative.setVisibility(View.VISIBLE);
                viewHolder.mobVistaVideoView.setVisibility(View.GONE);

                try {
                    if (DONApplication.adsHomeMap != null && DONApplication.adsHomeMap.size() > 0) {
                        // The whole ad_main_layout is registered, so a tap anywhere in the ad row
                        // counts as an interaction with that ad.
                        DONApplication.adsHomeMap.get(position).registerViewForInteraction(viewHolder.ad_main_layout);
                        // Both orientations give the screen width in pixels; width is final so
                        // that the Glide callback below can read it.
                        final int width;
                        if (DONApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            final DisplayMetrics displaymetrics = new DisplayMetrics();
                            DONApplication.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                            width = displaymetrics.widthPixels;
                        } else {
                            final DisplayMetrics displaymetrics = new DisplayMetrics();
                            DONApplication.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                            int screenHeight = displaymetrics.heightPixels;
                            width = displaymetrics.widthPixels;
                        }

                        // The cover takes the thumbnail's aspect ratio. A landscape or square
                        // bitmap spans the screen width, and a portrait one is as tall as the
                        // screen width. At width 1080, a 480x360 bitmap gives a height of
                        // 360*1080/480 = 810, and a 360x640 bitmap gives a width of 360*1080/640 =
                        // 607 and a height of 1080. Returning false lets Glide go on and deliver
                        // the bitmap to the target as usual.
                        Glide.with(DONApplication.getInstance()).load(videoImageUrl).asBitmap().listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                //Get image specification of thumbnail URL
                                int imageBitmapHeight;
                                int imageBitmapWidth;
                                if (resource.getHeight() <= resource.getWidth()) {
                                    imageBitmapHeight = (resource.getHeight() * width / resource.getWidth());
                                    //Adjust imageview height as per image height & screen width
                                    viewHolder.ads_cover.getLayoutParams().height = imageBitmapHeight;
                                    viewHolder.ads_cover.getLayoutParams().width = width;
                                } else {
                                    imageBitmapWidth = (resource.getWidth() * width / resource.getHeight());
                                    //Adjust imageview height as per image height & screen width
                                    viewHolder.ads_cover.getLayoutParams().height = width;
                                    viewHolder.ads_cover.getLayoutParams().width = imageBitmapWidth;
                                }
                                viewHolder.ads_cover.setImageBitmap(resource);

                                return false;
                            }
                        }).into(viewHolder.ads_cover);

                        // If the profile image fails to load, the ugc_handler drawable is shown
                        // instead.
                        Glide.with(DONApplication.getInstance()).load(profileImageUrl).error(R.drawable.ugc_handler).into(viewHolder.ad_image_icon);
                        viewHolder.ads_description.setText(userName);
                        viewHolder.ads_name.setText(title);

                        try {
                            // The call-to-action text has its own try, so a failure here still
                            // leaves the title, description and images bound.
                            viewHolder.txt_ad_call_to_action.setText(DONApplication.adsHomeMap.get(position).getAdCallToAction());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The AdChoices view is built for the ad at this position and added to
                            // layout; if this fails, the rest of the ad row stays bound.
                            AdChoicesView adChoicesView = new AdChoicesView(DONApplication.getInstance(), DONApplication.adsHomeMap.get(position), true);
                            viewHolder.layout.addView(adChoicesView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Do nothing
                }

            }

        } else {
            // Content rows hide the ad layout and fill in the creator, roll count, title, hashtags
            // and category.
            viewHolder.ad_main_layout.setVisibility(View.GONE);
            viewHolder.content_layout.setVisibility(View.VISIBLE);

            viewHolder.mCreatorName.setText(userName);
            // Only null shows "0"; an empty string is set as it is and leaves the count blank.
            if(rolledCount==null){
                viewHolder.mRolledCount.setText("0");
            } else {
                viewHolder.mRolledCount.setText(rolledCount);
            }
            viewHolder.mDescription.setText(title);
            // Only null hides the hashtags; an empty string keeps the view visible but blank.
            if(hashTags==null){
                viewHolder.mHashTags.setVisibility(View.GONE);
            } else {
                viewHolder.mHashTags.setVisibility(View.VISIBLE);
                viewHolder.mHashTags.setText(hashTags);
            }
            viewHolder.mCategoryName.setText(categoryName);

            Glide.with(DONApplication.getInstance()).load(profileImageUrl).error(R.drawable.ugc_handler).into(viewHolder.mProfileCircleImageView);

            // The player view is rotated clockwise by this many degrees, so "90" gives a quarter
            // turn; a value that is not numeric throws NumberFormatException out of update().
            if(videoViewAngle != null && !videoViewAngle.equalsIgnoreCase("")){
                float degree = Float.parseFloat(videoViewAngle);
                viewHolder.mPlayer.setRotation(degree);
            } else {
                // The rotation is reset to 0 because the recycled holder may still carry the
                // rotation of its previous item.
                viewHolder.mPlayer.setRotation(0f);
            }


            // In portrait the header and footer show, and the player gets a 16:9 box as wide as
            // the screen. A width of 1080 px gives (1080*9)/16 = 607 px of height, with elevated,
            // rounded card corners.
            final int width;
            if (DONApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                viewHolder.topLayout.setVisibility(View.VISIBLE);
                viewHolder.playerBelowLayout.setVisibility(View.VISIBLE);

                final DisplayMetrics displaymetrics = new DisplayMetrics();
                DONApplication.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                width = displaymetrics.widthPixels;
                ViewGroup.MarginLayoutParams mlpCardHeightParams = (ViewGroup.MarginLayoutParams) viewHolder.playerView.getLayoutParams();
                mlpCardHeightParams.width = width;
                mlpCardHeightParams.height = (width * 9) / 16;
                mlpCardHeightParams.setMargins(0, 0, 0, 0);
                viewHolder.playerView.setLayoutParams(mlpCardHeightParams);

                viewHolder.cardView.setCardElevation(5f);
                viewHolder.cardView.setRadius(5f);

            } else {
                // In landscape the header and footer are hidden, and the player box takes the full
                // display width and height on a flat card with no corner radius.
                viewHolder.topLayout.setVisibility(View.GONE);
                viewHolder.playerBelowLayout.setVisibility(View.GONE);

                final DisplayMetrics displaymetrics = new DisplayMetrics();
                DONApplication.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenHeight = displaymetrics.heightPixels;
                width = displaymetrics.widthPixels;
                ViewGroup.MarginLayoutParams mlpCardHeightParams = (ViewGroup.MarginLayoutParams) viewHolder.playerView.getLayoutParams();
                mlpCardHeightParams.width = width;
                mlpCardHeightParams.height = screenHeight;
                mlpCardHeightParams.setMargins(0, 0, 0, 0);
                viewHolder.playerView.setLayoutParams(mlpCardHeightParams);

                viewHolder.cardView.setCardElevation(0f);
                viewHolder.cardView.setRadius(0f);
            }

            // A null contentType reaching this point is handled as plain content below.
            if ("youtube_video".equalsIgnoreCase(contentType)) {
                // Sizes mCover the same way as the ad cover, using the width computed above.
                Glide.with(DONApplication.getInstance()).load(videoImageUrl).asBitmap().listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bm, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        //Get image specification of thumbnail URL
                        int imageBitmapHeight;
                        int imageBitmapWidth;
                        if (bm.getHeight() <= bm.getWidth()) {
                            imageBitmapHeight = (bm.getHeight() * width / bm.getWidth());
                            //Adjust imageview height as per image height & screen width
                            viewHolder.mCover.getLayoutParams().height = imageBitmapHeight;
                            viewHolder.mCover.getLayoutParams().width = width;
                        } else {
                            imageBitmapWidth = (bm.getWidth() * width / bm.getHeight());
                            //Adjust imageview height as per image height & screen width
                            viewHolder.mCover.getLayoutParams().height = width;
                            viewHolder.mCover.getLayoutParams().width = imageBitmapWidth;
                        }
                        viewHolder.mCover.setImageBitmap(bm);

                        return false;
                    }
                }).into(viewHolder.mCover);

                // playNewVideo never hands YouTube entries to the player, so the cover, the play
                // button and the video area are always shown here, and the progress and replay
                // views are hidden.
                viewHolder.mPlayVideo.setVisibility(View.VISIBLE);
                viewHolder.mCover.setVisibility(View.VISIBLE);
                viewHolder.mVideoArea.setVisibility(View.VISIBLE);
                viewHolder.pd_show_player.setVisibility(View.GONE);
                viewHolder.mReplayImg.setVisibility(View.GONE);
            } else if ("streaming_video".equalsIgnoreCase(contentType)) {

                // Streaming entries get the same thumbnail sizing as the other content types.
                Glide.with(DONApplication.getInstance()).load(videoImageUrl).asBitmap().listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bm, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        //Get image specification of thumbnail URL
                        int imageBitmapHeight;
                        int imageBitmapWidth;
                        if (bm.getHeight() <= bm.getWidth()) {
                            imageBitmapHeight = (bm.getHeight() * width / bm.getWidth());
                            //Adjust imageview height as per image height & screen width
                            viewHolder.mCover.getLayoutParams().height = imageBitmapHeight;
                            viewHolder.mCover.getLayoutParams().width = width;
                        } else {
                            imageBitmapWidth = (bm.getWidth() * width / bm.getHeight());
                            //Adjust imageview height as per image height & screen width
                            viewHolder.mCover.getLayoutParams().height = width;
                            viewHolder.mCover.getLayoutParams().width = imageBitmapWidth;
                        }
                        viewHolder.mCover.setImageBitmap(bm);

                        return false;
                    }
                }).into(viewHolder.mCover);

                viewHolder.pd_show_player.setVisibility(View.GONE);
                viewHolder.mReplayImg.setVisibility(View.GONE);

                // Visibility follows the live player state, so rebinding during playback keeps the
                // video uncovered with no play button. If isPlaying throws, the error is only
                // printed and these views keep their previous state.
                try {
                    if(viewHolder.mPlayer.isPlaying()){
                          viewHolder.mCover.setVisibility(View.INVISIBLE);
                          viewHolder.mVideoArea.setVisibility(View.INVISIBLE);
                          viewHolder.mPlayVideo.setVisibility(View.GONE);
                    } else {
                        viewHolder.mCover.setVisibility(View.VISIBLE);
                        viewHolder.mVideoArea.setVisibility(View.VISIBLE);
                        viewHolder.mPlayVideo.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // While playing, only the play button is hidden. Otherwise the progress view is
                // hidden, and the play button shows unless the replay image is visible, so a
                // finished video keeps offering replay instead of play.
                try {
                    if(viewHolder.mPlayer.isPlaying()){
                        viewHolder.mPlayVideo.setVisibility(View.GONE);
                    } else {
                        viewHolder.pd_show_player.setVisibility(View.GONE);
                        if (viewHolder.mReplayImg.getVisibility() == View.VISIBLE) {
                            viewHolder.mPlayVideo.setVisibility(View.GONE);
                        } else {
                            viewHolder.mPlayVideo.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Glide.with(DONApplication.getInstance()).load(videoImageUrl).asBitmap().listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bm, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        //Get image specification of thumbnail URL
                        int imageBitmapHeight;
                        int imageBitmapWidth;
                        if (bm.getHeight() <= bm.getWidth()) {
                            imageBitmapHeight = (bm.getHeight() * width / bm.getWidth());
                            //Adjust imageview height as per image height & screen width
                            viewHolder.mCover.getLayoutParams().height = imageBitmapHeight;
                            viewHolder.mCover.getLayoutParams().width = width;
                        } else {
                            imageBitmapWidth = (bm.getWidth() * width / bm.getHeight());
                            //Adjust imageview height as per image height & screen width
                            viewHolder.mCover.getLayoutParams().height = width;
                            viewHolder.mCover.getLayoutParams().width = imageBitmapWidth;
                        }
                        viewHolder.mCover.setImageBitmap(bm);

                        return false;
                    }
                }).into(viewHolder.mCover);

                // Nothing is made visible here when the player is idle; the cover and video area
                // are forced visible only if isPlaying throws.
                try {
                    if(viewHolder.mPlayer.isPlaying()){
                         viewHolder.mCover.setVisibility(View.INVISIBLE);
                         viewHolder.mVideoArea.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    viewHolder.mCover.setVisibility(View.VISIBLE);
                    viewHolder.mVideoArea.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Uses the main activity's display density, so DONApplication must already hold a main
     * activity when this is called.
     */
    public int convertPixelsToDp(int px) {
        Resources resources = DONApplication.getInstance().getMainActivity().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160f keeps the fractional factor; at 480 dpi the factor is 3, so 90 px gives 30 dp.
        return (int) (px / (metrics.densityDpi / 160f));
    }

    public static int convertDpToPixel(int dp) {
        Resources resources = DONApplication.getInstance().getMainActivity().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Same factor as above; at 480 dpi, 30 dp gives 90 px.
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    @Override
    public void updateDetailsForPopupMenu(int newActiveViewPosition, VideoViewHolder viewHolderActive, View v) {
        PopupMenu popup = new PopupMenu(DONApplication.getInstance().getMainActivity(), v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.getItemId();
                return false;
            }
        });
    }

    /**
     * The share text is the title, a link ending in classId, and an install line built from
     * Preferences.getDonShortUrl(); the dialog opens on the main activity. A null title appears as
     * the text "null", and a failing analytics call is only printed.
     */
    @Override
    protected void updateShare(int newActiveViewPosition, VideoViewHolder viewHolderActive) {
        String viaMsg = "\n\n" + "For more entertainment, install DON : " + Preferences.getDonShortUrl();
        String bodyText = title + "\nhttp://share.example:39090/vu/" + classId;
        bodyText = bodyText + viaMsg;
        String ShareContentSubject = "Watch Entertaining Videos on DON";
        Utils.openShareDialog(DONApplication.getInstance().getMainActivity(), ShareContentSubject, bodyText, null, false);
        try {
            DONApplication.getInstance().trackEvent("Share", "Video", title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only hides the controller and keeps the instance, so showHideMediaControl can show it again
     * later.
     */
    @Override
    protected void hideMediaControl(int newActiveViewPosition, VideoViewHolder viewHolderActive) {
        try {
            if (controllerView != null)
                controllerView.hide();
        } catch (Exception e) {
        }

    }

    /**
     * Works only while isVideoStart is set: it shows a hidden controller and hides a visible one.
     * Only when none exists does it build one for this holder's player, anchored on playerView and
     * put in full or small screen mode to match MainActivity.mFullScreen. Exceptions are
     * swallowed.
     */
    @Override
    protected void showHideMediaControl(int newActiveViewPosition, VideoViewHolder viewHolderActive) {

        // The type comes from the list entry and not from this item's genericType field; it is
        // read before the try, so a position out of range throws to the caller. "Live Tv" builds
        // the controller in that mode, and any other value builds it in "Video" mode.
        String genericType = VideoListFragment.mContentList.get(newActiveViewPosition).getGenericType();
        try {
            if (isVideoStart) {
                if (controllerView != null && !controllerView.isShowing()) {
                    controllerView.show();
                } else if (controllerView != null && controllerView.isShowing()) {
                    controllerView.hide();
                } else {
                    if (genericType != null && genericType.equalsIgnoreCase("Live Tv")) {
                        controllerView = new VideoControllerView(DONApplication.getInstance().getMainActivity(), "Live Tv");
                    } else {
                        controllerView = new VideoControllerView(DONApplication.getInstance().getMainActivity(), "Video");
                    }

                    controllerView.setMediaPlayer(viewHolderActive.mPlayer);
                    controllerView.setAnchorView(viewHolderActive.playerView);
                    controllerView.setEnabled(true);

                    if (MainActivity.mFullScreen) {
                        controllerView.fullScreen();
                    } else {
                        controllerView.smallScreen();
                    }
                    controllerView.show();
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * The controller is dropped only when it is showing; a hidden one is kept and will be reused
     * by the next showHideMediaControl.
     */
    @Override
    protected void updateStopVideo(int newActiveViewPosition, VideoViewHolder viewHolderActive) {
        try {
            if (controllerView != null && controllerView.isShowing()) {
                controllerView.hide();
                controllerView = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records one view of the active entry. It appends the entry's classId to the stored roll
     * list, starts SetRollsCountNew, adds one to donViews and shows donViews plus views as the
     * total. The entry is the one at newActiveViewPosition; the position argument is not read.
     */
    @Override
    public void updateRollsCount(int position, VideoViewHolder viewHolder) {

        VideoListFragment.mContentList.get(newActiveViewPosition).getUserName();
        String strClassId = VideoListFragment.mContentList.get(newActiveViewPosition).getClassId();
        String strRolled = VideoListFragment.mContentList.get(newActiveViewPosition).getDonViews();

        // The first id is stored alone and later ones are appended after a comma, so "" becomes
        // "123", and then "123,456" after the next call.
        if (Preferences.getRollsCount(DONApplication.getInstance().getMainActivity()).equalsIgnoreCase("")) {
            Preferences.setRollsCount(DONApplication.getInstance().getMainActivity(), strClassId);
        } else {
            String rollsCountDetails = Preferences.getRollsCount(DONApplication.getInstance().getMainActivity()) + "," + strClassId;
            Preferences.setRollsCount(DONApplication.getInstance().getMainActivity(), rollsCountDetails);
        }

        SetRollsCountNew setRollsCountNew = new SetRollsCountNew();
        setRollsCountNew.execute();

        /**
         * Count Increase of DONViews Counter
         */
        if (strRolled != null) {
            // "5" becomes "6", and a null count starts at "1"; text that is not numeric throws
            // NumberFormatException out of this method.
            int intRolls = Integer.parseInt(strRolled);
            strRolled = String.valueOf(intRolls + 1);
        } else {
            strRolled = String.valueOf(1);
        }

        VideoListFragment.mContentList.get(newActiveViewPosition).setDonViews(strRolled);

        /**
         * Count Increase of total rolls(donviews + vuroll views) Counter
         */
        int vurollViewCount = (VideoListFragment.mContentList.get(newActiveViewPosition).getViews() != null) ? Integer.parseInt(VideoListFragment.mContentList.get(newActiveViewPosition).getViews()) : 0;
        // The total is views plus the donViews just increased, and a null counts as 0. For
        // example, views "10" and donViews "6" give "16".
        int donViewCount = (VideoListFragment.mContentList.get(newActiveViewPosition).getDonViews() != null) ? Integer.parseInt(VideoListFragment.mContentList.get(newActiveViewPosition).getDonViews()) : 0;
        int totalRollsCount = vurollViewCount + donViewCount;
        String totalRolled = String.valueOf(totalRollsCount);
        // The total is passed to setRolls on the matching entry in VideoListFragment.mList; an
        // item that stores it, as this class does, shows it on its next bind as well as in the
        // text view updated below.
        VideoListFragment.mList.get(newActiveViewPosition).setRolls(newActiveViewPosition, totalRolled);

        viewHolder.mRolledCount.setText(totalRolled);
    }

    @Override
    public void onVideoPrepared(boolean mIsPrepared, VideoPlayerView player, VideoPlayerManager videoPlayerManager) {

    }

    @Override
    public void updateOnConfigChange(int position, VideoViewHolder videoViewHolder, VideoPlayerManager videoPlayerManager) {

    }


    /**
     * Clears isRollSent on each new playback request. YouTube entries are never given to the
     * player: any playback is stopped instead, and currentPlayingUrl keeps its previous value.
     */
    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager) {
        isRollSent = false;
        if (!"youtube_video".equalsIgnoreCase(contentType)) {
            videoPlayerManager.playNewVideo(currentItemMetaData, player, videoUrl);
            currentPlayingUrl = videoUrl;
        } else {
            videoPlayerManager.stopAnyPlayback();
        }

    }

    @Override
    public void stopPlayback(VideoPlayerManager videoPlayerManager) {
        videoPlayerManager.stopAnyPlayback();
    }

    @Override
    public String toString() {
        return getClass() + ", mTitle[" + title + "]";
    }
}
