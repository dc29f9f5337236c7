package com.dorvero.android.ads.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The SDK's HTML file cache: one file per ad spot in the app's cache folder.
 */
public class DiskLruCache {

    private final File directory;

    private DiskLruCache(File directory) {
        this.directory = directory;
    }

    public static DiskLruCache open(Context context) {
        File directory = new File(context.getCacheDir(), "vmax");
        directory.mkdirs();
        return new DiskLruCache(directory);
    }

    void write(String fileName, String content) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(directory, fileName))) {
            out.write(content.getBytes("UTF-8"));
        }
    }

    public String getHTMLFilePath(String fileName) {
        return new File(directory, fileName).getAbsolutePath();
    }

    public void clear() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
