/*
 * Builds a full-screen video player view tree in code. A black RelativeLayout holds a LinearLayout
 * that splits space between a container for the video surface and an optional overlay view from
 * MraidPresenter. On top sit controls placed with RelativeLayout rules: a progress ring, skip,
 * mute and info buttons, and text labels. The constructor reads the current orientation and then
 * runs each init method once in a fixed order; the orientation picks a vertical or horizontal
 * split. The overlay starts with no space and gets its share only in showOverlayWebView, while
 * updateOrientation re-splits after a configuration change and keeps the shown or not-shown state.
 * Callers show, hide and update the views through the getters.
 */
package com.tellalin.sdk.userinterface.view.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.Base64;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellalin.app.pokktsdk.util.DisplayUtils;
import com.tellalin.sdk.userinterface.presenter.MraidPresenter;
import com.tellalin.sdk.userinterface.view.drawable.DrawableFactory;
import com.tellalin.sdk.userinterface.view.drawable.ProgressDrawable;

/**
 * Every child is created in code and tagged with a string such as "tellalin_tag_skip_button". Six
 * of them get the numeric ids 1001 to 1006, which RelativeLayout rules in the init methods use to
 * place views relative to one another.
 */
public class TellalinVideoLayout extends RelativeLayout {

    /**
     * Protected so subclasses can reach it; it is reassigned on every getSurfaceView call, so it
     * holds the most recently created surface.
     */
    protected SurfaceView tellalinVideoView;
    /**
     * Used to create every child view and for each dp-to-pixel conversion through DisplayUtils.
     */
    protected Context context;
    private RelativeLayout tellalinPlayerContainer;
    private ProgressBar tellalinVideoBufferProgress;
    private ImageButton tellalinSkipButton;
    private TextView tellalinSkipText;
    private TextView tellalinDurationText;
    private ImageView tellalinVideoProgressBar;
    private LinearLayout tellalinVideoAction;
    private ImageButton tellalinMuteButton;
    private TextView tellalinBrandingText;
    private TextView tellalinIdleText;
    private TextView tellalinIncentText;
    private Drawable tellalinProgressDrawable;
    /**
     * Captured once in initPlayer from the surface placed there. A later getSurfaceView call
     * replaces tellalinVideoView but does not update this holder.
     */
    private SurfaceHolder tellalinSurfaceholder;
    private InfoPopupView tellalinInfoPopupView;
    private ImageButton imgBtnTriggerInfoPopUp;
    private ImageView imgIcon360;
    private TellalinMRAIDViewLayout overlayWebView;
    private RelativeLayout progressContainer;
    private RelativeLayout skipButtonContainer;
    private LinearLayout mainLayout;

    /**
     * Set only by applyOrientation, so it stays null if the layout is built while the
     * configuration reports neither portrait nor landscape.
     */
    private Orientation orientation;
    /**
     * Share of mainLayout's weight sum of 100 that the overlay receives once shown; the player
     * gets 100 minus this value. For example, 30 gives the video 70 percent and the overlay 30
     * percent along the split axis.
     */
    private float overlayWeight;

    private MraidPresenter tellalinMRAID;

    private enum Orientation {
        Portrait,
        Landscape
    }

    /**
     * Orientation has to be resolved before initViews, because initPlayer picks the split
     * direction and the player and overlay params from it.
     */
    public TellalinVideoLayout(Context context, float overlayWeight) {
        super(context);
        this.context = context;
        this.overlayWeight = overlayWeight;
        applyOrientation(getResources().getConfiguration().orientation);
        initViews();
    }

    /**
     * Maps the Configuration constant onto the enum. Any other value leaves the field unchanged,
     * so updateOrientation keeps the previous split direction in that case.
     */
    private void applyOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.orientation = Orientation.Landscape;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.orientation = Orientation.Portrait;
        }
    }

    private void initViews() {
        setBackgroundColor(getResources().getColor(android.R.color.black));

        // The order of these calls matters because later steps read views that earlier steps
        // create. Buffer progress, idle text and video action are added into tellalinPlayerContainer,
        // so they need initPlayer first. Incent text anchors to progressContainer's id, video
        // action to the mute button and branding text ids, and the info button to
        // skipButtonContainer's id. initSkipText must stay last because it reads
        // imgBtnTriggerInfoPopUp. Views added later also draw above mainLayout, so the controls
        // sit on top of the video.
        initPlayer();
        initBufferProgress();
        initVideoProgress();
        initSkipButton();
        initIncentText();
        initMuteButton();
        initBrandingText();
        initIdleText();
        initVideoAction();
        initInfoPopup();
        initSkipText();
    }

    /**
     * Builds the single-line skip message along the top edge. It starts GONE, and callers show it
     * and change its text.
     */
    private void initSkipText() {
        tellalinSkipText = new TextView(context);
        tellalinSkipText.setText("Video Skip Message");
        tellalinSkipText.setTag("tellalin_tag_skip_text");
        tellalinSkipText.setEllipsize(TruncateAt.MARQUEE);
        // A marquee only scrolls while its view is selected and single-line, so selecting it here
        // starts the scroll without the view needing focus.
        tellalinSkipText.setSelected(true);
        tellalinSkipText.setSingleLine(true);
        tellalinSkipText.setGravity(Gravity.LEFT);
        tellalinSkipText.setVisibility(View.GONE);
        tellalinSkipText.setTextColor(Color.parseColor("#ffffff"));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // 1005 is the id of progressContainer from initVideoProgress, so the text spans the gap
        // between the progress ring and the info button.
        layoutParams.addRule(RIGHT_OF, 1005);
        layoutParams.addRule(LEFT_OF, imgBtnTriggerInfoPopUp.getId());
        layoutParams.addRule(ALIGN_PARENT_TOP);
        tellalinSkipText.setLayoutParams(layoutParams);
        addView(tellalinSkipText);
    }

    /**
     * Creates mainLayout with the player container as the first child and the overlay as the
     * second. This fixed order means the video comes first, on top in portrait and on the left in
     * landscape.
     */
    public void initPlayer() {
        mainLayout = new LinearLayout(context);
        if (orientation == Orientation.Portrait) {
            mainLayout.setOrientation(LinearLayout.VERTICAL);
        } else if (orientation == Orientation.Landscape) {
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        // With a weight sum of 100, each child weight reads as a percentage of the split axis.
        mainLayout.setWeightSum(100);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.setLayoutParams(containerParams);

        tellalinPlayerContainer = new RelativeLayout(context);
        tellalinPlayerContainer.setTag("tellalin_tag_player_container_ad");
        tellalinPlayerContainer.setBackgroundColor(getResources().getColor(android.R.color.black));
        LinearLayout.LayoutParams playerParams = null;
        if (orientation == Orientation.Portrait) {
            // A height of 0 plus weight 100 lets the player take the whole height until
            // showOverlayWebView reassigns the weights; the landscape branch does the same with
            // width.
            playerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 100);
        } else if (orientation == Orientation.Landscape) {
            playerParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 100);
        }
        tellalinPlayerContainer.setLayoutParams(playerParams);
        mainLayout.addView(tellalinPlayerContainer);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The surface comes from the overridable getSurfaceView, and the holder is read from that
        // same returned view so both stay paired.
        tellalinVideoView = getSurfaceView();
        tellalinSurfaceholder = tellalinVideoView.getHolder();
        tellalinVideoView.setLayoutParams(layoutParams);
        tellalinPlayerContainer.addView(tellalinVideoView);

        // The presenter and overlay exist only for a positive weight. Otherwise getTellalinMRAID and
        // getOverlayWebView return null, and updateOrientation skips the overlay branch.
        if (overlayWeight > 0.0F) {
            tellalinMRAID = new MraidPresenter(context, false);
            // The cast requires the presenter's view to be a TellalinMRAIDViewLayout; any other
            // type throws ClassCastException during construction.
            overlayWebView = (TellalinMRAIDViewLayout) tellalinMRAID.getView();
            LinearLayout.LayoutParams adContainerParams = null;
            if (orientation == Orientation.Portrait) {
                // Zero size along the split axis and weight 0, so the overlay is attached but
                // takes no space until it is shown.
                adContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 0);
            } else if (orientation == Orientation.Landscape) {
                adContainerParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0);
            }
            overlayWebView.setLayoutParams(adContainerParams);
            mainLayout.addView(overlayWebView);
        }

        addView(mainLayout);
    }

    /**
     * Re-applies the split after a configuration change by editing the existing LayoutParams
     * objects in place. It reads the overlay's current weight to tell whether the overlay has been
     * shown.
     */
    public void updateOrientation(int orientation) {
        applyOrientation(orientation);
        // With overlayWeight 30 and the overlay shown, the stored weight is 30, so the player gets
        // 70 and the overlay 30. If the overlay was never shown, the stored weight is 0, giving
        // the player 100 and the overlay 0.
        float _overlayWeight = (overlayWeight > 0) ? ((LinearLayout.LayoutParams) getOverlayWebView()
            .getLayoutParams()).weight : 0;
        // An overlay that has not been shown yet keeps a weight of 0
        _overlayWeight = (_overlayWeight != 0) ? overlayWeight : _overlayWeight;
        if (this.orientation == Orientation.Portrait) {
            mainLayout.setOrientation(LinearLayout.VERTICAL);
        } else if (this.orientation == Orientation.Landscape) {
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        // The same params object that initPlayer attached is mutated, so no new LayoutParams is
        // set on the container.
        LinearLayout.LayoutParams playerContainerParams = (LinearLayout.LayoutParams) getTellalinPlayerContainer()
            .getLayoutParams();
        if (this.orientation == Orientation.Portrait) {
            playerContainerParams.height = 0;
            playerContainerParams.width = LayoutParams.MATCH_PARENT;
            playerContainerParams.weight = 100 - _overlayWeight;
        } else if (this.orientation == Orientation.Landscape) {
            playerContainerParams.height = LayoutParams.MATCH_PARENT;
            playerContainerParams.width = 0;
            playerContainerParams.weight = 100 - _overlayWeight;
        }
        // Guarded because getOverlayWebView is null when no overlay was built.
        if (overlayWeight > 0) {
            LinearLayout.LayoutParams overlayContainerParams = (LinearLayout.LayoutParams) getOverlayWebView()
                .getLayoutParams();
            if (this.orientation == Orientation.Portrait) {
                overlayContainerParams.height = 0;
                overlayContainerParams.width = LayoutParams.MATCH_PARENT;
                overlayContainerParams.weight = _overlayWeight;
            } else if (this.orientation == Orientation.Landscape) {
                overlayContainerParams.height = LayoutParams.MATCH_PARENT;
                overlayContainerParams.width = 0;
                overlayContainerParams.weight = _overlayWeight;
            }
        }
    }

    /**
     * Gives the overlay its configured share and makes it visible. It is only usable when
     * overlayWeight > 0, since otherwise getOverlayWebView returns null and reading its params
     * fails. After this call the overlay weight is nonzero, which updateOrientation treats as
     * shown.
     */
    public void showOverlayWebView() {
        LinearLayout.LayoutParams playerContainerParams = (LinearLayout.LayoutParams) getTellalinPlayerContainer()
            .getLayoutParams();
        if (orientation == Orientation.Portrait) {
            playerContainerParams.height = 0;
            playerContainerParams.width = LayoutParams.MATCH_PARENT;
            playerContainerParams.weight = 100 - overlayWeight;
        } else if (orientation == Orientation.Landscape) {
            playerContainerParams.height = LayoutParams.MATCH_PARENT;
            playerContainerParams.width = 0;
            playerContainerParams.weight = 100 - overlayWeight;
        }

        LinearLayout.LayoutParams overlayContainerParams = (LinearLayout.LayoutParams) getOverlayWebView()
            .getLayoutParams();
        if (orientation == Orientation.Portrait) {
            overlayContainerParams.height = 0;
            overlayContainerParams.width = LayoutParams.MATCH_PARENT;
            overlayContainerParams.weight = overlayWeight;
        } else if (orientation == Orientation.Landscape) {
            overlayContainerParams.height = LayoutParams.MATCH_PARENT;
            overlayContainerParams.width = 0;
            overlayContainerParams.weight = overlayWeight;
        }
        // The visibility change is made after the weights are set, so the overlay appears with its
        // final share.
        overlayWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a spinner centered in the player container. Because it is added after the surface, it
     * draws above the video.
     */
    public void initBufferProgress() {
        tellalinVideoBufferProgress = new ProgressBar(context);
        tellalinVideoBufferProgress.setTag("tellalin_tag_buffer_progress_bar");
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        // Visible from the start, so buffering is indicated until a caller hides it.
        tellalinVideoBufferProgress.setVisibility(View.VISIBLE);
        tellalinVideoBufferProgress.setLayoutParams(layoutParams);
        tellalinPlayerContainer.addView(tellalinVideoBufferProgress);
    }

    /**
     * Pins a container with id 1001 to the top-right corner and places the hidden skip button
     * inside it with a 2dp top and right inset.
     */
    public void initSkipButton() {
        skipButtonContainer = new RelativeLayout(context);
        // Referenced by initInfoPopup through a BELOW rule, so this must run before that method.
        skipButtonContainer.setId(1001);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        skipButtonContainer.setLayoutParams(layoutParams);
        addView(skipButtonContainer);

        tellalinSkipButton = new ImageButton(context);
        tellalinSkipButton.setTag("tellalin_tag_skip_button");
        tellalinSkipButton.setBackgroundDrawable(DrawableFactory.createButtonBackground());
        tellalinSkipButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        tellalinSkipButton.setVisibility(View.GONE);
        LayoutParams skipParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParams.addRule(ALIGN_PARENT_TOP);
        skipParams.addRule(ALIGN_PARENT_RIGHT);
        skipParams.setMargins(0, DisplayUtils.dpToPx(context, 2), DisplayUtils.dpToPx(context, 2), 0);
        tellalinSkipButton.setLayoutParams(skipParams);
        skipButtonContainer.addView(tellalinSkipButton);
    }

    /**
     * Builds the top-left block with id 1005: a 32dp progress ring with the duration text centered
     * over it, plus a hidden icon placed below the block.
     */
    public void initVideoProgress() {
        progressContainer = new RelativeLayout(context);
        progressContainer.setId(1005);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        progressContainer.setLayoutParams(layoutParams);
        addView(progressContainer);

        tellalinVideoProgressBar = new ImageView(context);
        tellalinVideoProgressBar.setId(1004);
        tellalinVideoProgressBar.setTag("tellalin_tag_video_progress_bar");
        tellalinProgressDrawable = DrawableFactory.createProgressDrawable(context);
        ((ProgressDrawable) tellalinProgressDrawable).setActive(false);
        tellalinVideoProgressBar.setImageDrawable(tellalinProgressDrawable);
        LayoutParams params = new LayoutParams(DisplayUtils.dpToPx(context, 32), DisplayUtils.dpToPx(context, 32));
        params.addRule(CENTER_IN_PARENT);
        tellalinVideoProgressBar.setLayoutParams(params);
        progressContainer.addView(tellalinVideoProgressBar);

        tellalinDurationText = new TextView(context);
        tellalinDurationText.setTag("tellalin_tag_tv_total_duration");
        tellalinDurationText.setText("");
        tellalinDurationText.setTextColor(Color.parseColor("#ffffff"));
        LayoutParams durationParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Horizontal and vertical centering inside the container puts the duration text over the
        // ring. The text is empty until a caller sets it.
        durationParams.addRule(CENTER_HORIZONTAL);
        durationParams.addRule(CENTER_VERTICAL);
        tellalinDurationText.setLayoutParams(durationParams);
        progressContainer.addView(tellalinDurationText);

        imgIcon360 = new ImageView(context);
        imgIcon360.setVisibility(View.GONE);
        LayoutParams imgIcon360Params = new LayoutParams(DisplayUtils.dpToPx(context, 32),
            DisplayUtils.dpToPx(context, 32));
        // BELOW the container id places the icon directly under the progress block in the top-left
        // column, separated by a 2dp gap.
        imgIcon360Params.addRule(BELOW, progressContainer.getId());
        imgIcon360Params.topMargin = DisplayUtils.dpToPx(context, 2);
        // Flag 0 is Base64.DEFAULT. BitmapFactory.decodeByteArray returns null when the bytes are
        // not a supported image, and a null bitmap leaves the view empty.
        byte[] imgIcon360ByteArray = Base64.decode(_360Deg, 0);
        Bitmap imgIcon360Src = BitmapFactory.decodeByteArray(imgIcon360ByteArray, 0,
            imgIcon360ByteArray.length);
        imgIcon360.setImageBitmap(imgIcon360Src);
        imgIcon360.setLayoutParams(imgIcon360Params);
        addView(imgIcon360);
    }

    /**
     * Places the incent message beside the progress block, 2dp to its right, using the container
     * id 1005.
     */
    public void initIncentText() {
        tellalinIncentText = new TextView(context);
        tellalinIncentText.setTag("tellalin_tag_incent_text");
        tellalinIncentText.setText("Incent Message");
        tellalinIncentText.setTextColor(Color.parseColor("#ffffffff"));
        // INVISIBLE keeps the view's measured space in the layout, unlike GONE, so showing it
        // later does not shift neighbours that anchor to it.
        tellalinIncentText.setVisibility(View.INVISIBLE);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RIGHT_OF, progressContainer.getId());
        layoutParams.setMargins(DisplayUtils.dpToPx(context, 2), 0, 0, 0);
        tellalinIncentText.setLayoutParams(layoutParams);
        addView(tellalinIncentText);
    }

    /**
     * Pins the mute button to the bottom-right corner with id 1003, which initVideoAction anchors
     * to.
     */
    public void initMuteButton() {
        tellalinMuteButton = new ImageButton(context);
        tellalinMuteButton.setTag("tellalin_tag_mute_button");
        tellalinMuteButton.setId(1003);
        tellalinMuteButton.setBackgroundDrawable(DrawableFactory.createButtonBackground());
        // Starts with the sound-on icon; callers swap the image when toggling mute.
        tellalinMuteButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        tellalinMuteButton.setLayoutParams(layoutParams);
        addView(tellalinMuteButton);
    }

    public ImageButton getImgBtnTriggerInfoPopUp() {
        return imgBtnTriggerInfoPopUp;
    }

    public ImageView getImgIcon360() {
        return imgIcon360;
    }

    public TellalinMRAIDViewLayout getOverlayWebView() {
        return overlayWebView;
    }

    public TextView getTellalinBrandingText() {
        return tellalinBrandingText;
    }

    public TextView getTellalinDurationText() {
        return tellalinDurationText;
    }

    public TextView getTellalinIdleText() {
        return tellalinIdleText;
    }

    public TextView getTellalinIncentText() {
        return tellalinIncentText;
    }

    public InfoPopupView getTellalinInfoPopupView() {
        return tellalinInfoPopupView;
    }

    public MraidPresenter getTellalinMRAID() {
        return tellalinMRAID;
    }

    public ImageButton getTellalinMuteButton() {
        return tellalinMuteButton;
    }

    public RelativeLayout getTellalinPlayerContainer() {
        return tellalinPlayerContainer;
    }

    /**
     * Returns the ProgressDrawable built in initVideoProgress, typed as Drawable, so callers cast
     * it to reach setActive.
     */
    public Drawable getTellalinProgressDrawable() {
        return tellalinProgressDrawable;
    }

    public ImageButton getTellalinSkipButton() {
        return tellalinSkipButton;
    }

    public TextView getTellalinSkipText() {
        return tellalinSkipText;
    }

    /**
     * Returns the holder captured in initPlayer, which belongs to the surface placed in the player
     * container.
     */
    public SurfaceHolder getTellalinSurfaceholder() {
        return tellalinSurfaceholder;
    }

    public LinearLayout getTellalinVideoAction() {
        return tellalinVideoAction;
    }

    public ProgressBar getTellalinVideoBufferProgress() {
        return tellalinVideoBufferProgress;
    }

    public ImageView getTellalinVideoProgressBar() {
        return tellalinVideoProgressBar;
    }

    public SurfaceView getTellalinVideoView() {
        return tellalinVideoView;
    }

    /**
     * Each call creates a new SurfaceView and overwrites tellalinVideoView. Because the method is
     * public and not final, a subclass override decides which surface initPlayer places.
     */
    public SurfaceView getSurfaceView() {
        tellalinVideoView = new SurfaceView(context);
        return tellalinVideoView;
    }

    /**
     * Pins the branding label to the bottom-left corner with id 1002. It starts INVISIBLE, so it
     * keeps its space for the video action row that anchors to it.
     */
    public void initBrandingText() {
        tellalinBrandingText = new TextView(context);
        tellalinBrandingText.setId(1002);
        tellalinBrandingText.setTag("tellalin_tag_branding_text");
        tellalinBrandingText.setTextColor(Color.parseColor("#ffffff"));
        tellalinBrandingText.setText("TELLALIN");
        tellalinBrandingText.setVisibility(View.INVISIBLE);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        tellalinBrandingText.setLayoutParams(layoutParams);
        addView(tellalinBrandingText);
    }

    /**
     * Builds a centered large message inside the player container, inset 3dp on each side. It
     * starts INVISIBLE until a caller shows it.
     */
    public void initIdleText() {
        tellalinIdleText = new TextView(context);
        tellalinIdleText.setTag("tellalin_tag_device_idle");
        tellalinIdleText.setText("Video is paused as you are not watching it");
        // The single-argument setTextAppearance exists only from API 23, so older devices use the
        // overload that also takes a Context.
        if (Build.VERSION.SDK_INT >= 23) {
            tellalinIdleText.setTextAppearance(android.R.style.TextAppearance_Large);
        } else {
            tellalinIdleText.setTextAppearance(this.context, android.R.style.TextAppearance_Large);
        }
        // Set after the text appearance because that style also sets a text color; reversing the
        // order would lose the white.
        tellalinIdleText.setTextColor(Color.parseColor("#ffffff"));
        tellalinIdleText.setEllipsize(TruncateAt.MARQUEE);
        tellalinIdleText.setSelected(true);
        tellalinIdleText.setGravity(Gravity.CENTER);
        tellalinIdleText.setVisibility(View.INVISIBLE);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        layoutParams.setMargins(DisplayUtils.dpToPx(context, 3), 0, DisplayUtils.dpToPx(context, 3), 0);
        tellalinIdleText.setLayoutParams(layoutParams);
        tellalinPlayerContainer.addView(tellalinIdleText);
    }

    /**
     * Builds a transparent horizontal row at the bottom center of the player container. Callers
     * add extra action views to it through getTellalinVideoAction.
     */
    public void initVideoAction() {
        tellalinVideoAction = new LinearLayout(context);
        tellalinVideoAction.setTag("tellalin_tag_extra_actions");
        tellalinVideoAction.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tellalinVideoAction.setGravity(Gravity.CENTER_HORIZONTAL);
        tellalinVideoAction.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(LEFT_OF, tellalinMuteButton.getId());
        layoutParams.addRule(RIGHT_OF, tellalinBrandingText.getId());
        tellalinVideoAction.setLayoutParams(layoutParams);
        tellalinPlayerContainer.addView(tellalinVideoAction);
    }

    /**
     * Adds the hidden info button with id 1006 under the skip container on the right edge, 5dp
     * below it and 2dp from the right. It also adds the hidden popup that the button is meant to
     * reveal.
     */
    public void initInfoPopup() {
        imgBtnTriggerInfoPopUp = new ImageButton(context);
        imgBtnTriggerInfoPopUp.setId(1006);
        imgBtnTriggerInfoPopUp.setTag("tellalin_tag_trigger_info_button");
        imgBtnTriggerInfoPopUp.setBackgroundDrawable(DrawableFactory.createButtonBackground());
        imgBtnTriggerInfoPopUp.setImageResource(android.R.drawable.ic_menu_info_details);
        imgBtnTriggerInfoPopUp.setVisibility(View.GONE);
        LayoutParams imgBtnLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        imgBtnLayoutParams.setMargins(0, DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 2), 0);
        imgBtnLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        // Needs skipButtonContainer to exist already; its id 1001 places this button directly
        // beneath the skip control.
        imgBtnLayoutParams.addRule(BELOW, skipButtonContainer.getId());
        imgBtnTriggerInfoPopUp.setLayoutParams(imgBtnLayoutParams);
        addView(imgBtnTriggerInfoPopUp);

        // The popup sits at the bottom center and starts GONE, taking no space until a caller
        // shows it.
        tellalinInfoPopupView = new InfoPopupView(context);
        tellalinInfoPopupView.setTag("tellalin_tag_info_pop_up");
        tellalinInfoPopupView.setVisibility(View.GONE);
        LayoutParams popupParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        popupParams.addRule(ALIGN_PARENT_BOTTOM);
        popupParams.addRule(CENTER_HORIZONTAL);
        tellalinInfoPopupView.setLayoutParams(popupParams);
        addView(tellalinInfoPopupView);
    }

    /**
     * Instance field initializers run after super(context) returns and before the rest of the
     * constructor body. That means this string is already set when the constructor calls
     * initVideoProgress through initViews, despite being declared last.
     */
    private String _360Deg = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAAXNSR0IArs4c6QAAAAlwSFlzAAAL\n"
        + "EwAACxMBAJqcGAAAAVlpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADx4OnhtcG1ldGEgeG1sbnM6\n"
        + "eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IlhNUCBDb3JlIDUuNC4wIj4KICAgPHJkZjpSREYg\n"
        + "eG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4K\n"
        + "ICAgICAgPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIKICAgICAgICAgICAgeG1sbnM6dGlm\n"
        + "Zj0iaHR0cDovL25zLmFkb2JlLmNvbS90aWZmLzEuMC8iPgogICAgICAgICA8dGlmZjpPcmllbnRh\n"
        + "dGlvbj4xPC90aWZmOk9yaWVudGF0aW9uPgogICAgICA8L3JkZjpEZXNjcmlwdGlvbj4KICAgPC9y\n"
        + "ZGY6UkRGPgo8L3g6eG1wbWV0YT4KTMInWQAABRJJREFUWAmdl2tol1UYwN3Faxe7mHZB+iBiRH1Q\n"
        + "ypBMF5tREJGFmV+C6lNhVNCHogsLvKTVioZ0IcM1JFpBUJlmwSwbVvQhqOimrCg3ArtYTRfV1u93\n"
        + "eN59u79t7e8HB97/OeecZz7nec4573nP5f9PmjR+qR0cHKzr7OysJ6VmlLQ6/PUdHR11VfyjpIyj\n"
        + "qrm5uTY3Oo7oIiQNltJoAy2CNI4b4BPV1NT8ExmUF2JfDovgHJgB/8LP8BXshffIOYxWnI1BGLAw\n"
        + "EXFgTnUSOl4N+6AfDsGH8ApshRdhNxwA/T3wOJwd+fm1RXFMbee1RtHIAngflHfhRphTpYWp+BaD\n"
        + "nf8Kf8BtEYtdPFDUjabLnV9D0t+wHxpHCY7YNNiyn/jT4WlQtuMz1gcacxC+MwNvMBPpoFh0QHkK\n"
        + "GGODqVG0kgaDbzJ20QnllaDsTFH8YKc+olxoHCYbsASUbeHEnopdDCTqq2nibSte41IbQ7ZGPPbI\n"
        + "tqhIo+7p6ZmB3Q1dpeBpYU9Q+6TxUK4d5Y7chgMoz2DaLj79evC9zzMQPT0neMgcM3XUxX7PYSnH\n"
        + "hzG2Br8zlwT7WdiUi8MDoDI9PXoOuHo356DRVDF1VQ6nwl9KHu6sVIk5FFsawFrsP2GBcS0tLdOx\n"
        + "74YOeBBOzfkmxqCXU39drk9TSnketMBzsDj7nE3rH4MtcJ719PEBU3gL9pQSXqfsobIZfoQd+Ow4\n"
        + "OnKr/QRPlXLmU+6Gb+Fj6INL9aM9uB6Ce+E1ONHyNJ4E3bAxB8/GfgmacrkJW7k4krBfhTejnOO2\n"
        + "UfcDtke07XqI7YSF4AMkwe6C1FZMwVl4ToYvjWhtbT3Meb4GPP1mU7US9sB+sOE7UdfDL9hqZ8WF\n"
        + "twza4AgoT4L3huKsrIOHsQ/C51YmofIi+A2uzlVp+2hT9wwoG3L5Amyn9gN4NNsvoM+E7+Gu3Ia5\n"
        + "l4Ht+0lNQ28Ed5oXmf7atJgioaS9wRRn6AH4DDaRsAvdCL3Mzgr0UereQb8M+rwVT4AQt6Ft2U4/\n"
        + "OfeFwzrKA/EKfqfCa/UMA2jU06sNZhJ0CLZYDefDadALR0H5AvT1wQFwYCFXYPS1t7d7VZfFBx++\n"
        + "ommpFiEjxhF+UJQdsBxctd5uc6ERFLfaCvgEUgfoK0FpBVe7cn/0jG27bsWZuS4mIHXqNuwsBdu4\n"
        + "7/kbcNVeVfLdQvnT7HO7OjNJsPV9Dd+BCy7ql1HuhX6YayW6zp+0DtBrwcU1fyhl6JeyuyDE1R4y\n"
        + "Gd+sKKDdBSF+G7irkmDfDB5yyl+wVAd6xAAqj+JiJww1U3TgIIanjsKqVaui80qfA4ldhJkeUH2T\n"
        + "bfK9WWyC1ACO9VC+jLwJ7WxEh5S9aNJFpKZcFn0xq7OwN4CfcE59yLqcMDRwalNClet4Srn1Cdgx\n"
        + "K071rblnF/NBGHGCpjapTFOOXgJKW3SG7SAqnzTclbomf4SmeHJdfAPwvIHoc6EJMz10ZXK8ivIn\n"
        + "WfEkDQ0N9SRLnf8XSE7vnLKvI/moKwZKXXyS7S7XV3ZaLheLiOT4KPUMbywHjWUTX+2j1G/K+jz4\n"
        + "qs2UB7GAhL2g+O2/Gry4jpH8/XAJfg8aLym33e0R+H/+GxTviIbWwEfg2e83wD7wQ8VLqB3eBmfq\n"
        + "CPTCE5AuHAdQ5espxlZd00gxCKMoL4J7YDt0gturC94An/xaOCVazPu8WBNRP1HtAqs8lMZqo46c\n"
        + "EYMfK2FMv9PoQI7zLtNAJ9rxf+yj8S/tvi9KAAAAAElFTkSuQmCC";

}
