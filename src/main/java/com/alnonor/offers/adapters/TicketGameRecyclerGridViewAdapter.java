/*
 * Runs a card-flip guessing game on a grid of image items, where the item whose id matches
 * TicketGameActivity.visibleImageId is the winning card. Closed cards show a cover image and open
 * cards show their face. The first accepted tap on a closed card may shuffle the list, then plays
 * a two-part rotation, swaps in the face and a correct or wrong background, and calls nextStep.
 * nextStep either grants another try through the Preferences counters or, via hitForCredit,
 * reports the result through TicketGameActivity's static members. One second after the flip, every
 * item is marked open and all other cells are refreshed, so the whole grid is revealed.
 */
package com.alnonor.offers.adapters;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.TicketGameActivity;
import com.alnonor.offers.beans.GameImages;
import com.alnonor.offers.preferences.Preferences;

import java.util.ArrayList;
import java.util.Collections;

public class TicketGameRecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_APP_VIEW = 0;
    private static final int TYPE_PROG_VIEW = 1;
    /**
     * setPaddindAndMargin reads this static card. The holder constructor wraps that call in a try
     * block, so any exception there is printed and holder creation carries on.
     */
    public static CardView mCardView;
    private static Context mContext;
    private ArrayList<GameImages> listDatas;
    /**
     * Set true in the constructor and cleared on the first accepted tap. Nothing in this class
     * sets it back, so each adapter instance accepts only one flip.
     */
    private boolean isClickable = false;

    public TicketGameRecyclerGridViewAdapter(Context context, ArrayList<GameImages> items) {
        this.listDatas = items;
        mContext = context;
        isClickable = true;

    }

    private static void setPaddindAndMargin() {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
            mCardView.setLayoutParams(params);// This is your card view
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_grid_item_view, parent, false);

        return new MyGridViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyGridViewHolder) {
            final MyGridViewHolder gridHolder = (MyGridViewHolder) holder;
            // After the reveal, the winning card shows the correct background and every other open
            // card shows the default background. The wrong background is applied only inside the
            // flip animation.
            if (listDatas.get(position).isOpen()) {
                Glide.with(DONApplication.getInstance()).load(listDatas.get(position).getImageUrl()).animate(android.R.anim.fade_in).into(gridHolder.image);
                if (listDatas.get(position).getImageId().equalsIgnoreCase(TicketGameActivity.visibleImageId)) {
                    gridHolder.layout_flipped_card.setBackgroundResource(R.drawable.flippped_card_correct);
                } else {
                    gridHolder.layout_flipped_card.setBackgroundResource(R.drawable.flippped_card_default);
                }
            } else {
                Glide.with(DONApplication.getInstance()).load(listDatas.get(position).getCoverImageUrl()).animate(android.R.anim.fade_in).into(gridHolder.image);

            }
            gridHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored on cards that are already open and after a flip has
                    // started.
                    if (listDatas.get(position).isOpen() == false && isClickable) {
                        isClickable = false;
                        try {
                            // In shuffle mode, tapping the winning card reorders the list before
                            // the flip. The face later loaded for this position is whichever item
                            // now sits there. For example, with [A, B, C] where B wins, a tap at
                            // index 1 may end up revealing A. Any exception during the shuffle is
                            // printed and the flip still proceeds.
                            if (TicketGameActivity.isShuffleGame) {
                                if (listDatas.get(position).getImageId().equalsIgnoreCase(TicketGameActivity.visibleImageId)) {
                                    Collections.shuffle(listDatas);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Turns the card edge-on from 0 to 90 degrees. The image is swapped while
                        // it is invisible edge-on, and the card then turns from 270 to 360 degrees
                        // so the new face is not drawn mirrored.
                        gridHolder.image.setRotationY(0);
                        gridHolder.image.animate().rotationY(90).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                Glide.with(DONApplication.getInstance()).load(listDatas.get(position).getImageUrl()).animate(android.R.anim.fade_in).into(gridHolder.image);
                                if (listDatas.get(position).getImageId().equalsIgnoreCase(TicketGameActivity.visibleImageId)) {
                                    gridHolder.layout_flipped_card.setBackgroundResource(R.drawable.flippped_card_correct);
                                } else {
                                    gridHolder.layout_flipped_card.setBackgroundResource(R.drawable.flippped_card_wrong);
                                }
                                // Runs the game outcome as soon as the face is swapped, before the
                                // second half of the rotation finishes.
                                nextStep(position);
                                gridHolder.image.setRotationY(270);
                                // A ViewPropertyAnimator keeps its listener across animations on
                                // the same view. Clearing it stops the end of this second rotation
                                // from re-entering onAnimationEnd and flipping again.
                                gridHolder.image.animate().rotationY(360).setListener(null);
                                // After one second, marks every item open. It refreshes every cell
                                // except the tapped one, so that cell keeps its correct or wrong
                                // background, while the others rebind through the open branch
                                // above and reveal their faces.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < listDatas.size(); i++) {
                                            listDatas.get(i).setOpen(true);
                                            if (i != position)
                                                notifyItemChanged(i);
                                        }
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });


                    }
                }
            });
        }


    }

    @Override
    public int getItemViewType(int position) {
        return (listDatas.get(position) == null) ? TYPE_PROG_VIEW : TYPE_APP_VIEW;
    }

    @Override
    public int getItemCount() {
        return listDatas.size();
    }

    /**
     * A win reports flag "1". A miss with chances left shows the retry button and increments the
     * done count; for example, with 3 chances and 1 done, the button appears and the count becomes
     * 2. Once the done count reaches the allowed chances, a miss reports flag "0".
     */
    private void nextStep(int position) {
        if (listDatas.get(position).getImageId().equalsIgnoreCase(TicketGameActivity.visibleImageId)) {
            hitForCredit("1");
        } else {
            if (Preferences.getTicketGameChancesDone() < Preferences.getTicketGameChances()) {
                TicketGameActivity.button.setVisibility(View.VISIBLE);
                TicketGameActivity.button.setText("Try Again");
                int i = Preferences.getTicketGameChancesDone() + 1;
                Preferences.setTicketGameChancesDone(i);
            } else {
                hitForCredit("0");
            }
        }
    }

    /**
     * Clears both reward messages and raises the timer flag before making the request, so the
     * check two seconds later sees only messages set for this play. That check shows the
     * congratulation dialog if a prize message exists, otherwise the sorry dialog, and otherwise
     * the plain reward display.
     */
    private void hitForCredit(String playFlag) {
        TicketGameActivity.rewardPrizeMessage = "";
        TicketGameActivity.rewardSorryMessage = "";
        TicketGameActivity.isTicketRewardTimerStart = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TicketGameActivity.isTicketRewardTimerStart = false;
                if (TicketGameActivity.rewardPrizeMessage.isEmpty() == false) {
                    TicketGameActivity.congratulationDialog();
                } else if (TicketGameActivity.rewardSorryMessage.isEmpty() == false) {
                    TicketGameActivity.betterLuckNextTimeDialog();
                } else {
                    TicketGameActivity.showPdReward();
                }
            }
        }, 2000);
        TicketGameActivity.hitTicketPlayCredit(playFlag, false);
    }

    /**
     * Static nested class so it can call the static margin helper without an adapter instance.
     */
    public static class MyGridViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView image;
        FrameLayout layout_flipped_card;

        public MyGridViewHolder(View view) {
            super(view);
            mView = view;
            layout_flipped_card = (FrameLayout) view.findViewById(R.id.layout_flipped_card);
            image = (ImageView) view.findViewById(R.id.image);
            try {
                setPaddindAndMargin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
