// Stand-in for com.hellotv.launcher.video_player_manager.manager.VideoItem (video list player,
// outside code no registry serves): a list item that starts and stops its video through a VideoPlayerManager.
package com.hellotv.launcher.video_player_manager.manager;

import com.hellotv.launcher.video_player_manager.meta.MetaData;
import com.hellotv.launcher.video_player_manager.ui.VideoPlayerView;

public interface VideoItem {
    void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager);

    void stopPlayback(VideoPlayerManager videoPlayerManager);
}
