package com.dorvero.android.ads.common.vast.store;

import com.dorvero.android.ads.api.VastRequest;

import java.util.HashMap;

/**
 * The VAST request of each ad spot's native video, by ad spot id.
 */
public class BackupAdStore {

    private static BackupAdStore instance;
    private HashMap<String, VastRequest> adMap;

    public static synchronized BackupAdStore getInstance() {
        if (instance == null) {
            instance = new BackupAdStore();
        }
        return instance;
    }

    public HashMap<String, VastRequest> getAdMap() {
        return adMap;
    }

    public void setAdMap(HashMap<String, VastRequest> adMap) {
        this.adMap = adMap;
    }
}
