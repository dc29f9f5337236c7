/*
 * Shows a carousel of user handles, each with an avatar, follower count and a follow/unfollow
 * button, and can end it with an extra "see all" cell. The constructor flag isSeeAllShown picks
 * the item layout in onCreateViewHolder and adds that extra cell in getItemCount. onBindViewHolder
 * then fills a handle cell for each list index, or the see-all cell for the position past the end.
 * A follow-button tap checks the network and registration, then calls setFollow or setUnFollow.
 * Their success callbacks change the shared list item in place and call notifyItemChanged, which
 * re-runs onBindViewHolder for that cell.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.HandlerProfileActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.activities.TopFollowersSourceActivity;
import com.alnonor.offers.beans.FunnyContent;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopFollowersCarouselAdapter extends RecyclerView.Adapter<TopFollowersCarouselAdapter.ViewHolder>{

    Context mContext;
    /**
     * The caller's list is held, not copied, and the follow callbacks change its items in place,
     * so the caller sees the new counts and follow flags.
     */
    List<FunnyContent> mtopFollowersList;
    /**
     * Only passed on as the "isTopWeeklyFollowers" extra when the see-all cell is tapped.
     */
    Boolean isTopWeeklyFollowers=true;
    /**
     * When true, onCreateViewHolder uses the vertical item layout and getItemCount reports one
     * extra cell for "see all".
     */
    Boolean isSeeAllShown=false;
    public TopFollowersCarouselAdapter(Context mContext,List<FunnyContent> topFollowersList,Boolean isTopWeeklyFollowers,Boolean isSeeAllShow) {
        this.mContext = mContext;
        this.mtopFollowersList=topFollowersList;
        this.isTopWeeklyFollowers=isTopWeeklyFollowers;
        this.isSeeAllShown=isSeeAllShow;
    }

    /**
     * Each inflated item has both a handle section and a see-all section, and onBindViewHolder
     * shows one and hides the other by position.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ImageView mImageView;
        public TextView mTextViewTitle;
        public TextView handlerFollowersCount;
        LinearLayout handlerInfoLayout;
        LinearLayout seeAllLayout;
        Button follow_layout;



        public ViewHolder(View v) {
            super(v);
            mView = v;
            mImageView = (ImageView) v.findViewById(R.id.imageViewBanner);
            mTextViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
            handlerFollowersCount=(TextView)v.findViewById(R.id.followers_count);
            handlerInfoLayout=(LinearLayout)v.findViewById(R.id.handlerInfoLayout);
            seeAllLayout=(LinearLayout)v.findViewById(R.id.seeAllLayout);
            follow_layout = (Button) itemView.findViewById(R.id.follow_layout);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder viewHolder=null;
        View v=null;
        // If inflating the chosen layout throws, the catch inflates the non-horizontal layout
        // instead. That second inflate is outside the try, so a failure there reaches the caller.
        try {
            if(isSeeAllShown) {
                v = LayoutInflater.from(mContext).inflate(R.layout.fun_handler_list_carousel_item, viewGroup, false);
            }else {
                v = LayoutInflater.from(mContext).inflate(R.layout.fun_handler_list_horizontal_carousel_item, viewGroup, false);
            }
        } catch(Exception e) {
            e.printStackTrace();
            v= LayoutInflater.from(mContext).inflate(R.layout.fun_handler_list_carousel_item, viewGroup, false);
        }
        viewHolder=new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // With a null or empty list nothing is bound, and a recycled holder keeps its old content.
        if(mtopFollowersList!=null){
            int size=mtopFollowersList.size();
            try {


                if(size > 0){
                    // Indexes 0 to size-1 are handles, and position == size only exists when
                    // isSeeAllShown adds a cell. Example: with 5 handles getItemCount returns 6,
                    // and position 5 becomes the see-all cell.
                    if(position<=mtopFollowersList.size()-1) {
                        holder.handlerInfoLayout.setVisibility(View.VISIBLE);
                        holder.seeAllLayout.setVisibility(View.GONE);
                        holder.mTextViewTitle.setText(Utils.replaceUniCode(mtopFollowersList.get(position).getUserHandleName()));
                        // The stored count string is joined with the localized word, for example
                        // "120" becomes "120 followers".
                        holder.handlerFollowersCount.setText(Utils.replaceUniCode(mtopFollowersList.get(position).getTotalNoOfFollowers() + " "+mContext.getResources().getString(R.string.txt_followers)));
                        holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        String imgUrl=mtopFollowersList.get(position).getUserHandleImageURL();
                        // The button label is set from isBeingFollowed, and the click handler
                        // below reads this label back to choose follow or unfollow, so the label
                        // also acts as the cell's state.
                        if(mtopFollowersList.get(position).isBeingFollowed()){
                            holder.follow_layout.setText(mContext.getResources().getString(R.string.fun_unfollow));
                        }else{
                            holder.follow_layout.setText(mContext.getResources().getString(R.string.fun_plus_follow));

                        }
                        // Loads through the application instance, with the default handler icon
                        // shown while loading and when loading fails.
                        Glide.with(DONApplication.getInstance()).load(imgUrl)
                                .animate(android.R.anim.fade_in)
                                .error(R.drawable.default_handler_icon)
                                .placeholder(R.drawable.default_handler_icon)
                                .into(holder.mImageView);
                        // The position captured at bind time is what the profile page opens with.
                        holder.handlerInfoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openHandlerProfilePage(position);
                            }
                        });
                    }else{
                        holder.handlerInfoLayout.setVisibility(View.GONE);
                        holder.seeAllLayout.setVisibility(View.VISIBLE);
                        // Opens the full list screen and passes the weekly/overall flag along.
                        holder.seeAllLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(mContext, TopFollowersSourceActivity.class);
                                intent.putExtra("isTopWeeklyFollowers",isTopWeeklyFollowers);
                                mContext.startActivity(intent);



                            }
                        });

                    }
                    // The action is chosen by comparing the current label to the plus-follow
                    // string. Any other label, such as the unfollow text, leads to setUnFollow.
                    holder.follow_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The network is checked first, then registration. An unregistered
                            // user gets a login prompt that names the action they tried, and no
                            // request is sent.
                            if(Utils.isNetworkAvailable(mContext)) {
                                if(Preferences.isUserRegistered(mContext)) {
                                    if(holder.follow_layout.getText().equals(mContext.getResources().getString(R.string.fun_plus_follow))) {
                                        setFollow(position);

                                    } else {
                                        setUnFollow(position);
                                    }
                                }else {
                                    if(holder.follow_layout.getText().equals(mContext.getResources().getString(R.string.fun_plus_follow))) {
                                        showLoginWarningForUGC(mContext.getResources().getString(R.string.txt_follow));
                                    } else {
                                        showLoginWarningForUGC(mContext.getResources().getString(R.string.fun_unfollow));
                                    }
                                }
                            } else {
                                Toast.makeText(mContext,mContext.getResources().getString(R.string.no_internet_connection),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Puts the category word into the login-warning format string. The positive button starts
     * RegistrationActivity and the negative one only dismisses. Any exception while building or
     * showing the dialog is printed and ignored.
     */
    private void showLoginWarningForUGC(String category){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(String.format(mContext.getResources().getString(
                    R.string.edit_preference_login_warning), category));
            builder.setPositiveButton(R.string.login,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mContext.startActivity(new Intent(mContext,RegistrationActivity.class));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the handle's uid as "uid_followed" and the stored user id as "uid_following". Code
     * "200" adds one to the follower count and marks the item followed. Code "201" shows the
     * server's message and marks it followed without changing the count. Other codes and all
     * failures leave the item as it was.
     */
    private void setFollow(final int itemPosition){
        RequestParams reqParams = new RequestParams();
        reqParams.add("uid_followed", mtopFollowersList.get(itemPosition).getUserHandler_uid());
        reqParams.add("uid_following", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));

        // The arguments are the library's (fixNoHttpResponseException, httpPort, httpsPort): no
        // workaround for that exception, standard ports 80 and 443, and a 30-second timeout.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        asyncHttpClient.setTimeout(30 * 1000);
        asyncHttpClient.post(null, "http://fun.api.example/ugc//follow", reqParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // response_code is read as a string and compared without regard to case, so a
                    // missing key throws JSONException, which is caught below.
                    if(response.getString("response_code").equalsIgnoreCase("200")) {
                        // The count is stored as text, so it is parsed, incremented and stored
                        // back. Example: "41" becomes "42".
                        mtopFollowersList.get(itemPosition).setTotalNoOfFollowers(""+(Integer.parseInt(mtopFollowersList.get(itemPosition).getTotalNoOfFollowers())+1));
                        mtopFollowersList.get(itemPosition).setBeingFollowed(true);
                        // Re-binding the cell rebuilds the label from isBeingFollowed, so the
                        // button switches to unfollow.
                        notifyItemChanged(itemPosition);
                    }else if(response.getString("response_code").equalsIgnoreCase("201")){
                        String errrmsg=    response.getString("message");
                        Toast.makeText(DONApplication.getInstance(),errrmsg,Toast.LENGTH_SHORT).show();
                        mtopFollowersList.get(itemPosition).setBeingFollowed(true);
                        notifyItemChanged(itemPosition);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // The failure overrides only call the base class, so a failed request changes neither
            // the list nor the UI.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
    /**
     * Mirrors setFollow against the unfollow endpoint. Code "200" subtracts one from the count
     * (for example "42" becomes "41") and clears the followed flag. Code "201" shows the server
     * message and clears the flag without touching the count.
     */
    public void setUnFollow(final int itemPosition){
        RequestParams reqParams = new RequestParams();
        reqParams.add("uid_followed", mtopFollowersList.get(itemPosition).getUserHandler_uid());
        reqParams.add("uid_following", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        asyncHttpClient.setTimeout(30 * 1000);

        asyncHttpClient.post(null, "http://fun.api.example/ugc//unfollow", reqParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if(response.getString("response_code").equalsIgnoreCase("200")) {
                        mtopFollowersList.get(itemPosition).setTotalNoOfFollowers(""+(Integer.parseInt(mtopFollowersList.get(itemPosition).getTotalNoOfFollowers())-1));
                        mtopFollowersList.get(itemPosition).setBeingFollowed(false);
                       // The re-bind turns the label back to plus-follow, so the next tap calls
                       // setFollow.
                       notifyItemChanged(itemPosition);
                    }else if(response.getString("response_code").equalsIgnoreCase("201")){
                        String errrmsg=    response.getString("message");
                        Toast.makeText(DONApplication.getInstance(),errrmsg,Toast.LENGTH_SHORT).show();
                        mtopFollowersList.get(itemPosition).setBeingFollowed(false);
                        notifyItemChanged(itemPosition);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }
    /**
     * The user's own uid and any other uid take the same steps. Any open HandlerProfileActivity is
     * closed through its static finishPage, and a new one starts with the handle's uid as the
     * "UID" extra. An exception from finishPage is printed, and the new page is still opened.
     */
    private void openHandlerProfilePage(int position) {
        if(!String.valueOf(Preferences.getUserId(mContext)).equalsIgnoreCase(mtopFollowersList.get(position).getUserHandler_uid())) {
            try{
                HandlerProfileActivity.finishPage();
            }catch (Exception e){
                e.printStackTrace();
            }
            Intent intent = new Intent(mContext, HandlerProfileActivity.class);
            intent.putExtra("UID",mtopFollowersList.get(position).getUserHandler_uid());
            mContext.startActivity(intent);
        }else if(String.valueOf(Preferences.getUserId(mContext)).equalsIgnoreCase(mtopFollowersList.get(position).getUserHandler_uid())){
            try{
                HandlerProfileActivity.finishPage();
            }catch (Exception e){
                e.printStackTrace();
            }
            Intent intent = new Intent(mContext, HandlerProfileActivity.class);
            intent.putExtra("UID",mtopFollowersList.get(position).getUserHandler_uid());
            mContext.startActivity(intent);
        }
    }
    /**
     * A null or empty list gives 0, so the see-all cell never appears alone. Otherwise the count
     * is the list size, plus one when isSeeAllShown.
     */
    @Override
    public int getItemCount() {
        int size=0;
        try {
            if(mtopFollowersList!=null&&mtopFollowersList.size()>0) {
                if(isSeeAllShown){
                    size=mtopFollowersList.size()+1;

                }else {
                    size=mtopFollowersList.size();
                }

            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
