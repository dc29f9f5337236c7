/*
 * Holds one tile of an image grid: the constructor inflates assymetric_adapter_item and caches its
 * views, and bind fills them for one position. bind also reads static state held elsewhere
 * (UgcFragment.winning_amount, UgcFragment.winner_hash_tag and ChildAdapter.mCon), so these must
 * be set before a tile is bound or tapped. A tap opens FunFeedSingleActivity titled with the
 * winner hashtag.
 */
package com.alnonor.offers.assymetric_grid_view;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.FunFeedSingleActivity;
import com.alnonor.offers.assymetric_grid_view.bean.ItemImage;
import com.alnonor.offers.fragments.UgcFragment;

import java.util.List;

class ViewHolder extends RecyclerView.ViewHolder {
    private final  ImageView mImageView;
    private final  TextView textView,txt_winning_amount;
    private final RelativeLayout layout_winning_amount;

    public ViewHolder(ViewGroup parent, int viewType, List<ItemImage> mLishList) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assymetric_adapter_item, parent, false));
         mImageView = (ImageView) itemView.findViewById(R.id.mImageView);
         textView=(TextView)itemView.findViewById(R.id.tvCount);
        txt_winning_amount=(TextView)itemView.findViewById(R.id.txt_winning_amount);
        layout_winning_amount=(RelativeLayout) itemView.findViewById(R.id.layout_winning_amount);
    }

    /**
     * mDisplay is the number of tiles shown and mTotal the number of images; every visual state is
     * set again on each call because holders are recycled between positions.
     */
    public void bind(final List<ItemImage> item, final int position, int mDisplay, final int mTotal) {
        // The default image shows while loading and when loading fails.
        Glide.with(DONApplication.getInstance()).load(String.valueOf(item.get(position).getImagePath()))
                .error(R.drawable.default_image_150_150).placeholder(R.drawable.default_image_150_150)
                .into(mImageView);
        if(mTotal>mDisplay)
        {
            // Only the last shown tile carries the overflow count: mTotal 7 and mDisplay 4 put
            // "+3" over a faded image at position 3.
            if(position == mDisplay - 1)
            {
                textView.setText("+"+(mTotal-mDisplay));
                textView.setVisibility(View.VISIBLE);
                mImageView.setAlpha((float)0.3);
            }
            else
            {
                textView.setVisibility(View.INVISIBLE);
                mImageView.setAlpha((float)1);
            }
        }
        else
        {
            mImageView.setAlpha((float)1);
            textView.setVisibility(View.INVISIBLE);
        }
        if (position == 0) {
            // The banner shows only when the amount's text is neither empty nor "0".
            if (!(String.valueOf(UgcFragment.winning_amount)).isEmpty() && !(String.valueOf(UgcFragment.winning_amount)).equalsIgnoreCase("0")) {
                layout_winning_amount.setVisibility(View.VISIBLE);
                // A missing format resource is only logged, and the label keeps its previous text.
                try {
                    txt_winning_amount.setText(String.format(DONApplication.getInstance().getResources().getString(R.string.ruppes_symbol_text), String.valueOf(UgcFragment.winning_amount)));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                layout_winning_amount.setVisibility(View.GONE);
            }
        } else {
            layout_winning_amount.setVisibility(View.GONE);
        }
       // A new listener replaces the old one on each bind, capturing this call's position and
       // mTotal; taps do nothing when mTotal is below 2.
       mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mTotal>=2) {

					UgcFragment.event_hash_enable_for_this_screen = false;
					String txt_winner_hash = UgcFragment.winner_hash_tag + " " + ChildAdapter.mCon.getResources().getString(R.string.movement_winners);
					// Prepends a hash mark only when the combined text contains none anywhere.
					if(!txt_winner_hash.contains("#"))
					{
						txt_winner_hash="#"+txt_winner_hash;
					}
					Intent intent = new Intent(ChildAdapter.mCon, FunFeedSingleActivity.class);
					intent.putExtra("title", txt_winner_hash);
					intent.putExtra("fromNotification", false);
					intent.putExtra("position", position);
					ChildAdapter.mCon.startActivity(intent);
				}
			}
		});
    }
}
