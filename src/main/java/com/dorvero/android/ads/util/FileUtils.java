package com.dorvero.android.ads.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FileUtils {

    /**
     * The ad prefix a publisher can place on external storage (vmax/adprefix.txt); "" when there
     * is none.
     */
    public static String readFromFile(Context context) {
        File file = new File(Environment.getExternalStorageDirectory(), "vmax/adprefix.txt");
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes the html to the SDK's cache folder; null when it cannot be written.
     */
    public static DiskLruCache saveFileInCache(String html, String fileName, Context context) {
        try {
            DiskLruCache cache = DiskLruCache.open(context);
            cache.write(fileName, html);
            return cache;
        } catch (Exception e) {
            Log.d("vmax", "Could not cache " + fileName + ": " + e);
            return null;
        }
    }
}
