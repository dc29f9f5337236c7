package com.tellalin.app.pokktsdk.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where downloads go: a folder per app id inside the app's files directory. Videos are stored flat
 * as "<network>_<name>", notification images as "<sub-folder>/<name>".
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The folder name for an app id, e.g. "tellalin_42".
     */
    public static String getFolderName(String appId) {
        return "tellalin_" + appId;
    }

    public static String getAppDirectory(String appId) {
        return getFolderName(appId);
    }

    /**
     * The absolute path of the folder, created if missing.
     */
    public static String getAppDirectory(Context context, String folderName) {
        File folder = new File(context.getFilesDir(), folderName);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * The last path segment of the URL without its query, e.g. "ad.mp4" for
     * "https://host/media/ad.mp4?v=2".
     */
    private static String getUrlFileName(String url) {
        String name = Uri.parse(url.trim()).getLastPathSegment();
        return name == null || name.isEmpty() ? Integer.toHexString(url.hashCode()) : name;
    }

    public static String buildFileName(String url, String prefix) {
        return prefix + "_" + getUrlFileName(url);
    }

    public static String buildRelativeFilePath(String url, String subFolder) {
        return subFolder + "/" + getUrlFileName(url);
    }

    /**
     * The local path a download of the URL gets under folderName/subFolder; createFolders makes
     * the folders on the way.
     */
    public static String resolveLocalPath(Context context, String url, String folderName, boolean createFolders,
                                          String subFolder) {
        File file = new File(getAppDirectory(context, folderName), buildRelativeFilePath(url, subFolder));
        if (createFolders)
            file.getParentFile().mkdirs();
        return file.getAbsolutePath();
    }

    /**
     * The names of all files in the folder and its sub-folders.
     */
    public static List<String> listFileNames(Context context, String folderName) {
        List<String> names = new ArrayList<>();
        collectFileNames(new File(getAppDirectory(context, folderName)), names);
        return names;
    }

    private static void collectFileNames(File folder, List<String> names) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory())
                collectFileNames(file, names);
            else
                names.add(file.getName());
        }
    }
}
