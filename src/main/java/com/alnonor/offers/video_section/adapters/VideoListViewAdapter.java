/*
 * Adapts a list of video items to a ListView, letting each item build its row and bind it with the
 * shared VideoPlayerManager. getView remembers the last item and row it handled, and
 * updateVideoOnStopVideo later hides that item's controller and resets that row.
 */
package com.alnonor.offers.video_section.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnonor.offers.video_section.adapters.holders.VideoViewHolder;
import com.alnonor.offers.video_section.adapters.items.BaseVideoItem;
import com.hellotv.launcher.video_player_manager.manager.VideoPlayerManager;

import java.util.List;

public class VideoListViewAdapter extends BaseAdapter {

    public static int adapterPos = -1;
    View playingVideoResultView;
    BaseVideoItem videoItem;
    public int playingVideoPosition = 0;
    private final VideoPlayerManager mVideoPlayerManager;
    private final List<BaseVideoItem> mList;
    private int itemHeight;

    public VideoListViewAdapter(VideoPlayerManager videoPlayerManager, List<BaseVideoItem> list) {
        mVideoPlayerManager = videoPlayerManager;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView;
        // These fields track the most recently bound row, which during scrolling need not be the
        // one playing.
        videoItem = mList.get(position);
        playingVideoPosition = position;
        if (convertView == null) {
            resultView = videoItem.createView(parent, itemHeight, position);
        } else {
            resultView = convertView;
        }
        playingVideoResultView = resultView;
        // The row's tag is cast to VideoViewHolder, so a row whose tag has another type throws
        // ClassCastException.
        videoItem.update(position, (VideoViewHolder) resultView.getTag(), mVideoPlayerManager);
        return resultView;
    }

    public void updateVideoOnStopVideo() {
        // Any exception is swallowed, including a null item before getView has ever run, and then
        // nothing is reset.
        try {
            videoItem.hideController();
            videoItem.resetView(playingVideoResultView);
        } catch (Exception e) {

        }
    }
}
