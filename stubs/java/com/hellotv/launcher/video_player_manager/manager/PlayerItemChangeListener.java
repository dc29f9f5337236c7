// Stand-in for com.hellotv.launcher.video_player_manager.manager.PlayerItemChangeListener (video
// list player, outside code no registry serves): told which item the player moved to.
package com.hellotv.launcher.video_player_manager.manager;

import com.hellotv.launcher.video_player_manager.meta.MetaData;

public interface PlayerItemChangeListener {
    void onPlayerItemChanged(MetaData currentItemMetaData);
}
