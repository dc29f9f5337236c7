package com.tellalin.sdk.prefetch;

import android.content.Context;

import com.tellalin.app.pokktsdk.util.FileUtils;
import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.net.FileDownloadTask;

import java.io.File;

/**
 * Downloads again the media of recorded campaigns (StringUtils.storeDownloadedCampaign) whose file
 * is gone, so they are ready before the app asks for an ad. A campaign whose media no longer
 * downloads is forgotten.
 */
public final class PrefetchManager {

    private static final PrefetchManager instance = new PrefetchManager();

    private PrefetchManager() {
    }

    public static PrefetchManager getInstance() {
        return instance;
    }

    public void prefetch(final Context context) {
        String folderName = FileUtils.getAppDirectory(AdManager.getInstance().getApplicationId());
        String folder = FileUtils.getAppDirectory(context, folderName);
        for (String entry : TellalinStorage.getStore(context).getDownloadedCampaigns()) {
            final String[] parts = entry.split("\\|", 3);
            if (parts.length < 3) continue;
            String fileName = FileUtils.buildFileName(parts[2], parts[1]);
            if (new File(folder, fileName).isFile()) continue;
            Logger.d("prefetching media of offer " + parts[0]);
            new FileDownloadTask(context, parts[2], fileName, folderName, new FileDownloadTask.DownloadListener() {
                @Override
                public void onProgress(double progress) {
                }

                @Override
                public void onDownloadFailed(String errorMessage) {
                    Logger.i("prefetch of offer " + parts[0] + " failed: " + errorMessage);
                    TellalinStorage.getStore(context).removeDownloadedCampaign(parts[0]);
                }
            }).execute();
        }
    }
}
