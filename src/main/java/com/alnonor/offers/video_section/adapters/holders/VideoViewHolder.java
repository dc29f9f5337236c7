/*
 * Holds the child views of one video feed row: the video player, creator and text details, ad
 * layouts and a Mobvista native video block. The constructor looks up every view by id once, so
 * binding code reads fields instead of searching the tree on each bind.
 */
package com.alnonor.offers.video_section.adapters.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.offers.R;
import com.alnonor.offers.utils.StarLevelLayoutView;
import com.hellotv.launcher.video_player_manager.ui.VideoPlayerView;
import com.mobvista.msdk.nativex.view.MVMediaView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each field holds a cast result of findViewById. An id missing from the inflated layout
     * leaves its field null, and a view of another type throws ClassCastException when the holder
     * is built.
     */
    public final VideoPlayerView mPlayer;
    public final ImageView mCover,mRevuImg,mReplayImg;
    public final ImageView mPlayVideo, mSound;
    public final ImageView mShareVideo;
    public final TextView mVisibilityPercents,mDescription,mCreatorName,mRolledCount,mHashTags,mCategoryName;
    public final View mVideoArea;
    public final CircleImageView mProfileCircleImageView;
    /**
     * Fields do not always match their layout ids; for example, pd_show_player comes from
     * progress_bar_of_media_player, so search by id rather than by field name.
     */
    public final ProgressBar pd_show_player;
    public final LinearLayout playerView_lay,topLayout;
    public final LinearLayout playerBelowLayout;
    public final FrameLayout playerView;

    //Ads layout
    public final LinearLayout ad_main_layout,content_layout;
    public final RelativeLayout layout;
    public final TextView ads_description,ads_name,txt_ad_call_to_action;
    public final ImageView ads_cover;
    /**
     * Unlike its neighbours, this field is not final and may be replaced after construction.
     */
    public ImageView ad_image_icon;
    public final CardView cardView,cardViewFbNative;

    //Mobvista video
    public final LinearLayout mobVistaVideoView;
    public final MVMediaView mMediaview;
    public final ImageView mIvIcon;//mobvista_feeds_icon
    /**
     * The note on this line names only mTvAppName's id; mTvCta comes from mobvista_feeds_tv_cta.
     */
    public final TextView mTvAppName,mTvCta;//mobvista_feeds_app_name
    public final TextView mTvAppDesc;//mobvista_feeds_app_desc
    public final StarLevelLayoutView mStarLayout;//mobvista_feeds_star


    public VideoViewHolder(View itemView) {
        // super(itemView) must run first: it stores the row as itemView and rejects a null row,
        // and the lookups below search only within that row.
        super(itemView); mPlayer = (VideoPlayerView) itemView.findViewById(R.id.player);
        mCover = (ImageView) itemView.findViewById(R.id.cover); mReplayImg = (ImageView) itemView.findViewById(R.id.replayImg);
        mPlayVideo = (ImageView) itemView.findViewById(R.id.video_play_pause); mShareVideo = (ImageView) itemView.findViewById(R.id.shareVideo);
        mProfileCircleImageView = (CircleImageView) itemView.findViewById(R.id.profile_image);
        mVisibilityPercents = (TextView) itemView.findViewById(R.id.visibility_percents); mSound = (ImageView) itemView.findViewById(R.id.soundMuteUnmute);
        pd_show_player = (ProgressBar) itemView.findViewById(R.id.progress_bar_of_media_player); topLayout = (LinearLayout) itemView.findViewById(R.id.topLay);
        playerView_lay = (LinearLayout) itemView.findViewById(R.id.playerView_lay); playerBelowLayout = (LinearLayout) itemView.findViewById(R.id.playerBelowLayout);
        playerView = (FrameLayout) itemView.findViewById(R.id.playerView); mDescription = (TextView) itemView.findViewById(R.id.description);
        mCreatorName = (TextView) itemView.findViewById(R.id.creatorName); mRolledCount = (TextView) itemView.findViewById(R.id.rolledCount);
        mHashTags = (TextView) itemView.findViewById(R.id.hashTags); mCategoryName = (TextView) itemView.findViewById(R.id.categoryName);
        // mRevuImg is read from the revuImage id.
        mRevuImg = (ImageView) itemView.findViewById(R.id.revuImage);

        // mVideoArea is kept as a plain View, so any view type at video_area is accepted without a
        // cast.
        mVideoArea = itemView.findViewById(R.id.video_area);

        //Ad layout initiation
        ad_main_layout = (LinearLayout) itemView.findViewById(R.id.ad_main_layout); content_layout = (LinearLayout) itemView.findViewById(R.id.content_layout);
        layout = (RelativeLayout) itemView.findViewById(R.id.layout); ads_description = (TextView) itemView.findViewById(R.id.txt_ads_description);
        ads_name = (TextView) itemView.findViewById(R.id.ad_title); txt_ad_call_to_action = (TextView) itemView.findViewById(R.id.txt_ad_call_to_action);
        ads_cover = (ImageView) itemView.findViewById(R.id.ads_cover);
        ad_image_icon = (ImageView) itemView.findViewById(R.id.ad_image_icon);
        cardView = (CardView) itemView.findViewById(R.id.cardView);
        // The two card containers come from separate ids, cardView and cardViewFbNative, and
        // either can be null if the layout lacks it.
        cardViewFbNative = (CardView) itemView.findViewById(R.id.cardViewFbNative);

        //Mobvista video
        mobVistaVideoView = (LinearLayout) itemView.findViewById(R.id.mobvistaVideoNativeLay);
        mMediaview = (MVMediaView) itemView.findViewById(R.id.mobvista_mediaview);
        mIvIcon = (ImageView) itemView.findViewById(R.id.mobvista_feeds_icon);
        mTvAppName = (TextView) itemView.findViewById(R.id.mobvista_feeds_app_name);
        mTvCta = (TextView) itemView.findViewById(R.id.mobvista_feeds_tv_cta);
        mTvAppDesc = (TextView) itemView.findViewById(R.id.mobvista_feeds_app_desc);
        // mStarLayout is cast to the app's own StarLevelLayoutView, so the layout must use that
        // class at mobvista_feeds_star.
        mStarLayout = (StarLevelLayoutView) itemView.findViewById(R.id.mobvista_feeds_star);

    }
}
