package com.alnonor.offers.video_section.beans;

/**
 * One video of the service's getContent reply (filled by Gson, so the field names are the JSON
 * keys), or an ad row built by VideoListFragment. views and donViews are counts as strings.
 */
public class VideoContentListItemBean {

    private String adaptiveUrl;
    private String categoryName;
    private String classId;
    private String contentType;
    private String createDate;
    private String donViews;
    private String genericType;
    private String hashTag;
    private String largeIconUrl;
    private String streamingUrl;
    private String title;
    private String userName;
    private String videoViewAngle;
    private String views;
    private String wapUserIconUrl;

    public String getAdaptiveUrl() {
        return adaptiveUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getClassId() {
        return classId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDonViews() {
        return donViews;
    }

    public void setDonViews(String donViews) {
        this.donViews = donViews;
    }

    public String getGenericType() {
        return genericType;
    }

    public void setGenericType(String genericType) {
        this.genericType = genericType;
    }

    public String getHashTag() {
        return hashTag;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }

    public void setLargeIconUrl(String largeIconUrl) {
        this.largeIconUrl = largeIconUrl;
    }

    public String getStreamingUrl() {
        return streamingUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVideoViewAngle() {
        return videoViewAngle;
    }

    public String getViews() {
        return views;
    }

    public String getWapUserIconUrl() {
        return wapUserIconUrl;
    }

    public void setWapUserIconUrl(String wapUserIconUrl) {
        this.wapUserIconUrl = wapUserIconUrl;
    }
}
