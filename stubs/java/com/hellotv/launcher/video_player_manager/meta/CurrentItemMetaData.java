// Stand-in for com.hellotv.launcher.video_player_manager.meta.CurrentItemMetaData (video list
// player, outside code no registry serves): the list position and row view of the item being played.
package com.hellotv.launcher.video_player_manager.meta;

import android.view.View;

public class CurrentItemMetaData implements MetaData {

    public final int positionOnList;
    public final View currentItemView;

    public CurrentItemMetaData(int positionOnList, View currentItemView) {
        this.positionOnList = positionOnList;
        this.currentItemView = currentItemView;
    }
}
