package com.tellalin.app.pokktsdk.enums;

/**
 * What a finished download was for; sent with the download tracker.
 */
public enum DownloadType {
    VIDEO_DOWNLOAD
}
