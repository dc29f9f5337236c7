// Stand-in for com.hellotv.launcher.video_player_manager.manager.SingleVideoPlayerManager (video
// list player, outside code no registry serves): keeps a single video playing in the whole list.
package com.hellotv.launcher.video_player_manager.manager;

import com.hellotv.launcher.video_player_manager.meta.MetaData;
import com.hellotv.launcher.video_player_manager.ui.VideoPlayerView;

public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {

    private final PlayerItemChangeListener mListener;
    private VideoPlayerView mCurrentPlayer;

    public SingleVideoPlayerManager(PlayerItemChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void playNewVideo(MetaData metaData, VideoPlayerView videoPlayerView, String videoUrl) {
        stopAnyPlayback();
        mCurrentPlayer = videoPlayerView;
        videoPlayerView.play(videoUrl);
        mListener.onPlayerItemChanged(metaData);
    }

    @Override
    public void stopAnyPlayback() {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.stop();
        }
    }

    @Override
    public void resetMediaPlayer() {
        stopAnyPlayback();
        mCurrentPlayer = null;
    }
}
