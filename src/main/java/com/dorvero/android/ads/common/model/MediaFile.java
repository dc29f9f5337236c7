package com.dorvero.android.ads.common.model;

/**
 * One media file of a linear VAST ad.
 */
public class MediaFile {
    public String url;
    public String bitrate;
    public String mimeType;
}
