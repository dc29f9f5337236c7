package com.tellalin.sdk.userinterface.presenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.tellalin.app.pokktsdk.util.FileUtils;
import com.tellalin.app.pokktsdk.util.StringUtils;
import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.analytics.nielsen.NielsenData;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.net.SendNielsenTagTask;
import com.tellalin.sdk.net.SendTrackerTask;
import com.tellalin.sdk.session.SessionManager;
import com.tellalin.sdk.userinterface.presenter.MraidPresenter;
import com.tellalin.sdk.userinterface.view.drawable.ProgressDrawable;
import com.tellalin.sdk.userinterface.view.layout.TellalinVideoLayout;

import java.util.List;

/**
 * Shows one ad full screen in a TellalinVideoLayout: the campaign's video (the downloaded copy,
 * else streamed), or for an interstitial with an inline creative that creative. Started by
 * DefaultAdNetwork with the extras AD_CAMPAIGN, AD_CONFIG and AD_NETWORK_INFO. The skip button
 * appears after the campaign's skip seconds (never, for 0) and closes the ad once the video has
 * ended. Every step is reported to AdManager and fires the campaign's trackers of that name.
 */
public class TellalinAdActivity extends Activity implements SurfaceHolder.Callback {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdCampaign campaign;
    private AdConfig adConfig;
    private AdNetworkInfo networkInfo;
    private TellalinVideoLayout layout;
    private MediaPlayer player;
    private boolean prepared, displayed, completed, closed, muted, paused;

    private final Runnable showSkipButton = new Runnable() {
        @Override
        public void run() {
            layout.getTellalinSkipButton().setVisibility(View.VISIBLE);
        }
    };

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (player == null || !prepared || completed) return;
            int duration = Math.max(1, player.getDuration());
            int position = player.getCurrentPosition();
            ((ProgressDrawable) layout.getTellalinProgressDrawable()).setProgress(position / (float) duration);
            layout.getTellalinDurationText().setText(String.valueOf(Math.max(0, (duration - position) / 1000)));
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        campaign = (AdCampaign) intent.getSerializableExtra("AD_CAMPAIGN");
        adConfig = (AdConfig) intent.getSerializableExtra("AD_CONFIG");
        networkInfo = (AdNetworkInfo) intent.getSerializableExtra("AD_NETWORK_INFO");
        if (campaign == null || adConfig == null || networkInfo == null) {
            Logger.e("ad activity started without an ad!");
            finish();
            return;
        }

        boolean htmlAd = adConfig.adFormat == AdFormat.INTERSTITIAL && StringUtils.isNotEmpty(campaign.getInterstitialCreative());
        float overlayWeight = htmlAd ? 100 : StringUtils.isNotEmpty(campaign.getOverlayUrl())
                ? campaign.getOverlayDimensionRatio() * 100 : 0;
        layout = new TellalinVideoLayout(this, overlayWeight);
        setContentView(layout);

        layout.getTellalinSkipButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClicked();
            }
        });
        layout.getTellalinMuteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMuted(!muted);
            }
        });
        layout.getImgBtnTriggerInfoPopUp().setVisibility(View.VISIBLE);
        layout.getImgBtnTriggerInfoPopUp().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View popup = layout.getTellalinInfoPopupView();
                popup.setVisibility(popup.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        layout.getTellalinPlayerContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoClicked();
            }
        });

        if (htmlAd)
            showCreative();
        else
            playVideo();
    }

    private void showCreative() {
        MraidPresenter presenter = layout.getTellalinMRAID();
        presenter.setCloseListener(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
        presenter.loadHtml(campaign.getInterstitialCreative(), campaign.getInterstitialBaseUrl());
        layout.showOverlayWebView();
        layout.getTellalinVideoBufferProgress().setVisibility(View.GONE);
        layout.getTellalinMuteButton().setVisibility(View.GONE);
        completed = true;
        layout.getTellalinSkipButton().setVisibility(View.VISIBLE);
        onDisplayed();
    }

    private void playVideo() {
        try {
            String videoUrl = campaign.getVideoUrl(this, FileUtils.getAppDirectory(AdManager.getInstance()
                    .getApplicationId()), networkInfo.getName());
            player = new MediaPlayer();
            player.setDataSource(videoUrl);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    onVideoPrepared();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onVideoCompleted();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    failToShow("video playback error " + what + "/" + extra);
                    return true;
                }
            });
            layout.getTellalinSurfaceholder().addCallback(this);
            player.prepareAsync();
            if (layout.getTellalinMRAID() != null)
                layout.getTellalinMRAID().loadUrl(campaign.getOverlayUrl());
        } catch (Exception e) {
            Logger.printStackTrace(e);
            failToShow("cannot play the video: " + e.getMessage());
        }
    }

    private void onVideoPrepared() {
        prepared = true;
        if (closed) return;
        if (!paused)
            player.start();
        layout.getTellalinVideoBufferProgress().setVisibility(View.GONE);
        ((ProgressDrawable) layout.getTellalinProgressDrawable()).setActive(true);
        layout.getTellalinBrandingText().setVisibility(View.VISIBLE);
        if (adConfig.isRewarded && StringUtils.isNotEmpty(campaign.getGratificationMessage())) {
            layout.getTellalinIncentText().setText(campaign.getGratificationMessage());
            layout.getTellalinIncentText().setVisibility(View.VISIBLE);
        }
        if (layout.getTellalinMRAID() != null)
            layout.showOverlayWebView();
        if (!displayed) {
            if (campaign.getSkip() > 0)
                handler.postDelayed(showSkipButton, campaign.getSkip() * 1000L);
            fireTrackers("start");
            onDisplayed();
        }
        handler.post(updateProgress);
    }

    private void onDisplayed() {
        displayed = true;
        TellalinStorage.getStore(this).removeDownloadedCampaign(campaign.getOfferId());
        SessionManager.countEvent(networkInfo.getNetworkId(), "impression");
        fireTrackers("impression");
        NielsenData nielsenData = campaign.getNielsenInfo();
        if (nielsenData != null && StringUtils.isNotEmpty(nielsenData.getUrl()))
            new SendNielsenTagTask(getApplicationContext(), nielsenData).send();
        AdManager.getInstance().adDisplayed(adConfig, networkInfo);
    }

    private void onVideoCompleted() {
        completed = true;
        handler.removeCallbacks(updateProgress);
        handler.removeCallbacks(showSkipButton);
        ((ProgressDrawable) layout.getTellalinProgressDrawable()).setProgress(1);
        layout.getTellalinDurationText().setText("");
        layout.getTellalinIncentText().setVisibility(View.INVISIBLE);
        layout.getTellalinSkipButton().setVisibility(View.VISIBLE);
        SessionManager.countEvent(networkInfo.getNetworkId(), "complete");
        fireTrackers("complete");
        AdManager.getInstance().adCompleted(adConfig, networkInfo);
        if (adConfig.isRewarded && !campaign.isGratified()) {
            campaign.setGratified(true);
            AdManager.getInstance().adGratified(adConfig, campaign.getVc(), networkInfo);
        }
    }

    private void onSkipClicked() {
        if (completed) {
            close();
            return;
        }
        closed = true;
        fireTrackers("skip");
        AdManager.getInstance().adSkipped(adConfig, networkInfo);
        finish();
    }

    private void close() {
        if (closed) return;
        closed = true;
        fireTrackers("close");
        AdManager.getInstance().adClosed(adConfig, networkInfo);
        finish();
    }

    private void failToShow(String message) {
        if (closed) return;
        closed = true;
        AdManager.getInstance().adFailedToShow(adConfig, message);
        finish();
    }

    private void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null)
            player.setVolume(muted ? 0 : 1, muted ? 0 : 1);
        layout.getTellalinMuteButton().setImageResource(muted ? android.R.drawable.ic_lock_silent_mode
                : android.R.drawable.ic_lock_silent_mode_off);
    }

    private void onVideoClicked() {
        String clickUrl = campaign.getVideoClickUrl();
        if (!StringUtils.isNotEmpty(clickUrl)) return;
        fireTrackers("click");
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
        } catch (Exception e) {
            Logger.printStackTrace("cannot open " + clickUrl, e);
        }
    }

    private void fireTrackers(String event) {
        List<String> urls = campaign.getTrackers() != null ? campaign.getTrackers().get(event) : null;
        if (urls == null) return;
        for (String url : urls)
            new SendTrackerTask(getApplicationContext(), url, campaign.getOfferId()).send();
    }

    @Override
    public void onBackPressed() {
        // An ad cannot be left before it may be skipped.
        if (layout != null && layout.getTellalinSkipButton().getVisibility() == View.VISIBLE)
            onSkipClicked();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            layout.getTellalinIdleText().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (player != null && prepared && !completed && !player.isPlaying()) {
            player.start();
            layout.getTellalinIdleText().setVisibility(View.INVISIBLE);
            handler.post(updateProgress);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (layout != null)
            layout.updateOrientation(newConfig.orientation);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        // An ad the system ends is still over for the app.
        if (adConfig != null && !closed) {
            closed = true;
            AdManager.getInstance().adClosed(adConfig, networkInfo);
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null)
            player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null)
            player.setDisplay(null);
    }
}
