/*
 * Drives inline video playback for one entry of a scrolling video list, where the entry's data
 * comes from VideoListFragment.mContentList by position. The visibility tracker calls
 * getVisibilityPercents, setActive and deactivate as entries scroll. setActive picks a behaviour
 * from the entry's generic type, then binds click listeners and a player listener to the row's
 * VideoViewHolder. The static fields are shared by every item, so the listeners act on the most
 * recently activated position rather than on the position they were created for. Subclasses supply
 * the abstract hooks for roll counting, controls, sharing and updates.
 */
package com.alnonor.offers.video_section.adapters.items;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.video_section.adapters.holders.VideoViewHolder;
import com.alnonor.offers.video_section.fragments.VideoListFragment;
import com.alnonor.offers.video_section.youtube_player.YouTube_Custom_Player;
import com.hellotv.launcher.video_player_manager.manager.VideoItem;
import com.hellotv.launcher.video_player_manager.manager.VideoPlayerManager;
import com.hellotv.launcher.video_player_manager.meta.CurrentItemMetaData;
import com.hellotv.launcher.video_player_manager.meta.MetaData;
import com.hellotv.launcher.video_player_manager.ui.MediaPlayerWrapper;
import com.hellotv.launcher.video_player_manager.ui.VideoControllerView;
import com.hellotv.launcher.video_player_manager.ui.VideoPlayerView;
import com.hellotv.launcher.visibility_utils.items.ListItem;

/**
 * This abstract class represents item views
 */
public abstract class BaseVideoItem implements VideoItem, ListItem {

    private static final String TAG = BaseVideoItem.class.getSimpleName();
    private static final boolean SHOW_LOGS = false;
    public static Boolean isMute = false;
    /**
     * Static, so it is shared by all items: setActive overwrites it, and the play button
     * overwrites it with its own captured position.
     */
    public static int playedContentPosition;
    /**
     * The position of the last activated item, shared by all items. Every listener reads it when
     * it fires, so a tap on an older row still acts on this position.
     */
    public static int newActiveViewPosition;
    /**
     * newActiveView is the last row passed to setActive. videoPlayingView is the last row that
     * getVisibilityPercents measured above 60 percent.
     */
    public static View newActiveView, videoPlayingView;
    /**
     * isRollSent makes sure the roll count is reported only once per playback; each new play
     * clears it. isVideoStart turns true on the first sign that frames are showing, so the start
     * handling runs only once.
     */
    public static Boolean isRollSent = false, isVideoStart = false;
    public static String genericType;
    /**
     * The controller overlay of the current item, if there is one. It is hidden and dropped
     * whenever another item is activated.
     */
    public static VideoControllerView controllerView = null;
    private static Handler handler = null;
    /**
     * Reused by each visibility check, so scrolling allocates no new Rect.
     */
    private final Rect mCurrentViewRect = new Rect();
    private final VideoPlayerManager<MetaData> mVideoPlayerManager;
    private View view;
    /**
     * Counts taps on the player inside a 250 ms window to tell a single tap from a double tap.
     */
    private int clickCount = 0;
    /**
     * Set when the player reports a seek made by the user. It is cleared each time a new playback
     * starts from this item.
     */
    public boolean isProgressChangedFromUser = false;
    private static int oldActivePos = -1;

    protected BaseVideoItem(VideoPlayerManager<MetaData> videoPlayerManager) {
        mVideoPlayerManager = videoPlayerManager;
    }

    /**
     * Writes the static field, so it changes the type that every item's listeners see, not only
     * this item's.
     */
    protected void setGenericType(String type) {
        genericType = type;
    }

    /**
     * Makes the row at the given position the active one. It records the position and view in the
     * shared statics, shows the views that fit the entry's generic type, and starts, resets or
     * stops playback. A YouTube entry and an autoplay entry start playback. A Live Tv entry and a
     * non-autoplay entry only show the play button and reset the player. The two ad types only
     * stop playback. The position must be a valid index into mContentList.
     */
    @Override
    public void setActive(View newActiveView1, final int newActiveViewPosition1) {
        newActiveViewPosition = newActiveViewPosition1;
        playedContentPosition = newActiveViewPosition1;
        newActiveView = newActiveView1;
        isVideoStart = false;
        VideoViewHolder viewHolderActive = (VideoViewHolder) newActiveView1.getTag();
        // The type is refreshed before the branches run, because onVideoPrepared reads this static
        // to handle Live Tv.
        genericType = VideoListFragment.mContentList.get(newActiveViewPosition1).getGenericType();

        // YouTube: playNewVideo is called, but the player stays invisible and the cover and play
        // button stay shown. A tap on the play button opens the separate YouTube activity.
        if (VideoListFragment.mContentList.get(newActiveViewPosition1).getGenericType() != null && VideoListFragment.mContentList.get(newActiveViewPosition1).getGenericType().equalsIgnoreCase("YouTube")) {
            viewHolderActive.mPlayVideo.setVisibility(View.VISIBLE);
            viewHolderActive.mPlayer.setVisibility(View.INVISIBLE);
            viewHolderActive.mCover.setVisibility(View.VISIBLE);
            viewHolderActive.mVideoArea.setVisibility(View.VISIBLE);

            viewHolderActive.pd_show_player.setVisibility(View.GONE);
            viewHolderActive.mReplayImg.setVisibility(View.GONE);

            playNewVideo(new CurrentItemMetaData(newActiveViewPosition1, newActiveView1), viewHolderActive.mPlayer, mVideoPlayerManager);
        } else if (VideoListFragment.mContentList.get(newActiveViewPosition1).getGenericType() != null && VideoListFragment.mContentList.get(newActiveViewPosition1).getGenericType().equalsIgnoreCase("Live Tv")) {
            isVideoStart = false;
            viewHolderActive.mPlayVideo.setVisibility(View.VISIBLE);
            viewHolderActive.mPlayer.setVisibility(View.INVISIBLE);
            viewHolderActive.mCover.setVisibility(View.VISIBLE);
            viewHolderActive.mVideoArea.setVisibility(View.VISIBLE);

            viewHolderActive.pd_show_player.setVisibility(View.GONE);
            viewHolderActive.mReplayImg.setVisibility(View.GONE);

            mVideoPlayerManager.resetMediaPlayer();
        } else if (VideoListFragment.mContentList.get(newActiveViewPosition1).getGenericType() != null && VideoListFragment.mContentList.get(newActiveViewPosition1).getGenericType().equalsIgnoreCase("facebookNativeAds")) {
            // Ad rows only stop whatever was playing and do not touch the holder's views.
            mVideoPlayerManager.stopAnyPlayback();
        } else if (VideoListFragment.mContentList.get(newActiveViewPosition1).getGenericType() != null && VideoListFragment.mContentList.get(newActiveViewPosition1).getGenericType().equalsIgnoreCase("mobVistaNativeVideo")) {
            mVideoPlayerManager.stopAnyPlayback();
        } else {
            // With autoplay on, the loading spinner takes the play button's place until the
            // prepared or first-frame callbacks swap in the player.
            if (MainActivity.isAutoPlay) {
                viewHolderActive.mPlayVideo.setVisibility(View.GONE);
                viewHolderActive.pd_show_player.setVisibility(View.VISIBLE);
                viewHolderActive.mCover.setVisibility(View.VISIBLE);
                viewHolderActive.mVideoArea.setVisibility(View.VISIBLE);
                viewHolderActive.mReplayImg.setVisibility(View.GONE);

                // Cleared before the new playback so its first time update reports a roll again.
                isRollSent = false;
                isProgressChangedFromUser = false;

                playNewVideo(new CurrentItemMetaData(newActiveViewPosition1, newActiveView1), viewHolderActive.mPlayer, mVideoPlayerManager);
            } else {
                isVideoStart = false;
                viewHolderActive.mPlayVideo.setVisibility(View.VISIBLE);
                viewHolderActive.mPlayer.setVisibility(View.INVISIBLE);
                viewHolderActive.mCover.setVisibility(View.VISIBLE);
                viewHolderActive.mVideoArea.setVisibility(View.VISIBLE);

                viewHolderActive.pd_show_player.setVisibility(View.GONE);
                viewHolderActive.mReplayImg.setVisibility(View.GONE);

                mVideoPlayerManager.resetMediaPlayer();
            }
        }

        // Drops the controller left over from the previously active item so it does not stay over
        // the new one.
        if (controllerView != null) {
            controllerView.hide();
            controllerView = null;
        }

        // Click listeners are bound again on every activation, so they hold this position and
        // holder; the player's listener is added once per holder.
        clickEventOnVideoItem(viewHolderActive, newActiveViewPosition1);
    }

    /**
     * Leaving the active slot stops playback through the manager; the row's views are not reset
     * here.
     */
    @Override
    public void deactivate(View currentView, int position) {
        stopPlayback(mVideoPlayerManager);
    }

    /**
     * The same hide-and-drop step that setActive runs on every activation, available to callers on
     * demand.
     */
    public void hideController() {
        if (controllerView != null) {
            controllerView.hide();
            controllerView = null;
        }
    }

    public static void demoPortrait() {
    }

    /**
     * Restores the idle look on the holder of the static newActiveView, not on the view passed in.
     * It runs once right away on the UI thread and again after 1000 ms. The second pass also hides
     * the video area.
     */
    public void resetView(View newActiveView1) {
        final VideoViewHolder viewHolderActive = (VideoViewHolder) newActiveView.getTag();
        final VideoViewHolder tag = (VideoViewHolder) newActiveView1.getTag();
        isVideoStart = false;
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHolderActive.mPlayVideo.setVisibility(View.VISIBLE);
                viewHolderActive.mReplayImg.setVisibility(View.GONE);
                viewHolderActive.mPlayer.setVisibility(View.GONE);
                viewHolderActive.mCover.setVisibility(View.VISIBLE);
                viewHolderActive.mVideoArea.setVisibility(View.VISIBLE);
                viewHolderActive.pd_show_player.setVisibility(View.GONE);
            }
        });

        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewHolderActive.mPlayVideo.setVisibility(View.VISIBLE);
                viewHolderActive.mReplayImg.setVisibility(View.GONE);
                viewHolderActive.mPlayer.setVisibility(View.GONE);
                viewHolderActive.mCover.setVisibility(View.VISIBLE);
                viewHolderActive.mVideoArea.setVisibility(View.GONE);

                viewHolderActive.pd_show_player.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Binds the row's share, replay, play and player-tap listeners, plus the fullscreen callback,
     * each time the row is activated. The media player listener is added only once per holder.
     */
    private void clickEventOnVideoItem(final VideoViewHolder viewHolderActive, final int position) {
        viewHolderActive.mShareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the entry at the shared active position, which is always the most
                // recently activated row.
                updateShare(newActiveViewPosition, viewHolderActive);
            }
        });

        // Replay hides itself, shows the spinner and restarts the same entry. The flags are
        // cleared right after the call, before the new playback's callbacks run.
        viewHolderActive.mReplayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolderActive.mReplayImg.setVisibility(View.GONE);
                viewHolderActive.pd_show_player.setVisibility(View.VISIBLE);

                playNewVideo(new CurrentItemMetaData(newActiveViewPosition, newActiveView), viewHolderActive.mPlayer, mVideoPlayerManager);

                isRollSent = false;
                isProgressChangedFromUser = false;
            }
        });

        viewHolderActive.mPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this row's own captured position, while the playback below uses the
                // shared active position.
                playedContentPosition = position;
                // Plain videos and streaming Live Tv play inline. Live Tv with youtube_video
                // content, or a YouTube entry, opens YouTube_Custom_Player instead (&& binds
                // tighter than ||). The generic type and content type must be non-null here,
                // because equalsIgnoreCase is called on them.
                if (VideoListFragment.mContentList.get(newActiveViewPosition).getGenericType().equalsIgnoreCase("Videos") ||
                        (VideoListFragment.mContentList.get(newActiveViewPosition).getGenericType().equalsIgnoreCase("Live Tv") && VideoListFragment.mContentList.get(newActiveViewPosition).getContentType().equalsIgnoreCase("streaming_video"))) {
                    playNewVideo(new CurrentItemMetaData(newActiveViewPosition, newActiveView), viewHolderActive.mPlayer, mVideoPlayerManager);
                    viewHolderActive.mPlayVideo.setVisibility(View.GONE);
                    viewHolderActive.pd_show_player.setVisibility(View.VISIBLE);

                    isRollSent = false;
                    isProgressChangedFromUser = false;
                    isVideoStart = false;
                } else if (VideoListFragment.mContentList.get(newActiveViewPosition).getGenericType().equalsIgnoreCase("Live Tv") && VideoListFragment.mContentList.get(newActiveViewPosition).getContentType().equalsIgnoreCase("youtube_video")
                        || VideoListFragment.mContentList.get(newActiveViewPosition).getGenericType().equalsIgnoreCase("YouTube")) {
                    // The YouTube activity gets the entry's streaming URL, and its content type is
                    // always sent as youtube_video.
                    Intent intent = new Intent(DONApplication.getInstance().getMainActivity(), YouTube_Custom_Player.class);
                    intent.putExtra("streaming_url", VideoListFragment.mContentList.get(newActiveViewPosition).getStreamingUrl());
                    intent.putExtra("youtubeContentType", "youtube_video");
                    DONApplication.getInstance().getMainActivity().startActivity(intent);

                    // For YouTube entries the roll is counted when the activity is launched, since
                    // no inline time updates will arrive.
                    updateRollsCount(newActiveViewPosition, viewHolderActive);
                }
            }
        });

        viewHolderActive.mPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: a tap at 0 ms makes the count 1, toggles the controls and schedules a
                // reset at 250 ms. A second tap at 150 ms makes the count 2 and toggles
                // fullscreen. A second tap at 300 ms finds the count already reset, so it counts
                // as a new single tap.
                clickCount++;
                Handler handler = new Handler();
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        clickCount = 0;
                    }
                };
                // A single tap toggles the media controls for every type except YouTube (the match
                // ignores case). The count is then cleared after 250 ms.
                if (clickCount == 1) {
                    //Single click
                    if (!"Youtube".equalsIgnoreCase(VideoListFragment.mContentList.get(newActiveViewPosition).getGenericType())) {
                        showHideMediaControl(newActiveViewPosition, viewHolderActive);
                    }
                    handler.postDelayed(r, 250);
                } else if (clickCount == 2) {
                    //Double click
                    clickCount = 0;

                    // A double tap flips between portrait and landscape. MainActivity.mFullScreen
                    // and the controller's layout are kept in step with the orientation. Any
                    // exception in the switch is swallowed.
                    MainActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (MainActivity.mFullScreen) {
                                    MainActivity.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    MainActivity.mFullScreen = false;
                                    if (controllerView != null) {
                                        controllerView.smallScreen();
                                    }
                                } else {
                                    MainActivity.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    MainActivity.mFullScreen = true;
                                    if (controllerView != null) {
                                        controllerView.fullScreen();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                }
            }
        });

        // The player's own fullscreen control runs the same orientation toggle as a double tap,
        // posted to the UI thread.
        viewHolderActive.mPlayer.setFullScreenCallback(new VideoPlayerView.FullScreenCallback() {
            @Override
            public void toggleFullScreen() {
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (MainActivity.mFullScreen) {
                                MainActivity.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                MainActivity.mFullScreen = false;
                                if (controllerView != null) {
                                    controllerView.smallScreen();
                                }
                            } else {
                                MainActivity.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                MainActivity.mFullScreen = true;
                                if (controllerView != null) {
                                    controllerView.fullScreen();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public boolean isFullScreen() {
                // Always reports false, so the player never sees itself as fullscreen, whatever
                // MainActivity.mFullScreen holds.
                return false;
            }

            @Override
            public void onProgressChangedFromUser() {
                // Lets the row tell a seek made by the user from normal progress.
                isProgressChangedFromUser = true;
            }
        });

        // The player keeps every listener it is given, so each holder's player gets one; its
        // callbacks read the shared active position and this holder.
        if (viewHolderActive.mPlayer.getTag() != null) return;
        viewHolderActive.mPlayer.setTag(viewHolderActive);
        // These callbacks read the shared active position and the static genericType when they
        // fire. So a callback from any row's player acts on the entry that was activated last.
        viewHolderActive.mPlayer.addMediaPlayerListener(new MediaPlayerWrapper.MainThreadMediaPlayerListener() {
            @Override
            public void onVideoSizeChangedMainThread(int width, int height) {
            }

            @Override
            public void onVideoPreparedMainThread() {
                // Once prepared, the player replaces the spinner and cover. Only for Live Tv does
                // preparing count as started, because its video area is hidden here.
                viewHolderActive.mPlayer.setVisibility(View.VISIBLE);
                viewHolderActive.pd_show_player.setVisibility(View.GONE);
                viewHolderActive.mCover.setVisibility(View.INVISIBLE);
                viewHolderActive.mReplayImg.setVisibility(View.GONE);

                if (genericType != null && genericType.equalsIgnoreCase("Live Tv")) {
                    isVideoStart = true;
                    viewHolderActive.mVideoArea.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onVideoCompletionMainThread() {
                // At the end of playback the cover returns with the replay button; the play button
                // stays hidden, so replay is the only way to restart.
                viewHolderActive.mPlayer.setVisibility(View.GONE);
                viewHolderActive.mPlayVideo.setVisibility(View.GONE);
                viewHolderActive.mCover.setVisibility(View.VISIBLE);
                viewHolderActive.mVideoArea.setVisibility(View.VISIBLE);
                viewHolderActive.mReplayImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVideoStoppedMainThread() {
                // A stop clears the roll flag, so the next playback reports its roll again.
                isRollSent = false;
                Log.i("Player Issue:--", "onVideoStoppedMainThread ");
                viewHolderActive.mPlayer.setVisibility(View.GONE);
                viewHolderActive.mCover.setVisibility(View.VISIBLE);
                viewHolderActive.mVideoArea.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorMainThread(int what, int extra) {

                // On error the row shows the cover and the replay button. The same state is set
                // right away on the UI thread and again 500 ms later.
                MainActivity.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.i("Player Issue:--", "onErrorMainThread 111");
                        viewHolderActive.mCover.setVisibility(View.VISIBLE);
                        viewHolderActive.mVideoArea.setVisibility(View.VISIBLE);
                        viewHolderActive.mPlayer.setVisibility(View.GONE);
                        viewHolderActive.mReplayImg.setVisibility(View.VISIBLE);
                        viewHolderActive.pd_show_player.setVisibility(View.GONE);

                        // The replay image was just made visible, so this test always hides the
                        // play button.
                        if (viewHolderActive.mReplayImg.getVisibility() == View.VISIBLE)
                            viewHolderActive.mPlayVideo.setVisibility(View.GONE);
                        else viewHolderActive.mPlayVideo.setVisibility(View.VISIBLE);
                    }
                });

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("Player Issue:--", "onErrorMainThread 222");
                        viewHolderActive.mCover.setVisibility(View.VISIBLE);
                        viewHolderActive.mVideoArea.setVisibility(View.VISIBLE);
                        viewHolderActive.mPlayer.setVisibility(View.GONE);
                        viewHolderActive.mReplayImg.setVisibility(View.VISIBLE);
                        viewHolderActive.pd_show_player.setVisibility(View.GONE);

                        if (viewHolderActive.mReplayImg.getVisibility() == View.VISIBLE)
                            viewHolderActive.mPlayVideo.setVisibility(View.GONE);
                        else viewHolderActive.mPlayVideo.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }

            @Override
            public void onBufferingUpdateMainThread(int percent) {
                Log.i("Player Issue:--", "onBufferingUpdateMainThread :-" + percent);
                // The spinner is dropped as soon as any buffering progress arrives.
                viewHolderActive.pd_show_player.setVisibility(View.GONE);
            }

            @Override
            public void onVideoRenderingStartThread(int what) {
                // The view changes go through runOnUiThread because this callback does not run on
                // the main thread. The flag is set first, so the time-update path below does not
                // fire the start handling again.
                isVideoStart = true;

                MainActivity.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        viewHolderActive.mVideoArea.setVisibility(View.INVISIBLE);
                        viewHolderActive.mCover.setVisibility(View.INVISIBLE);
                        viewHolderActive.mPlayer.setVisibility(View.VISIBLE);
                        viewHolderActive.mReplayImg.setVisibility(View.GONE);
                        viewHolderActive.pd_show_player.setVisibility(View.GONE);
                        viewHolderActive.mPlayVideo.setVisibility(View.GONE);
                    }
                });

                // Notifies the subclass that playback has begun for the active position.
                onVideoStarting(true, newActiveViewPosition, viewHolderActive);
            }

            @Override
            public void onVideoPlayTimeUpdate(int percent) {

                // Any non-negative time update while isVideoStart is still false counts as the
                // start. It shows the player and calls onVideoStarting once.
                if (percent >= 0 && !isVideoStart) {
                    isVideoStart = true;
                    MainActivity.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            viewHolderActive.mVideoArea.setVisibility(View.INVISIBLE);
                            viewHolderActive.mCover.setVisibility(View.INVISIBLE);
                            viewHolderActive.mPlayer.setVisibility(View.VISIBLE);
                        }
                    });

                    onVideoStarting(true, newActiveViewPosition, viewHolderActive);
                }

                // Both branches report the roll once per playback when the entry's generic type is
                // non-null; an entry with a null type never reports a roll here.
                if ((VideoListFragment.mContentList.get(newActiveViewPosition).getGenericType() != null && !VideoListFragment.mContentList.get(newActiveViewPosition).getGenericType().equalsIgnoreCase("Live Tv"))) {
                    if (!isRollSent) {
                        isRollSent = true;
                        updateRollsCount(newActiveViewPosition, viewHolderActive);
                    }
                } else if (VideoListFragment.mContentList.get(newActiveViewPosition).getGenericType() != null && (VideoListFragment.mContentList.get(newActiveViewPosition).getGenericType().equalsIgnoreCase("Live Tv"))) {
                    if (!isRollSent) {
                        isRollSent = true;
                        updateRollsCount(newActiveViewPosition, viewHolderActive);
                    }
                }
            }
        });
    }

    /**
     * The hooks below are filled in by subclasses; this class calls onVideoStarting,
     * updateRollsCount, showHideMediaControl and updateShare with the shared active position.
     */
    protected abstract void setRolls(int newActiveViewPosition, String content);

    protected abstract void updateRollsCount(int newActiveViewPosition, VideoViewHolder viewHolder);

    protected abstract void updateStopVideo(int newActiveViewPosition, VideoViewHolder viewHolder);

    protected abstract void onVideoStarting(boolean start, int newActiveViewPosition, VideoViewHolder viewHolder);

    protected abstract void hideMediaControl(int newActiveViewPosition, VideoViewHolder viewHolderActive);

    protected abstract void showHideMediaControl(int newActiveViewPosition, VideoViewHolder viewHolderActive);

    protected abstract void updateDetailsForPopupMenu(int pos, VideoViewHolder viewHolderActive, View v);

    protected abstract void updateShare(int newActiveViewPosition, VideoViewHolder viewHolder);

    public View createView(ViewGroup parent, int itemHeight, int position) {
        // Note: the itemHeight argument is ignored here
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_new, parent, false);
        VideoViewHolder vh = new VideoViewHolder(view);
        view.setTag(vh);
        return view;
    }

    /**
     * Returns how much of the row is on screen, from its local visible rect. Example: height 400
     * and top 100 give (400 - 100) * 100 / 400 = 75. Height 400 and bottom 200 give 200 * 100 /
     * 400 = 50. A row that is fully visible keeps 100.
     */
    @Override
    public int getVisibilityPercents(View currentView) {
        int percents = 100;
        currentView.getLocalVisibleRect(mCurrentViewRect);
        final int height = currentView.getHeight();

        if (viewIsPartiallyHiddenTop()) {
            // view is partially hidden behind the top edge
            percents = (height - mCurrentViewRect.top) * 100 / height;
        } else if (viewIsPartiallyHiddenBottom(height)) {
            // Reached only when the top edge is not clipped; the visible part runs from 0 down to
            // bottom.
            percents = mCurrentViewRect.bottom * 100 / height;
        }
        // A row above 60 percent is recorded as the view that is currently playing.
        if (percents > 60) {
            videoPlayingView = currentView;
        }
        return percents;
    }

    /**
     * True when the visible rect ends inside the view, meaning its lower part is clipped.
     */
    private boolean viewIsPartiallyHiddenBottom(int height) {
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    /**
     * A positive top means rows above the view's top edge are clipped from view.
     */
    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }

    /**
     * Abstract hooks for subclasses to refresh a row's holder for a position, during normal
     * updates and after a configuration change.
     */
    public abstract void update(int newActiveViewPosition, VideoViewHolder viewHolder, VideoPlayerManager videoPlayerManager);

    public abstract void updateOnConfigChange(int newActiveViewPosition, VideoViewHolder viewHolder, VideoPlayerManager videoPlayerManager);

    public abstract void onVideoPrepared(final boolean updateCurrentPosition, final VideoPlayerView videoPlayerView, final VideoPlayerManager videoPlayerManager);
}
