/*
 * Renders wallet earning history in a RecyclerView, where a null list entry becomes a loading row
 * with an indeterminate progress bar. For a real entry at position 0, it also shows a horizontal
 * strip of viral offers under an "earn more" heading. The strip appears only when the stored
 * wallet balance is below the redeem limit and ViralStoriesFragment's list has items. Each title
 * is derived from a "|"-separated source string, and the referred mobile number is shown only for
 * referral bonus rows. The context is kept in a static field that the constructor sets, because
 * the static margin helper called from ListViewHolder reads it.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.offers.R;
import com.alnonor.offers.beans.MyWalletDetails;
import com.alnonor.offers.fragments.ViralStoriesFragment;
import com.alnonor.offers.preferences.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class EarningHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MyWalletDetails.EarningHistoryDetails> mValues;
	private static final int VIEW_TYPE2 = 0;
	private static final int TYPE_PROG_VIEW = 1;
	/**
	 * Static, so every instance shares it and the most recently constructed adapter's context is
	 * the one used.
	 */
	private static Context mContext;

	public EarningHistoryAdapter(Context context, List<MyWalletDetails.EarningHistoryDetails> items) {
		mValues = items;
		mContext = context;
	}


	/**
	 * Parses the server pattern and reformats it as day, short month name and year in the default
	 * locale; on a parse failure the stack trace is printed and an empty string is returned.
	 */
	public static String getFormatedDate(String date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		SimpleDateFormat newSDF = new SimpleDateFormat("dd MMM yyyy");
		String dateTxt = "";
		Date aDate;
		try {
			aDate = sdf.parse(date);
			dateTxt = newSDF.format(aDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTxt;
	}

	/**
	 * Converts dp to pixels with +0.5 rounding: at density 2.0, 3dp gives (int)6.5 = 6 px and 2dp
	 * gives (int)4.5 = 4 px. Margins are applied only below API 21; on newer levels the card's
	 * layout params are left as inflated.
	 */
	private static void setPaddindAndMargin(CardView mCardView){

		float scale = mContext.getResources().getDisplayMetrics().density;
		int i = (int) (4 * scale + 0.5f);
		int padding_3dp = (int) (3 * scale + 0.5f);
		int padding_2dp = (int) (2 * scale + 0.5f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

		if(Build.VERSION.SDK_INT < 21){
			params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
			mCardView.setLayoutParams(params);

		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		// The view type comes from getItemViewType, which maps a null entry to the progress
		// layout.
		if (viewType == TYPE_PROG_VIEW) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
			holder = new ProgressViewHolder(v);
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.earning_list_item_view, parent, false);
			holder = new ListViewHolder(v);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		if(holder instanceof ListViewHolder){

			ListViewHolder listHolder = (ListViewHolder)holder;


            // Any failure here, such as a stored balance that is not a number, is caught and hides
            // the offers strip.
            try {
                float walletBalance = Float.parseFloat(Preferences.getWalletBalance(mContext));
                // Only the first row can show the strip; for example, a balance of 40 with a limit
                // of 100 shows it when offers exist.
                if(position == 0 && walletBalance < Float.parseFloat(String.valueOf(Preferences.getRedeemLimit()))){
                    if(ViralStoriesFragment.viralStoriesOffersList != null && ViralStoriesFragment.viralStoriesOffersList.size()>0){
                        listHolder.layout_source.setVisibility(View.VISIBLE);
    					listHolder.mTextView_horizontal_gallery_heading_offers.setText(mContext.getResources().getString(R.string.earn_more));
    					// A new ViralOfferAdapter is created each time row 0 is bound.
    					ViralOfferAdapter itemListDataAdapter = new ViralOfferAdapter(mContext);
    	        		listHolder.recycler_view_list.setHasFixedSize(true);
    					listHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    	        		listHolder.recycler_view_list.setAdapter(itemListDataAdapter);


                    }else{
                        // Hiding must be explicit in every branch, because a recycled holder that
                        // once showed the strip would keep it visible.
                        listHolder.layout_source.setVisibility(View.GONE);
                    }
                }else{
                    listHolder.layout_source.setVisibility(View.GONE);
                }
            }catch(Exception ex){
                listHolder.layout_source.setVisibility(View.GONE);
                ex.printStackTrace();
            }

			// The earning source is a "|"-separated string
			String earningFromStr = mValues.get(position).getEarningFrom();
			// The source string must hold at least one token, since the first nextToken call sits
			// outside any try and an empty string would throw.
			StringTokenizer st  = new StringTokenizer (earningFromStr, "|");
			String app = st.nextToken();
			// countTokens counts only the tokens left after the first, so "A|B" gives title "A",
			// and a first token of "session" becomes the loyalty text.
			if(st.countTokens()<2){
				listHolder.mTitleTextView.setText(app);
				if(app.equalsIgnoreCase("session")){
					listHolder.mTitleTextView.setText(mContext.getString(R.string.loyalty_text));
				}
			}
			else try {
				String earningFrom = st.nextToken();
				listHolder.mTitleTextView.setText(earningFrom);
				String token = st.nextToken();
				if(!token.isEmpty()){
					listHolder.mTitleTextView.setText(earningFrom+"\n"+st.nextToken().trim());
					if(earningFrom.equalsIgnoreCase("session")){
						listHolder.mTitleTextView.setText(mContext.getString(R.string.loyalty_text)+"\n"+st.nextToken().trim());
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			String refferedMobileNo = mValues.get(position).getRefferedMobileNo();
			// Compares the whole source string, ignoring case, and requires a non-null mobile
			// number; other rows hide the subtitle so recycled holders don't keep it.
			if(earningFromStr.equalsIgnoreCase("Referal Bonus") && !refferedMobileNo.isEmpty()){
				listHolder.mSubTitleTextView.setVisibility(View.VISIBLE);
				listHolder.mSubTitleTextView.setText(refferedMobileNo);
			}
			else{
				listHolder.mSubTitleTextView.setVisibility(View.GONE);
			}
			listHolder.mdateOfEarning.setText(getFormatedDate(mValues.get(position).getEarningTime()));
			// The amount is inserted through a format string resource, which supplies the currency
			// symbol.
			listHolder.mEarenedMoneyTextView.setText(String.format(mContext.getString(R.string.ruppes_symbol_text), mValues.get(position).getEarningAmount()));
		}
		else {
			ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
			progressHolder.progressBar.setIndeterminate(true);
		}
	}


	@Override
	public int getItemCount() {
		// Counts null loading entries as rows too.
		return mValues.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (mValues.get(position) == null) {
			return TYPE_PROG_VIEW;
		}
		return VIEW_TYPE2;
	}



	public static class ProgressViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;

		public ProgressViewHolder(View v) {
			super(v);
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
		}
	}

	public static class ListViewHolder extends RecyclerView.ViewHolder {
		private final View mView;
		private ImageView mIconImageView;
		TextView mTitleTextView;
		TextView mSubTitleTextView;
		TextView mdateOfEarning;
		TextView mEarenedMoneyTextView;
        private CardView layout_source;
        private TextView mTextView_horizontal_gallery_heading_offers;
        private RecyclerView recycler_view_list;

		public ListViewHolder(View v) {
			super(v);
			mView = v;
			mIconImageView = (ImageView)mView.findViewById(R.id.iconImageview);
			mTitleTextView = (TextView)mView.findViewById(R.id.titleTextView);
			mSubTitleTextView = (TextView)mView.findViewById(R.id.subTitleTextView);
			mdateOfEarning = (TextView)mView.findViewById(R.id.daetOfEarnTextView);
			mEarenedMoneyTextView = (TextView)mView.findViewById(R.id.earnedMoneyTextView);
            layout_source = (CardView) mView.findViewById(R.id.recycler_view_list_layout_offers);
            mTextView_horizontal_gallery_heading_offers = (TextView)mView.findViewById(R.id.horizontal_gallery_heading_offers);
            recycler_view_list = (RecyclerView)mView.findViewById(R.id.recycler_view_list_offers);

			CardView mCardView = (CardView)v.findViewById(R.id.cardView);
			// Relies on the static context having been set by the constructor before any holder is
			// created.
			EarningHistoryAdapter.setPaddindAndMargin(mCardView);
		}

	}
}
