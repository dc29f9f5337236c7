/*
 * Shows the user's redeem history as a paged list. It fetches ten records per request from the
 * wallet history endpoint and appends them as the user scrolls. Three flags are shared by the
 * scroll listener, the swipe-to-refresh listener and the response handlers. They decide each
 * request's offset and whether a spinner, a null footer row or nothing marks it as in flight. A
 * successful page also updates the stored wallet balance and tells the application and the host
 * activity that the wallet changed. The fragment is registered with the application instance from
 * onCreateView until onDestroy.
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

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MyWalletActivity;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicatorForSmallItems;
import com.alnonor.offers.adapters.RedeemHistoryAdapter;
import com.alnonor.offers.beans.MyWalletDetails;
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
 * The response handler casts the host activity to MyWalletActivity for the re-login dialog and the
 * balance refresh.
 */
@SuppressLint("ValidFragment")
public class RedeemHistoryFragment extends Fragment {

    RecyclerView recyclerView;
    LinearLayout mInvalidTokenLayout;
    TextView mTryAgainBtn, mLoginBtn;
    View rootView;
    RedeemHistoryAdapter redeemHistoryAdapter;
    /**
     * Backing list shared with the adapter; a null entry at the end stands for the loading footer
     * row, so anything reading it must allow nulls.
     */
    List<MyWalletDetails.RedeemHistoryDetails> listRedeemHistory;
    /**
     * isLoading blocks extra scroll-triggered loads while one is in flight; hasReachedEndOfRecord
     * is set when the server answers 201 and cleared on refresh; isFromRefreshLayout makes the
     * next request start at offset 0 and replace the list instead of appending to it.
     */
    boolean isLoading = false, hasReachedEndOfRecord = false, isFromRefreshLayout = false;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView textViewNoRedeems;
    LinearLayoutManager mLayoutManager;
    LinearLayout mNoInternetView;
    private ProgressBar progressBar;


    @Override
    public void onResume() {
        super.onResume();
        // Sends an analytics event each time this tab resumes.
        DONApplication.getInstance().trackEvent("My Wallet Tab", "Redeemed Tab", "");
    }

    /**
     * Rewrites the empty-list message from the stored balance and redeem limit. Below the limit it
     * shows a fixed message, otherwise a formatted one with the balance: a balance of 45.5 against
     * a limit of 30 gives the formatted text with 45.5. Any exception is caught, so a bad number,
     * or a call before onCreateView has set the view, leaves the text unchanged.
     */
    public void walletIsChangedChangeMessageNow() {
        try {
            float balanceLimit = Float.parseFloat(Preferences.getWalletBalance(getActivity()));

            if (balanceLimit < Float.parseFloat("" + Preferences.getRedeemLimit())) {
                textViewNoRedeems.setText(R.string.thirty_or_less_redeem_msg);
            } else {
                textViewNoRedeems.setText(String.format(getString(R.string.thirty_or_more_redeem_msg), balanceLimit));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the application's reference so it no longer points at a destroyed fragment.
        DONApplication.getInstance().setRedeemHistoryFragment(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.redeem_history_fragment, container, false);
        // Lets the application instance reach this fragment; onDestroy clears the link.
        DONApplication.getInstance().setRedeemHistoryFragment(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        textViewNoRedeems = (TextView) rootView.findViewById(R.id.textViewNoRedeem);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        try {

            float balanceLimit = Float.parseFloat(Preferences.getWalletBalance(getActivity()));

            // Same balance check as walletIsChangedChangeMessageNow, but here only
            // NumberFormatException is caught.
            if (balanceLimit < Float.parseFloat("" + Preferences.getRedeemLimit())) {
                textViewNoRedeems.setText(R.string.thirty_or_less_redeem_msg);
            } else {
                textViewNoRedeems.setText(String.format(getString(R.string.thirty_or_more_redeem_msg), balanceLimit));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_blue_dark);
        // setScrollBottomListener later casts whatever manager is set here to LinearLayoutManager.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // Created before setupRecyclerView so the adapter is bound to this same instance; later
        // code changes it in place and notifies the adapter.
        listRedeemHistory = new ArrayList<>();
         mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
         mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

        setupRecyclerView();
        // First page: the list is empty, so the request shows the full-screen spinner rather than
        // a footer row.
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            getRedeemHistoryFromServer(false);
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(getActivity())) {
                    mNoInternetView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    getRedeemHistoryFromServer(false);
                } else {
                    progressBar.setVisibility(View.GONE);
                    mNoInternetView.setVisibility(View.VISIBLE);
                }
            }
        });
        setPaddindAndMargin();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared so paging resumes after the refreshed first page, even if the end had
                // been reached before.
                hasReachedEndOfRecord = false;
                if (Utils.isNetworkAvailable(getActivity())) {
                    mNoInternetView.setVisibility(View.GONE);
                    // Makes the request use start 0 and skip the spinner and footer, and makes the
                    // 200 handler clear the list before adding the new page.
                    isFromRefreshLayout = true;
                    getRedeemHistoryFromServer(false);
                } else {
                    // No request is made, so the refresh indicator must be stopped here.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // A new scroll listener is attached after every refresh, in either branch.
                setScrollBottomListener();
            }
        });
        setScrollBottomListener();
        return rootView;
    }

    @SuppressLint("NewApi")
    private void setupRecyclerView() {
        redeemHistoryAdapter = new RedeemHistoryAdapter(getActivity(), listRedeemHistory);
        recyclerView.setAdapter(redeemHistoryAdapter);
    }

    private void removeLoadingFooter() {
        // Removes the trailing entry only when it is the null footer, so real items stay when the
        // failed request added none.
        int last = listRedeemHistory.size() - 1;
        if (last >= 0 && listRedeemHistory.get(last) == null) {
            listRedeemHistory.remove(last);
            redeemHistoryAdapter.notifyItemRemoved(last);
        }
    }

    /**
     * Same steps as the try-again button: reloads from the current offset when the network is
     * available, otherwise shows the no-internet view.
     */
    public void tryAgain() {
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            getRedeemHistoryFromServer(false);
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
    }

    // Adds a small padding around the list on pre-Lollipop devices
    private void setPaddindAndMargin() {
        final float scale = getResources().getDisplayMetrics().density;


        // Converts dp to pixels, adding 0.5 to round to the nearest pixel: at density 1.5, 3 dp
        // gives 3 * 1.5 + 0.5 = 5.0, so 5 px.
        int margin_4dp = (int) (4 * scale + 0.5f);
        int margin_3dp = (int) (3 * scale + 0.5f);

        if (Build.VERSION.SDK_INT < 21) {
            recyclerView.setPadding(margin_3dp, margin_3dp, margin_3dp, margin_3dp);
        }
    }

    void setScrollBottomListener() {

        // Reuses the manager set in onCreateView and hands it to the end-of-list listener below.
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(mLayoutManager);
        // Each call replaces the previously attached scroll listener.
        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicatorForSmallItems(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (Utils.isNetworkAvailable(getActivity())) {
                    // isLoading is set before the request, so further scroll callbacks do nothing
                    // until a response handler resets it.
                    if (!isLoading && !hasReachedEndOfRecord) {
                        // An empty list means the first page has not arrived yet; that load comes
                        // from onCreateView, the try-again button or tryAgain instead.
                        if (listRedeemHistory.size() > 0) {
                            isLoading = true;
                            getRedeemHistoryFromServer(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * When isFromResume is true the list is emptied first, so a non-refresh call then uses offset
     * 0 and shows the spinner.
     */
    public void getRedeemHistoryFromServer(boolean isFromResume) {
        try {
            if(isFromResume) {
                listRedeemHistory.clear();
                redeemHistoryAdapter.notifyDataSetChanged();
            }
            int lastIndex = 0;
            try {
                // The offset is read before any footer is added: with 10 items loaded, start is 10
                // and the footer goes in at index 10.
                lastIndex = listRedeemHistory.size();
                if (!isFromRefreshLayout) {
                    if (listRedeemHistory.size() <= 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        // null item shows the loading footer
                        listRedeemHistory.add(null);
                        redeemHistoryAdapter.notifyItemInserted(listRedeemHistory.size() - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            params.add("uid", "" + Preferences.getUserId(getActivity()));
            params.add("type", "redeem");
            params.add("count", "10");
            // A refresh always asks for the first page; the old items are swapped out only when a
            // 200 response arrives.
            if (isFromRefreshLayout) {
                params.add("start", "0");
            } else {
                params.add("start", "" + lastIndex);
            }
            params.add("language", Preferences.getNewsLanguage());
            String locString = Preferences.getLocation();
            // location is sent only when a non-empty value is stored.
            if (!locString.isEmpty()) {
                params.add("location", locString);
            }
            params.add("ver", "2");

            String url = "https://www.wallet-service.example/api/getWalletHistory.php";
            // The token is computed from the activity and this exact URL, so it must be recomputed
            // if the URL changes.
            String checksum2 = Utils.getToken(getActivity(), url);
            params.add("token", checksum2);
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.get(null, url, params, new JsonHttpResponseHandler() {
                @SuppressLint("LongLogTag")
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    // Responses arrive asynchronously; if the fragment was detached meanwhile,
                    // getActivity() would be null, so the response is ignored.
                    if (isAdded()) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // Removes the last entry whenever the list is non-empty; for a scroll
                            // load that entry is the null footer added before the request.
                            if (listRedeemHistory.size() > 0) {
                                listRedeemHistory.remove(listRedeemHistory.size() - 1);
                                redeemHistoryAdapter.notifyItemRemoved(listRedeemHistory.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // 201 means there are no more records: paging stops, and if nothing
                            // was ever loaded the empty message replaces the list.
                            if (response.getString("response_code").equalsIgnoreCase("201")) {
                                hasReachedEndOfRecord = true;
                                isLoading = false;
                                mSwipeRefreshLayout.setRefreshing(false);
                                isFromRefreshLayout = false;
                                if (listRedeemHistory.size() == 0) {
                                    textViewNoRedeems.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else if (response.getString("response_code").equalsIgnoreCase("205")) {
                                ((MyWalletActivity) getActivity()).showReLoginDialog();
                            } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                                // On a refresh the old items are discarded only now, so the list
                                // stays visible until the new page has arrived.
                                if (isFromRefreshLayout) {
                                    listRedeemHistory.clear();
                                    redeemHistoryAdapter.notifyDataSetChanged();
                                }
                                // A null parse result is stored as a zero balance and adds no
                                // items.
                                MyWalletDetails myWalletDetails = DataParser.parseEarningHistory(response, false);
                                Utils.setMyWalletDetails(myWalletDetails);
                                if (myWalletDetails != null) {
                                    Preferences.setWalletBalance(getActivity(), myWalletDetails.getWalletBalance());
                                } else {
                                    Preferences.setWalletBalance(getActivity(), "0");
                                }
                                if (myWalletDetails != null) {
                                    listRedeemHistory.addAll(myWalletDetails.getListRedeemHistory());
                                }
                                if (listRedeemHistory.size() == 0) {
                                    textViewNoRedeems.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {

                                    textViewNoRedeems.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                redeemHistoryAdapter.notifyDataSetChanged();
                                // Both the application and the host activity are told about the
                                // change after the stored balance has been updated above.
                                DONApplication.getInstance().notifyWalletChanged();
                                ((MyWalletActivity) getActivity()).walletBalanceChanged();
                                // Clears all in-flight state so the next scroll or refresh can
                                // start a request.
                                isLoading = false;
                                mSwipeRefreshLayout.setRefreshing(false);
                                isFromRefreshLayout = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Handles failures that carry a JSON body. Any failure shows the no-internet
                    // view and clears the in-flight flags so later scrolls or refreshes can
                    // request again.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);

                    isFromRefreshLayout = false;
                    isLoading = false;
                    // Drops the footer only if this request added one.
                    removeLoadingFooter();
                }

                // Same cleanup for failures whose body is plain text.
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    super.onFailure(statusCode, headers, res, t);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    isLoading = false;
                    removeLoadingFooter();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
