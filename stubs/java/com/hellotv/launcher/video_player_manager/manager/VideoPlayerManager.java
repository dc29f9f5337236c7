// Stand-in for com.hellotv.launcher.video_player_manager.manager.VideoPlayerManager (video list
// player, outside code no registry serves): plays one video at a time on a VideoPlayerView.
package com.hellotv.launcher.video_player_manager.manager;

import com.hellotv.launcher.video_player_manager.meta.MetaData;
import com.hellotv.launcher.video_player_manager.ui.VideoPlayerView;

public interface VideoPlayerManager<T extends MetaData> {
    /** Stops whatever plays now and plays the video at videoUrl on that view. */
    void playNewVideo(T metaData, VideoPlayerView videoPlayerView, String videoUrl);

    /** Stops and releases the current player, if any. */
    void stopAnyPlayback();

    /** Like stopAnyPlayback, and forgets the current view. */
    void resetMediaPlayer();
}
