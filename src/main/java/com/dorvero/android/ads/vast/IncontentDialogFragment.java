package com.dorvero.android.ads.vast;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvero.android.ads.mediation.partners.PlayerCallback;
import com.dorvero.android.ads.mediation.partners.VmaxAdPlayer;

/**
 * The in-content video full screen: plays on from where the inline player was and, when closed
 * or finished, hands the position back to the inline player.
 */
public class IncontentDialogFragment extends DialogFragment {

    private final VmaxVastInlineVideo inlineVideo;
    private final int position;
    private final String videoUrl;
    private final int closeDelay;
    private VmaxAdPlayer player;
    private boolean pausedByHost;

    public IncontentDialogFragment(VmaxVastInlineVideo inlineVideo, VmaxAdPlayer inlinePlayer, int duration, int position,
                                   String videoUrl, String adSpotId, int closeDelay) {
        this.inlineVideo = inlineVideo;
        this.position = position;
        this.videoUrl = videoUrl;
        this.closeDelay = closeDelay;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout layout = new FrameLayout(getActivity());
        player = new VmaxAdPlayer(getActivity());
        layout.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ImageView collapse = new ImageView(getActivity());
        collapse.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });
        layout.addView(collapse, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        dialog.setContentView(layout);
        player.addPlayerCallback(new PlayerCallback() {
            @Override
            public void onCompleted() {
                pausedByHost = true;
                inlineVideo.handleDialogDissmiss("VIDEO_COMPLETE", player.getDuration(), 0);
                dismiss();
            }

            @Override
            public void onError() {
                pausedByHost = true;
                inlineVideo.handleDialogDissmiss("VIDEO_DISSMISSED_IN_FULLSCREEN", player.getCurrentPosition(), 0);
                dismiss();
            }

            @Override
            public void onPlay() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }
        });
        player.setVideoPath(videoUrl);
        player.seekTo(position);
        player.play();
        return dialog;
    }

    /** Closing the full screen goes back to the inline player at the same point. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (!pausedByHost) {
            pausedByHost = true;
            int position = player.getCurrentPosition();
            player.stopPlayback();
            inlineVideo.handleDialogDissmiss("COLLAPSE_RESUME_VIDEO", position, closeDelay);
        }
    }

    /** The host pauses: the position to resume from; the dialog is then dismissed by the host. */
    public int handlePause() {
        pausedByHost = true;
        int position = player.getCurrentPosition();
        player.pause();
        return position;
    }
}
