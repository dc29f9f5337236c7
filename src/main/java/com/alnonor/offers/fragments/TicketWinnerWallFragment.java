/*
 * Shows a wall of lucky-draw winners, loaded once when the view is created, with a retry button
 * for when there is no network. onCreateView wires the list, adapter and views, then calls
 * getLuckyDrawWinnerHistory. That method sends a GET with the user id and a count of 10, and on
 * reply appends the parsed winners to the list shared with the adapter. A response_code field
 * sorts successful replies: 200 carries data, 201 none. Any failure shows the no-internet view.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnonor.offers.R;
import com.alnonor.offers.adapters.LuckyDrawWinnersWallAdapter;
import com.alnonor.offers.beans.LuckyDrawWinnersHistory;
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

public class TicketWinnerWallFragment extends Fragment {
    LinearLayoutManager mLayoutManager;
    LuckyDrawWinnersWallAdapter luckyDrawWinnersAdapter;
    View rootView;
    RecyclerView recyclerView;
    boolean isLoading = false;
    TextView textViewNoRedeems;
    /**
     * Becomes true when the server answers 201.
     */
    boolean hasReachedEndOfRecord = false;
    boolean isFromRefreshLayout = false;
    /**
     * Shared by reference with luckyDrawWinnersAdapter, so new rows appear only after a notify
     * call on that adapter.
     */
    List<LuckyDrawWinnersHistory> mLuckyDrawWinnersList;
    private ProgressBar progressBar;
    LinearLayout mNoInternetView;
    TextView mTryAgainBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.winner_history_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        textViewNoRedeems = (TextView) rootView.findViewById(R.id.textViewNoRedeem);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        mLuckyDrawWinnersList = new ArrayList<LuckyDrawWinnersHistory>();

        // Starts hidden so an offline start shows only the no-internet view;
        // getLuckyDrawWinnerHistory makes it visible when a request begins.
        progressBar.setVisibility(View.GONE);

        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

        // The adapter is attached before the first request so the reply has an adapter to notify.
        luckyDrawWinnersAdapter = new LuckyDrawWinnersWallAdapter(getActivity(), mLuckyDrawWinnersList);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(luckyDrawWinnersAdapter);

        // Fetching here rather than in onResume means the wall loads once per view creation, not
        // each time the fragment is shown again.
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            getLuckyDrawWinnerHistory();
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
        // A successful retry appends its results to rows already in the list, since the 200 branch
        // adds without clearing.
        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(getActivity())) {
                    mNoInternetView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    getLuckyDrawWinnerHistory();
                } else {
                    progressBar.setVisibility(View.GONE);
                    mNoInternetView.setVisibility(View.VISIBLE);
                }
            }
        });
        setPaddindAndMargin();

        return rootView;
    }

    @SuppressLint("NewApi")
    private void setupRecyclerView() {
    }

    /**
     * Only switches between the progress bar and the no-internet view according to connectivity.
     */
    public void tryAgain() {
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
    }

    private void setPaddindAndMargin() {
        float d = getResources().getDisplayMetrics().density;
        // Rounding as in the ticket history list: density 2.0 gives 3*2.0+0.5 = 6.5, truncated to
        // 6 px.
        int margin_1 = (int) (4 * d + .5f); //convert 4 dip into its equivalent px
        int margin_2 = (int) (3 * d + .5f); //convert 3 dip into its equivalent px
        // Below API 21 the padding goes on top and bottom only, leaving the sides at 0.
        if (Build.VERSION.SDK_INT < 21) {
            recyclerView.setPadding(0, margin_2, 0, margin_2);
        }
    }


    /**
     * Shows the progress bar first, then sends the request; the uid is sent as a string and count
     * as 10.
     */
    public void getLuckyDrawWinnerHistory() {
        try {
            progressBar.setVisibility(View.VISIBLE);

            RequestParams requestParams = new RequestParams();
            requestParams.add("uid", "" + Preferences.getUserId(getActivity()));
            requestParams.add("count", "10");
            String getVoucherCodeURL = "https://www.offers-app.example/api/luckyDrawList.php";

            // Same constructor arguments as the ticket history request: no NoHttpResponseException
            // workaround, ports 80 and 443.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.get(null, getVoucherCodeURL, requestParams, new JsonHttpResponseHandler() {
                @SuppressLint("LongLogTag")
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Returns early if the fragment was detached before the reply came back, so no
                    // view is touched.
                    if (!isAdded())
                        return;
                    progressBar.setVisibility(View.GONE);
                    try {
                        // 201 marks that there are no winners; the empty message replaces the list
                        // only if nothing was loaded earlier.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            hasReachedEndOfRecord = true;
                            if (mLuckyDrawWinnersList.size() == 0) {
                                textViewNoRedeems.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                            // Parsed entries are appended, not replacing old ones, so repeated
                            // successful calls build up rows. The adapter is notified only when
                            // the list is non-empty.
                            mLuckyDrawWinnersList.addAll(DataParser.parseLuckyDrawWinnersHistory(response));
                            if (mLuckyDrawWinnersList.size() == 0) {
                                textViewNoRedeems.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                textViewNoRedeems.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                luckyDrawWinnersAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Any failure, including a server error with a JSON body, shows the
                    // no-internet view.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                    isFromRefreshLayout = false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                    isFromRefreshLayout = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
