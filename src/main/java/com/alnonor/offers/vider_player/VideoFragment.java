package com.alnonor.offers.vider_player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alnonor.offers.activities.VideoPlayActivity;

/**
 * Plays a video full size in a VideoView. The host calls loadVideo, before or after the view
 * exists, and is told through OnVideoFragmentViewCreatedListener when the view is there.
 *
 * Ads: the ad tag would be played by the IMA ad SDK, an ad service that is not part of the app.
 * No ad is played here, whether adTagUrl is empty or not: the ad break ends at once with no ad,
 * and the content follows. For the watch-and-earn host (isLiveTV() false, empty content) that
 * ended ad break is reported as completed; an earn video that fails to play is reported as an
 * error.
 */
public class VideoFragment extends Fragment {

    public interface OnVideoFragmentViewCreatedListener {
        void onVideoFragmentViewCreated();
    }

    private VideoView mVideoView;
    private String mTitle;
    private String mContentUrl;

    public void loadVideo(String title, String adTagUrl, String contentUrl) {
        mTitle = title;
        mContentUrl = contentUrl;
        if (mVideoView != null) {
            playContent();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(getActivity());
        mVideoView = new VideoView(getActivity());
        rootView.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setMediaController(new MediaController(getActivity()));
        mVideoView.setContentDescription(mTitle);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                earnVideoFinished(false);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Live TV keeps VideoView's own "can't play" message.
                return earnVideoFinished(true);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof OnVideoFragmentViewCreatedListener) {
            ((OnVideoFragmentViewCreatedListener) getActivity()).onVideoFragmentViewCreated();
        }
        if (mContentUrl != null) {
            playContent();
        }
    }

    private void playContent() {
        if (mContentUrl.isEmpty()) {
            // Nothing after the (empty) ad break: an earn video is done.
            earnVideoFinished(false);
            return;
        }
        mVideoView.setVideoURI(Uri.parse(mContentUrl));
        mVideoView.start();
    }

    /**
     * Tells a watch-and-earn host how its video ended; false when the host plays live TV.
     */
    private boolean earnVideoFinished(boolean isError) {
        if (getActivity() instanceof VideoPlayActivity && !((VideoPlayActivity) getActivity()).isLiveTV()) {
            ((VideoPlayActivity) getActivity()).videoEarnAdCompleted(isError);
            return true;
        }
        return false;
    }

    public void makeFullscreen(boolean isFullscreen) {
        if (getActivity() == null) {
            return;
        }
        if (isFullscreen) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            if (isFullscreen) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            } else {
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }
}
