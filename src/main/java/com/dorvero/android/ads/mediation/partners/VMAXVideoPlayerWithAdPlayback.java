/*
 * Adapts a VmaxAdPlayer to Google IMA's player interfaces, so that one player serves both the ad
 * and the content. init must run before getVideoAdPlayer and getContentProgressProvider return
 * anything but null. It builds the VideoAdPlayer that IMA drives, the ContentProgressProvider that
 * IMA polls, and a PlayerCallback that forwards player events. The adPlaying flag decides which
 * side sees each event: while it is true, progress and events go to the IMA ad side, and while it
 * is false they go to content.
 */
package com.dorvero.android.ads.mediation.partners;

import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

public class VMAXVideoPlayerWithAdPlayback {
	private VmaxAdPlayer						player;
	private boolean								adPlaying;
	private int									savedPosition;
	private VideoAdPlayer						videoAdPlayer;
	private ContentProgressProvider				contentProgressProvider;
	private ViewGroup							adUiContainer;
	private OnContentCompleteListener						contentCompleteListener;
	/**
	 * Filled by IMA through addCallback; every player event is fanned out to each entry while an
	 * ad plays.
	 */
	private final List<VideoAdPlayer.VideoAdPlayerCallback>	adPlayerCallbacks	= new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);

	/**
	 * Listener for when content is complete (not ads).
	 */
	public interface OnContentCompleteListener {
		public void onContentComplete();
	}

	public VMAXVideoPlayerWithAdPlayback(VmaxAdPlayer player, ViewGroup adUiContainer) {
		this.player = player;
		this.adUiContainer = adUiContainer;
	}

	public ViewGroup getAdUiContainer() {
		return adUiContainer;
	}

	public ContentProgressProvider getContentProgressProvider() {
		return contentProgressProvider;
	}

	/**
	 * Reflects adPlaying, which loadAd and playAd set and stopAd clears.
	 */
	public boolean getIsAdDisplayed() {
		return adPlaying;
	}

	public VideoAdPlayer getVideoAdPlayer() {
		return videoAdPlayer;
	}

	/**
	 * Resets the flag and the saved position, so calling it again also registers a second
	 * PlayerCallback on the same player.
	 */
	public void init() {
		adPlaying = false;
		savedPosition = 0;

		// Define VideoAdPlayer connector.
		videoAdPlayer = new VideoAdPlayer() {
			@Override
			public void playAd() {
				adPlaying = true;
				player.play();
			}

			@Override
			public void loadAd(String url) {
				Log.i("vmax", "loadAd");
				adPlaying = true;
				player.setVideoPath(url);
			}

			@Override
			public void pauseAd() {
				Log.i("vmax", "pauseAd");
				player.pause();
			}

			@Override
			public void resumeAd() {
				Log.i("vmax", "resumeAd");
				// Resuming goes through playAd, which sets adPlaying again before calling play.
				playAd();
			}

			@Override
			public void stopAd() {
				Log.i("vmax", "stopAd");
				player.stopPlayback();
				adPlaying = false;
			}

			@Override
			public void addCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
				adPlayerCallbacks.add(videoAdPlayerCallback);
			}

			@Override
			public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
				adPlayerCallbacks.remove(videoAdPlayerCallback);
			}

			@Override
			public VideoProgressUpdate getAdProgress() {
				// Reports not ready while content plays or before the duration is known. For
				// example, position 3000 with duration 15000 gives an update of 3000 of 15000.
				if (!adPlaying || player.getDuration() <= 0) {
					return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
				}
				return new VideoProgressUpdate(player.getCurrentPosition(),
						player.getDuration());
			}
		};

		// Define ContentProgressProvider.
		contentProgressProvider = new ContentProgressProvider() {
			@Override
			public VideoProgressUpdate getContentProgress() {
				// The mirror of getAdProgress: it reports only while no ad is playing, so IMA sees
				// content time only between ads.
				if (adPlaying || player.getDuration() <= 0) {
					return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
				}

				// Report updates when not playing ads.
				return new VideoProgressUpdate(player.getCurrentPosition(),
						player.getDuration());
			}
		};

		// Define player callbacks.
		player.addPlayerCallback(new PlayerCallback() {
			@Override
			public void onCompleted() {
				// One completion event means the end of the ad to IMA, or the end of content to
				// the listener, depending on the flag.
				if (adPlaying) {
					for (VideoAdPlayer.VideoAdPlayerCallback callback : adPlayerCallbacks) {
						
						callback.onEnded();
					}
				}
				else {
					 if (contentCompleteListener != null) {
					 contentCompleteListener.onContentComplete();
					}
				}
			}

			@Override
			public void onError() {
				if (adPlaying) {
					for (VideoAdPlayer.VideoAdPlayerCallback callback : adPlayerCallbacks) {
						callback.onError();
					}
				}
			}

			@Override
			public void onPause() {
				if (adPlaying) {
					for (VideoAdPlayer.VideoAdPlayerCallback callback : adPlayerCallbacks) {					
						callback.onPause();
					}
				}
			}

			@Override
			public void onPlay() {
				if (adPlaying) {
					for (VideoAdPlayer.VideoAdPlayerCallback callback : adPlayerCallbacks) {
						Log.d("vmax","VMAXVideoPlayerWithAdPlayback: before calling onplay");
						callback.onPlay();
					}
				}
			}

			@Override
			public void onResume() {
				if (adPlaying) {
					for (VideoAdPlayer.VideoAdPlayerCallback callback : adPlayerCallbacks) {
						callback.onResume();
					}
				}
			}
		});
	}

	/**
	 * Called on CONTENT_PAUSE_REQUESTED; the saved position is what restorePosition seeks back to.
	 */
	public void pauseContentForAdPlayback() {
		savePosition();
		player.stopPlayback();
	}

	/**
	 * Before any save, savedPosition is 0 after init, so this seeks to the start.
	 */
	public void restorePosition() {
		player.seekTo(savedPosition);
	}

	public void savePosition() {
		savedPosition = player.getCurrentPosition();
	}

	public void setOnContentCompleteListener(OnContentCompleteListener listener) {
		contentCompleteListener = listener;
	}

	/**
	 * Updates only the stored container; a display container already built keeps whatever it was
	 * given.
	 */
	public void setmAdUiContainer(ViewGroup adContainer) {
		adUiContainer = adContainer;
	}
}
