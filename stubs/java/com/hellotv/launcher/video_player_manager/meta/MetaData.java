// Stand-in for com.hellotv.launcher.video_player_manager.meta.MetaData (video list player, outside code no registry serves):
// marks what identifies the item a player plays.
package com.hellotv.launcher.video_player_manager.meta;

public interface MetaData {
}
