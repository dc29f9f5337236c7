/*
 * Builds list items for the video section. Its one factory method passes every content field and
 * the shared player manager straight through to a new AssetVideoItem, which it returns as a
 * BaseVideoItem.
 */
package com.alnonor.offers.video_section.adapters.items;

import com.hellotv.launcher.video_player_manager.manager.VideoPlayerManager;
import com.hellotv.launcher.video_player_manager.meta.MetaData;

import java.io.IOException;

/**
 * This factory is responsible for creation of a view item
 */
public class ItemFactory {
    private static final String TAG = "Dev test>>>>>>>>";

    /**
     * Arguments are forwarded in the same order to AssetVideoItem. The IOException in the
     * signature is part of the caller's contract, although the shown body only runs a constructor
     * call.
     */
    public static BaseVideoItem createItemFromAsset(String videoUrl, String thumbnailUrl, String screenName, String sourceName, String created_at,
                                                    String play_count, String hash_tags, String video_name, String contenttype, String category_name,
                                                    String class_name, String ContentPlayType, String genericType,
                                                    VideoPlayerManager<MetaData> videoPlayerManager)
            throws IOException {
        return new AssetVideoItem(videoUrl, thumbnailUrl, screenName, sourceName, created_at, play_count, hash_tags, video_name, contenttype, category_name,
                class_name, ContentPlayType, genericType, videoPlayerManager);
    }
}
