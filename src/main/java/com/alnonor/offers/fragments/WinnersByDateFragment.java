/*
 * Shows winners for one date and amount, loaded from the server a page at a time. onCreateView
 * reads DATE and AMOUNT, binds the adapter to winnersList and requests the first page.
 * Swipe-to-refresh reloads from offset zero, and the scroll listener from setScrollBottomListener
 * asks for the next page at the list's end. getWinnersListFromServer uses the list size as the
 * offset and appends a null placeholder row, which the handlers remove before applying the reply.
 * The flags isLoading, hasReachedEndOfRecord and isFromRefreshLayout, shared by these callers and
 * handlers, decide whether a request may start and whether results replace or extend the list.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnonor.offers.R;
import com.alnonor.offers.activities.MyWalletActivity;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicatorForSmallItems;
import com.alnonor.offers.adapters.WinnersAdapter;
import com.alnonor.offers.beans.WinnerListDetails;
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

public class WinnersByDateFragment extends Fragment {
    View rootView;
    TextView textViewNoRedeems;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    WinnersAdapter winnersAdapter;
    /**
     * Shared with winnersAdapter by reference; a trailing null entry stands for the loading row
     * while a next page is in flight.
     */
    List<WinnerListDetails> winnersList;
    /**
     * Set only by onLoadMore, so at most one scroll-triggered page request runs at a time.
     */
    boolean isLoading = false;
    /**
     * Set when the server answers 201; it blocks further scroll paging until a swipe refresh
     * resets it.
     */
    boolean hasReachedEndOfRecord = false;
    private ProgressBar progressBar;

    SwipeRefreshLayout mSwipeRefreshLayout;
    boolean needToReload = false;
    boolean isLoadDataCalled = false;
    TextView mTryAgainBtn;
    LinearLayout mNoInternetView;
    /**
     * True while a swipe refresh is in flight. It makes the request start at 0, skips the
     * placeholder row and spinner, and makes a 200 reply replace the list instead of extending it.
     */
    boolean isFromRefreshLayout = false;
    TextView mLoginBtn;
    LinearLayout mInvalidTokenLayout;

    private String date = "";
    private String amount = "";
    boolean isNoData = false;
    boolean isFromScroll = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.winner_by_date_fragment, container, false);
        // The fragment must be created with an arguments bundle holding DATE and AMOUNT; both are
        // sent unchanged as request parameters.
        date = getArguments().getString("DATE");
        amount = getArguments().getString("AMOUNT");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        textViewNoRedeems = (TextView) rootView.findViewById(R.id.textViewNoRedeem);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_blue_dark);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        winnersList = new ArrayList<>();


        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);
        // Runs before any request, so the adapter is attached by the time the first reply arrives.
        setupRecyclerView();
        // This check only sets the no-internet panel; it does not gate the first request, which is
        // sent at the end of onCreateView either way.
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }

        });
        setPaddindAndMargin();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset so that a refreshed list can page again after an earlier 201.
                hasReachedEndOfRecord = false;
                if (!Utils.isNetworkAvailable(getActivity())) {
                    // Without a connection the refresh spinner is stopped at once and no request
                    // is made.
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mNoInternetView.setVisibility(View.GONE);
                    isFromRefreshLayout = true;
                    getWinnersListFromServer(false);

                }
                // Installs the paging listener even when offline, so scrolling can load pages once
                // the list holds items.
                setScrollBottomListener();
            }
        });
        // First page: isFromRefreshLayout is false and the list is empty, so start is 0 and the
        // progress bar is shown instead of a placeholder row.
        getWinnersListFromServer(false);
        return rootView;
    }


    @SuppressLint("NewApi")
    private void setupRecyclerView() {
        winnersAdapter = new WinnersAdapter(getActivity(), winnersList);
        recyclerView.setAdapter(winnersAdapter);
        // Replaces the layout manager set in onCreateView; setScrollBottomListener later casts
        // whichever manager is attached to LinearLayoutManager, so it must stay one.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        recyclerView.setItemViewCacheSize(0);

    }

    /**
     * The retried request starts from the current list size, so rows already loaded are kept.
     */
    public void tryAgain() {
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            getWinnersListFromServer(false);
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any earlier scroll listener with a fresh one bound to the current layout manager;
     * it is also called on every swipe refresh.
     */
    void setScrollBottomListener() {
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicatorForSmallItems(mLayoutManager) {

            @Override
            public void onLoadMore(int current_page) {
                // The size check keeps scrolling from starting a request while the first page is
                // still loading. isLoading is set before the call so that a further scroll event
                // cannot start a duplicate.
                if (Utils.isNetworkAvailable(getActivity()) && isLoading == false && hasReachedEndOfRecord == false && winnersList.size() > 0) {
                    isLoading = true;
                    getWinnersListFromServer(false);
                }
            }

        });
    }


    /**
     * Converts dp to pixels with rounding, e.g. at density 1.5, 3 * 1.5 + 0.5 = 5.0, giving 5 px
     * on every side; this padding is applied only below Lollipop.
     */
    private void setPaddindAndMargin() {
        float scale = getResources().getDisplayMetrics().density;
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setPadding(padding_3dp, padding_3dp, padding_3dp, padding_3dp);
        }
    }


    /**
     * When isFrom is true the list is emptied first, so the offset computed below becomes 0.
     */
    public void getWinnersListFromServer(boolean isFrom) {//uid,date,amount
        try {
            if (isFrom) {
                winnersList.clear();
                winnersAdapter.notifyDataSetChanged();
            }

            int size = 0;

            try {
                // Captured before the placeholder is added, so start counts only real rows: with
                // 10 rows loaded, start is 10 while the list briefly holds 11 entries.
                size = winnersList.size();
                if (!isFromRefreshLayout) {
                    if (winnersList.size() > 0) {
                        winnersList.add(null);
                        // The index notified is the new last position, 10 in the example above,
                        // where the null placeholder now sits.
                        winnersAdapter.notifyItemInserted(winnersList.size() - 1);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            RequestParams params = new RequestParams();

            params.add("uid", "" + Preferences.getUserId(getActivity()));
            params.add("date", date);
            params.add("amount", amount);
            // The page size is read from preferences on every request.
            params.add("count", Preferences.getListItemVisibleCount() + "");
            if (isFromRefreshLayout) {
                params.add("start", "0");
            } else {
                params.add("start", size + "");
            }

            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.get(null, "https://www.winners-app.example/api/winnerListByDate.php", params, new JsonHttpResponseHandler() {

                @SuppressLint("LongLogTag")
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (!isAdded()) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    try {
                        // The placeholder is removed before the reply is examined, whatever the
                        // response code. After removal the list size equals the removed index,
                        // which is why notifyItemRemoved is given the size.
                        if (winnersList.size() > 0 && winnersList.get(winnersList.size() - 1) == null) {
                            winnersList.remove(winnersList.size() - 1);
                            winnersAdapter.notifyItemRemoved(winnersList.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // 201 means no more records, and the empty-state text appears only when
                        // nothing was loaded at all. A 205 reply calls the host's re-login dialog,
                        // which requires the host activity to be MyWalletActivity, and leaves the
                        // loading flags as they are.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            hasReachedEndOfRecord = true;
                            mSwipeRefreshLayout.setRefreshing(false);
                            isFromRefreshLayout = false;
                            if (winnersList.size() == 0) {
                                textViewNoRedeems.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("205")) {
                            ((MyWalletActivity) getActivity()).showReLoginDialog();
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                            // On refresh the old rows are dropped only once a 200 arrives, so a
                            // failed refresh keeps the existing list.
                            if (isFromRefreshLayout) {
                                winnersList.clear();
                                winnersAdapter.notifyDataSetChanged();
                                isFromScroll = false;
                            }
                            // Because the placeholder is already gone, the rows stay in order:
                            // existing rows first, then this page.
                            winnersList.addAll(DataParser.parseWinnersList(response));
                            if (winnersList.size() == 0) {
                                textViewNoRedeems.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                isFromScroll = true;
                                textViewNoRedeems.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            winnersAdapter.notifyDataSetChanged();
                            // The scroll listener is reinstalled after every page; isLoading is
                            // cleared here and in the failure handlers.
                            setScrollBottomListener();
                            isLoading = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            isFromRefreshLayout = false;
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
                    // Lets a later scroll request the same page again, since start equals the list
                    // size once the placeholder is removed.
                    isLoading = false;
                    if (winnersList.size() > 0 && winnersList.get(winnersList.size() - 1) == null) {
                        winnersList.remove(winnersList.size() - 1);
                        winnersAdapter.notifyItemRemoved(winnersList.size());
                    }
                    // Every failure, including HTTP errors from a reachable server, shows the
                    // no-internet panel.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Same cleanup as the JSON failure handler, for replies whose body could not
                    // be read as JSON.
                    super.onFailure(statusCode, headers, responseString, throwable);
                    isLoading = false;
                    if (winnersList.size() > 0 && winnersList.get(winnersList.size() - 1) == null) {
                        winnersList.remove(winnersList.size() - 1);
                        winnersAdapter.notifyItemRemoved(winnersList.size());
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
