/*
 * Shows a list of contest winners fetched from the server in a single request. onCreateView binds
 * an adapter to mContestHistoryList. It then either starts getContestWinnerHistory or shows the
 * no-internet panel, and the retry button repeats that check. On success the handler appends
 * parsed entries to the list the adapter holds and refreshes it, or shows the empty-state text
 * when the server reports no records and nothing is loaded. Any failure hides the progress bar and
 * shows the no-internet panel.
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
import com.alnonor.offers.adapters.WinnersWallAdapter;
import com.alnonor.offers.beans.ContestHistory;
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

public class WinnerWallFragment extends Fragment{

    View rootView;
    RecyclerView recyclerView;
    TextView textViewNoRedeems;
    LinearLayoutManager mLayoutManager;
    boolean isLoading = false;
    boolean hasReachedEndOfRecord = false;
    private ProgressBar progressBar;
    /**
     * Owned by this fragment and handed to the adapter in onCreateView, so every addition must be
     * followed by a notify call before the rows redraw.
     */
    List<ContestHistory> mContestHistoryList;
    WinnersWallAdapter redeemHistoryAdapter;
    boolean isFromRefreshLayout = false;
    TextView mTryAgainBtn;
    LinearLayout mNoInternetView;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.winner_history_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        textViewNoRedeems = (TextView) rootView.findViewById(R.id.textViewNoRedeem);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Created before the adapter below, which is given this same list reference.
        mContestHistoryList = new ArrayList<>();
        progressBar.setVisibility(View.GONE);
        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

        redeemHistoryAdapter = new WinnersWallAdapter(getActivity(), mContestHistoryList);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(redeemHistoryAdapter);
        // Connectivity is checked once here; with no connection nothing is requested until the
        // retry button is tapped.
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            getContestWinnerHistory();
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }

        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks connectivity on every tap and starts a new request only when a
                // connection is available.
                if (Utils.isNetworkAvailable(getActivity())) {
                    mNoInternetView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    getContestWinnerHistory();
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
     * Only toggles the progress bar and no-internet panel according to current connectivity; it
     * starts no request itself.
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

    /**
     * Converts dp to pixels with rounding: at density 2.0, 3 * 2.0 + 0.5 = 6.5, truncated to 6 px.
     * Top and bottom padding is applied only below Lollipop; newer versions keep the layout's own
     * padding.
     */
    private void setPaddindAndMargin() {
        float scale = getResources().getDisplayMetrics().density;
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setPadding(0, padding_3dp, 0, padding_3dp);
        }
    }


    /**
     * Sends the user id, language and, when set, location as GET parameters and handles the JSON
     * reply asynchronously; the callbacks touch views, so this must run after onCreateView has
     * bound them.
     */
    public void getContestWinnerHistory() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.add("uid", "" + Preferences.getUserId(getActivity()));
            params.add("language", Preferences.getNewsLanguage());
            String location = Preferences.getLocation();
            // The result of getLocation is dereferenced here, so it must be non-null; an empty
            // string means no location parameter is sent.
            if (!location.isEmpty()) {
                params.add("location", "" + location);
            }
            // A new client is built for every call, on ports 80 and 443.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.get(null, "https://www.winners-app.example/api/getWinnerList.php", params, new JsonHttpResponseHandler() {

                @SuppressLint("LongLogTag")
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The reply can arrive after the fragment is detached; returning here keeps
                    // the handler from touching views of a detached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    try {
                        // Codes are compared as strings, ignoring case: 201 means no records and
                        // 200 carries data. Any other code only hides the spinner.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            hasReachedEndOfRecord = true;
                            // The empty-state text is shown only when nothing was loaded before,
                            // so a 201 after earlier data leaves the list visible.
                            if (mContestHistoryList.size() == 0) {
                                textViewNoRedeems.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                            // Parsed entries are appended to what is already there rather than
                            // replacing it.
                            mContestHistoryList.addAll(DataParser.parseContestHistory(response));
                            redeemHistoryAdapter.notifyDataSetChanged();
                            if (mContestHistoryList.size() == 0) {
                                textViewNoRedeems.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Shown on every failure, including HTTP errors from a reachable server, not
                    // only when the connection is lost.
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
