/*
 * Shows upload tags as chips from the static UploadVideoActivity.uploadTagsList and limits the
 * selection to three tags. Binding, taps and the item count all read that static list directly,
 * and each tag's click flag holds the selection for the activity. A tap changes the flag, updates
 * this adapter's running count and restyles the tapped chip right away without notifying the
 * RecyclerView.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.R;
import com.alnonor.offers.activities.UploadVideoActivity;

/**
 * Custom adapter class to load tags from UploadVideoActivity
 */

public class UploadVideoTagsAdapter extends RecyclerView.Adapter<UploadVideoTagsAdapter.ViewHolder>{

    Context mContext;
    /**
     * Changes only when a tap here selects or clears a tag, starting from zero even if some tags
     * already have their click flag set.
     */
    int selectedCount = 0;

    public UploadVideoTagsAdapter(Context mContext) {
        this.mContext = mContext;
        selectedCount = 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mTextViewTitle;

        public ViewHolder(View v) {
            super(v);
            mView = v;
            mTextViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.horizontal_recycler_view_upload_tag_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // A null or empty static list binds nothing, which matches getItemCount returning 0.
        if(UploadVideoActivity.uploadTagsList != null && UploadVideoActivity.uploadTagsList.size() > 0){
            viewHolder.mTextViewTitle.setText(UploadVideoActivity.uploadTagsList.get(i).getName());
            if(UploadVideoActivity.uploadTagsList.get(i).isClick()){
                viewHolder.mTextViewTitle.setBackgroundResource(R.drawable.checked_bg);
                viewHolder.mTextViewTitle.setTextColor(mContext.getResources().getColor(R.color.upload_tag_selected_text_color));
            }else{
                viewHolder.mTextViewTitle.setBackgroundResource(R.drawable.normal_bg);
                viewHolder.mTextViewTitle.setTextColor(mContext.getResources().getColor(R.color.upload_tag_unselected_text_color));
            }
            viewHolder.mTextViewTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing is always allowed and lowers the count. Selecting is allowed only
                    // below three. Example: with tags A, B and C chosen, tapping D shows the toast
                    // and D stays off. Tapping B first lowers the count to 2, and D can then be
                    // chosen.
                    if(UploadVideoActivity.uploadTagsList.get(i).isClick()){
                        UploadVideoActivity.uploadTagsList.get(i).setClick(false);
                        selectedCount --;
                    }else{
                        if(selectedCount < 3) {
                            UploadVideoActivity.uploadTagsList.get(i).setClick(true);
                            selectedCount ++;
                        }else{
                            Toast.makeText(mContext,"You can select maximum 3 tags.",Toast.LENGTH_LONG).show();
                        }
                    }
                    // The style is read back from the flag after the toggle, so a refused tap
                    // leaves the unselected colours in place.
                    if(UploadVideoActivity.uploadTagsList.get(i).isClick()){
                        viewHolder.mTextViewTitle.setBackgroundResource(R.drawable.checked_bg);
                        viewHolder.mTextViewTitle.setTextColor(mContext.getResources().getColor(R.color.upload_tag_selected_text_color));
                    }else{
                        viewHolder.mTextViewTitle.setBackgroundResource(R.drawable.normal_bg);
                        viewHolder.mTextViewTitle.setTextColor(mContext.getResources().getColor(R.color.upload_tag_unselected_text_color));
                    }
                }
            });
        }
    }

    /**
     * The item count is the static list's size, or 0 when that list is null or empty.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        try {
            if(UploadVideoActivity.uploadTagsList != null && UploadVideoActivity.uploadTagsList.size() > 0) {
                size = UploadVideoActivity.uploadTagsList.size();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return size;
    }

}
