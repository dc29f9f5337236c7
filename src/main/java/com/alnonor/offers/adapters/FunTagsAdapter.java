/*
 * Shows the fun tags as a horizontal list of titles. It reads them straight from the static
 * UgcFragment.funTagsList rather than keeping a list of its own, so each call reflects whatever
 * that shared list holds at that moment. Tapping a title opens FunnyContentByTagsActivity for that
 * tag, with isRefresh set to false.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnonor.offers.R;
import com.alnonor.offers.activities.FunnyContentByTagsActivity;
import com.alnonor.offers.fragments.UgcFragment;

public class FunTagsAdapter extends RecyclerView.Adapter<FunTagsAdapter.ViewHolder> {

    Context mContext;

    public FunTagsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.horizontal_recycler_view_tag_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Rows are left unbound when the shared list is null or empty.
        if (UgcFragment.funTagsList != null && UgcFragment.funTagsList.size() > 0) {
            holder.mTextViewTitle.setText(UgcFragment.funTagsList.get(position).getName());
            holder.mTextViewTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, FunnyContentByTagsActivity.class);
                    // The tag name is read again from the shared list at tap time, using the
                    // position captured at bind time.
                    intent.putExtra("TAG", UgcFragment.funTagsList.get(position).getName());
                    intent.putExtra("isRefresh", false);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero when the shared list is null or empty. Any exception while reading it is
        // printed and also yields zero, so RecyclerView binds no rows.
        int tagCount = 0;
        try {
            if (UgcFragment.funTagsList != null && UgcFragment.funTagsList.size() > 0) {
                tagCount = UgcFragment.funTagsList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCount;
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
}
