package com.alnonor.offers.video_section.beans;

import java.util.List;

/**
 * The video service's getContent reply, filled by Gson: errorCode is set only when the request
 * failed, contents holds the page of videos.
 */
public class VideoContentBean {

    private String errorCode;
    private List<VideoContentListItemBean> contents;

    public String getErrorCode() {
        return errorCode;
    }

    public List<VideoContentListItemBean> getContents() {
        return contents;
    }
}
