/*
 * Shows the signed-in user's pending balance as a paged list of referred-user rows, fetched ten at
 * a time from a remote endpoint. onCreateView builds the views, attaches an adapter to an empty
 * list and starts the first fetch, or shows a no-internet panel with a retry button.
 * getPendingBalanceFromServer sends a start offset equal to the rows already held, appends a null
 * footer row while a later page loads, and its response handler removes that footer, appends the
 * parsed rows and decides between the list and the bonus cards. The scroll listener asks for the
 * next page through the same method, gated by the shared isLoading and hasReachedEndOfRecord
 * flags.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.MyWalletActivity;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicatorForSmallItems;
import com.alnonor.offers.adapters.PendingBalanceAdapter;
import com.alnonor.offers.beans.PendingBalanceBean;
import com.alnonor.offers.beans.ReferredUserDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the pending-balance tab; all list state lives in instance fields, except
 * pendingBalanceBean, which is static and so visible to every instance and other classes.
 */
@SuppressLint("ValidFragment")
public class PendingBalanceFragment extends Fragment
{

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics event each time the tab resumes, not only when it is first created.
        DONApplication.getInstance().trackEvent("My Wallet Tab","Pending Balance Tab","");
    }

    View rootView;
    RecyclerView recyclerView;
    List<ReferredUserDetails> referredUserDetailsList;
    PendingBalanceAdapter pendingBalanceAdapter;
    TextView startEarningTextView,noEarningsTextView;
    LinearLayout mNoInternetView;
    TextView mTryAgainBtn;
    LinearLayout mInvalidTokenLayout;
    TextView mLoginBtn;
    private ProgressBar progressBar;
    private CardView cardViewWelcomeBonus;
    private CardView cardViewContest_participation;
    private CardView cardViewTodayUsage;
    private TextView welcome_bonus_MoneyTextView;
    private TextView contest_participation_bonus_TextView;
    private TextView TodayUsage_MoneyTextView;
    private LinearLayout bonus_layout;
    LinearLayout mainLL;
    private ImageView statusImageView;
    private ImageView contest_participation_Imageview;
    /**
     * Holds the parse of the most recent successful page, replaced on every 200 response, so it
     * reflects only the last page fetched.
     */
    public static PendingBalanceBean pendingBalanceBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView=inflater.inflate(R.layout.pending_balance_fragment,container,false);

        bonus_layout=(LinearLayout)rootView.findViewById(R.id.bonus_layout);
        cardViewWelcomeBonus=(CardView)rootView.findViewById(R.id.cardViewWelcomeBonus);
        cardViewContest_participation=(CardView)rootView.findViewById(R.id.cardViewContest_participation);
        cardViewTodayUsage=(CardView)rootView.findViewById(R.id.cardViewTodayUsage);
        welcome_bonus_MoneyTextView=(TextView)rootView.findViewById(R.id.welcome_bonus_MoneyTextView);
        contest_participation_bonus_TextView=(TextView)rootView.findViewById(R.id.contest_participation_bonus_TextView);

        TodayUsage_MoneyTextView=(TextView)rootView.findViewById(R.id.TodayUsage_MoneyTextView);
        statusImageView=(ImageView)rootView.findViewById(R.id.statusImageview);
        contest_participation_Imageview=(ImageView)rootView.findViewById(R.id.contest_participation_Imageview);

        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerview);
        startEarningTextView=(TextView)rootView.findViewById(R.id.textViewStartEarnings);
        noEarningsTextView=(TextView)rootView.findViewById(R.id.textViewNoEarnings);
        // The same no-earnings view is shown both for an empty 201 response and for an empty 200
        // response that has no on-hold bonuses, so its text is set once here.
        noEarningsTextView.setText(getString(R.string.no_pending_balance));
        progressBar=(ProgressBar)rootView.findViewById(R.id.progressBar);
        mainLL=(LinearLayout)rootView.findViewById(R.id.mainLL);
        // This must come before setScrollListenerOnRecycler, which casts this layout manager to
        // LinearLayoutManager.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        referredUserDetailsList=new ArrayList<>();
        // The adapter is built once over the list field; later adds, removes and clears on that
        // list are each followed by a notify call on this adapter.
        setupRecycler();

        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

        if(Utils.isNetworkAvailable(getActivity()))
        {
            mNoInternetView.setVisibility(View.GONE);
            getPendingBalanceFromServer();
        }
        else
        {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }


        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network state is checked again on each tap; the progress bar is shown here
                // because the list is still empty, so the fetch will not add a footer.
                if(Utils.isNetworkAvailable(getActivity()))
                {
                    mNoInternetView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    getPendingBalanceFromServer();
                }
                else
                {
                    progressBar.setVisibility(View.GONE);
                    mNoInternetView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Both info icons open the same dialog, which sends the user to the app tab of
        // MainActivity.
        statusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMessagePendingDialog();
            }
        });
        contest_participation_Imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMessagePendingDialog();
            }
        });

        setScrollListenerOnRecycler();
        return  rootView;
    }

    /**
     * Any exception while building or showing the dialog, such as a null activity once the
     * fragment is detached, is caught and only printed.
     */
    void showMessagePendingDialog()
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getActivity().getResources().getString(R.string.install_new_app_grab_amount_msg));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    try{
                        // finish() only schedules the activity's end, so the same activity can
                        // still start MainActivity just below. If it already is MainActivity, it
                        // stays and the app tab is selected directly instead.
                        if (!(DONApplication.getInstance().getDONActivity() instanceof MainActivity))
                        {
                            DONApplication.getInstance().getDONActivity().finish();
                            Intent intent = new Intent(DONApplication.getInstance().getDONActivity(), MainActivity.class);
                            // CLEAR_TOP removes activities above an existing MainActivity in its
                            // task, and select_app_tab is passed as a boolean extra for
                            // MainActivity to read.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("select_app_tab",true);
                            DONApplication.getInstance().getDONActivity().startActivity(intent);
                        }else
                        {
                            // MainActivity is already current, so the static selectAppTab call
                            // switches tabs without starting a new activity.
                            MainActivity.selectAppTab();
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            });
            builder.show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    boolean isFromLoadMore = false;
    int size = 0;
    /**
     * Called after every successful 200 page as well as at setup; setOnScrollListener replaces the
     * earlier listener with a new one.
     */
    void setScrollListenerOnRecycler()
    {
        final LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicatorForSmallItems(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page)
            {
                if(Utils.isNetworkAvailable(getActivity())) {

                    // A page is requested only when no request is marked in flight, the server has
                    // not reported the end with 201, at least one row is already loaded, and type
                    // is 0.
                    if (!isLoading && !hasReachedEndOfRecord) {
                        if (referredUserDetailsList.size() > 0) {
                            if(type == 0) {
                                // isLoading is set before the request so further scroll events are
                                // ignored until a success or failure handler clears it.
                                isLoading = true;
                                getPendingBalanceFromServer();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * isLoading guards load-more requests; hasReachedEndOfRecord is set only by a 201 response and
     * is never cleared in this class, so paging stops for good once set.
     */
    boolean isLoading=false;
    boolean hasReachedEndOfRecord=false;

    public void setupRecycler()
    {
        pendingBalanceAdapter =new PendingBalanceAdapter(getActivity(),referredUserDetailsList);
        recyclerView.setAdapter(pendingBalanceAdapter);
    }

    /**
     * When isFromRefreshLayout is true the request starts at offset 0, adds no footer, and a 200
     * response clears the list before adding the new rows.
     */
    boolean isFromRefreshLayout=false;
    int type = 0;
    private void getPendingBalanceFromServer()
    {
        try
        {
            // The offset is read before any footer is appended. With 10 rows loaded, size is 10,
            // the list grows to 11 with the null footer, and start=10 asks for the next page.
            size=referredUserDetailsList.size();
            if(!isFromRefreshLayout)
            {
                // An empty list uses the full-screen progress bar, while a non-empty list uses a
                // footer row at its end.
                if(referredUserDetailsList.size()<=0)
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    // a null item shows the loading footer
                    referredUserDetailsList.add(null);
                    // The footer's index is size minus one, 10 in the example above.
                    pendingBalanceAdapter.notifyItemInserted(referredUserDetailsList.size()-1);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        final RequestParams params = new RequestParams();
        params.add("uid",""+ Preferences.getUserId(getActivity()));
        // The page size is fixed at 10 rows per request.
        params.add("count",""+"10");
        if(isFromRefreshLayout)
        {
            params.add("start", "0");
        }
        else
        {
            params.add("start",""+size);
        }


        // Arguments are loopj's no-response fix flag, then the HTTP and HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The callbacks below update views directly and rely on the handler delivering them on the
        // thread that created it.
        client.get(null, "https://offers.example/api/getUserPendingBalanceInfo.php", params, new JsonHttpResponseHandler() {

            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);


                // The response can arrive after the fragment is detached, when getActivity() would
                // be null, so the whole update is skipped then.
                if(isAdded())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // On a load-more request the last entry is the null footer appended before
                        // the request; it is taken out before new rows are added. On a first load
                        // the list is still empty and nothing is removed.
                        if(referredUserDetailsList.size()>0)
                        {
                            referredUserDetailsList.remove(referredUserDetailsList.size()-1);
                            // After removal the new size equals the removed index, so it is passed
                            // straight to notifyItemRemoved.
                            pendingBalanceAdapter.notifyItemRemoved(referredUserDetailsList.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        // The server's status arrives as a string under response_code and is
                        // compared ignoring case; codes other than 201, 205 and 200 change nothing
                        // beyond the footer and progress bar above.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            hasReachedEndOfRecord = true;
                            if (referredUserDetailsList.size() == 0) {
                                noEarningsTextView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("205")) {

                            ((MyWalletActivity) getActivity()).showReLoginDialog();
                        } else if (response.getString("response_code").equalsIgnoreCase("200"))
                        {
                            if (isFromRefreshLayout) {
                                // On refresh the static bean and the list are cleared before the
                                // fresh first page is parsed.
                                pendingBalanceBean = null;
                                referredUserDetailsList.clear();
                                pendingBalanceAdapter.notifyDataSetChanged();
                            }

                            pendingBalanceBean = DataParser.parsePendingBalanceHistory(response);

                            // New rows are appended only when the page has a non-null, non-empty
                            // list; an empty page leaves earlier rows in place.
                            if (pendingBalanceBean.getReferred_user_details() != null && pendingBalanceBean.getReferred_user_details().size() > 0) {
                                    referredUserDetailsList.addAll(pendingBalanceBean.getReferred_user_details());
                            }
                            // With no rows at all, the three on-hold bonus cards are shown
                            // instead. For example, if only the welcome bonus is on hold, only its
                            // card is visible, bonus_layout shows, the no-earnings text hides and
                            // mainLL hides.
                            if(referredUserDetailsList.size() == 0) {
                                if(pendingBalanceBean.isRemaining_welcome_bonus()){
                                    // The amount is inserted as a string into the currency format
                                    // resource.
                                    welcome_bonus_MoneyTextView.setText(String.format(getActivity().getString(R.string.ruppes_symbol_text), "" + pendingBalanceBean.getExtra_Welcome_Bonus()));
                                    cardViewWelcomeBonus.setVisibility(View.VISIBLE);
                                }else{
                                    cardViewWelcomeBonus.setVisibility(View.GONE);
                                }
                                if(pendingBalanceBean.isContest_participation_bonus_on_hold()){
                                    contest_participation_bonus_TextView.setText(String.format(getActivity().getString(R.string.ruppes_symbol_text), "" + pendingBalanceBean.getContest_Bonus()));
                                    cardViewContest_participation.setVisibility(View.VISIBLE);
                                }else{
                                    cardViewContest_participation.setVisibility(View.GONE);
                                }
                                if(pendingBalanceBean.isLoyality_balance_on_hold()){
                                    TodayUsage_MoneyTextView.setText(String.format(getActivity().getString(R.string.ruppes_symbol_text), "" + pendingBalanceBean.getDaily_Bonus()));
                                    cardViewTodayUsage.setVisibility(View.VISIBLE);
                                }else{
                                    cardViewTodayUsage.setVisibility(View.GONE);
                                }
                                // When none of the three bonuses is on hold, the no-earnings text
                                // replaces the empty bonus area.
                                if(!pendingBalanceBean.isLoyality_balance_on_hold() && !pendingBalanceBean.isRemaining_welcome_bonus() && !pendingBalanceBean.isContest_participation_bonus_on_hold()){
                                    bonus_layout.setVisibility(View.GONE);
                                    noEarningsTextView.setVisibility(View.VISIBLE);
                                }else{
                                    bonus_layout.setVisibility(View.VISIBLE);
                                    noEarningsTextView.setVisibility(View.GONE);
                                }
                                mainLL.setVisibility(View.GONE);
                            }
                            else {

                                noEarningsTextView.setVisibility(View.GONE);
                                mainLL.setVisibility(View.VISIBLE);
                            }
                            pendingBalanceAdapter.notifyDataSetChanged();

                            // Both flags are cleared only on a 200 response, so the scroll
                            // listener is not unblocked by a 201 or 205 response.
                            isLoading = false;
                            isFromRefreshLayout = false;

                            // process for load more
                            setScrollListenerOnRecycler();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The JSON failure path runs without an isAdded check, hence the null guard on the
                // progress bar.
                if(progressBar!=null)
                {
                    progressBar.setVisibility(View.GONE);
                }
                isFromRefreshLayout=false;
                try {
                    // The no-internet panel is shown only when there are no rows; a failed later
                    // page keeps the rows already loaded.
                    if(referredUserDetailsList.size()<=0)
                    {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mainLL.setVisibility(View.GONE);
                    }
                    isLoading=false;
                    isFromRefreshLayout=false;

                    // A null last entry means this request appended a footer, which has to be
                    // taken out again on failure.
                    if(size>0 && referredUserDetailsList.size()>0 && referredUserDetailsList.get(referredUserDetailsList.size()-1)==null)
                    {
                        // The new size equals the index just removed, so it is passed to
                        // notifyItemRemoved.
                        referredUserDetailsList.remove(referredUserDetailsList.size()-1);
                        pendingBalanceAdapter.notifyItemRemoved(referredUserDetailsList.size());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Used when the failure body is not JSON; it does the same cleanup as the JSON
                // failure handler, with any exception from the progress bar or views caught below.
                super.onFailure(statusCode, headers, responseString, throwable);

                try {
                    progressBar.setVisibility(View.GONE);
                    isFromRefreshLayout = false;
                    if (referredUserDetailsList.size() <= 0) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mainLL.setVisibility(View.GONE);
                    }
                    isLoading = false;
                    isFromRefreshLayout = false;

                    // size is greater than zero only when rows already existed, which is when a
                    // non-refresh request appends a footer; the null check confirms the footer is
                    // still there.
                    if (size > 0 && referredUserDetailsList.size() > 0 && referredUserDetailsList.get(referredUserDetailsList.size() - 1) == null) {
                        referredUserDetailsList.remove(referredUserDetailsList.size() - 1);
                        pendingBalanceAdapter.notifyItemRemoved(referredUserDetailsList.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


}
