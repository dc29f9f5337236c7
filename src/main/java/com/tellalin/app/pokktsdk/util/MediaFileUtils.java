package com.tellalin.app.pokktsdk.util;

import android.content.Context;

import com.tellalin.app.pokktsdk.exceptions.TellalinException;

import java.io.File;

public final class MediaFileUtils {

    private MediaFileUtils() {
    }

    /**
     * The downloaded copy of url (as FileDownloadTask stored it in folderName for the network), or
     * url itself for streaming when no copy exists and localOnly is false.
     */
    public static String getMediaUrl(Context context, String url, String folderName, boolean localOnly,
                                     String networkName) throws TellalinException {
        if (!StringUtils.isNotEmpty(url))
            throw new TellalinException("no media url!");
        File file = new File(FileUtils.getAppDirectory(context, folderName), FileUtils.buildFileName(url, networkName));
        if (file.isFile())
            return file.getAbsolutePath();
        if (localOnly)
            throw new TellalinException("media not downloaded: " + url);
        return url;
    }
}
