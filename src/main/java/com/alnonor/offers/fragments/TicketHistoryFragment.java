/*
 * Shows the signed-in user's ticket history in a swipe-to-refresh list and reloads it from the
 * server whenever the fragment resumes with a network. onCreateView builds the views, the adapter
 * and the shared list, and registers the fragment with DONApplication; onDestroy clears that
 * registration. onResume, the retry button, tryAgain and a swipe all end in
 * getTicketHistoryFromServer. That method posts the user id, then refills the list from the reply
 * and switches between the list, the empty message and the no-internet view. The swipe listener
 * and the response handlers share the flags isFromRefreshLayout and hasReachedEndOfRecord.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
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
import com.alnonor.offers.adapters.TicketHistoryAdapter;
import com.alnonor.offers.beans.brand_offers.TicketHistoryDetails;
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

@SuppressLint("ValidFragment")
public class TicketHistoryFragment extends Fragment {

    LinearLayoutManager mLayoutManager;
    View rootView;
    RecyclerView recyclerView;
    boolean isLoading = false;
    TicketHistoryAdapter ticketHistoryAdapter;
    TextView textViewNoTicket;
    /**
     * Becomes true on a 201 reply and false again at the start of each swipe refresh.
     */
    boolean hasReachedEndOfRecord = false;
    /**
     * True while a swipe refresh is in flight. It keeps getTicketHistoryFromServer from showing
     * the progress bar or adding a placeholder row, because the swipe spinner already shows. The
     * response and failure handlers set it back to false.
     */
    boolean isFromRefreshLayout = false;
    /**
     * Backing list shared by reference with the adapter, so each change here needs a matching
     * notify call on ticketHistoryAdapter; it may briefly hold a null loading row.
     */
    List<TicketHistoryDetails> listTicketHistory;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressBar;
    CardView cardView_title;
    LinearLayout layout_ticket_indication;
    LinearLayout mNoInternetView, mInvalidTokenLayout;
    TextView mTryAgainBtn, mLoginBtn;

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so the views used here exist. Passing true empties the list
        // first, so each resume starts from the full-screen progress bar rather than appending.
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            getTicketHistoryFromServer(true);
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
        // Logs the analytics event on every resume, whether or not a request was made.
        DONApplication.getInstance().trackEvent("My Wallet Tab", "Ticket Tab", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference registered in onCreateView so DONApplication no longer points at a
        // destroyed fragment.
        DONApplication.getInstance().setTicketHistoryFragment(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ticket_history_fragment, container, false);
        // Registered here and cleared in onDestroy.
        DONApplication.getInstance().setTicketHistoryFragment(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        textViewNoTicket = (TextView) rootView.findViewById(R.id.textViewNoTickets);
        cardView_title = (CardView) rootView.findViewById(R.id.cardView_title);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_blue_dark);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        listTicketHistory = new ArrayList<TicketHistoryDetails>();


        layout_ticket_indication = (LinearLayout) rootView.findViewById(R.id.layout_ticket_indication);
        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);
        // Integer division truncates, e.g. a stored 150 becomes 2, and that number fills the
        // placeholder in the no_tickets string.
        int time = Preferences.getRewardSessionTime();
        time = time/60;
        textViewNoTicket.setText(String.format(getString(R.string.no_tickets), ""+time));

        // Must follow the creation of listTicketHistory, because the adapter is built around that
        // same list instance.
        setupRecyclerView();
        // Retry from the no-internet view: fetches with isFrom false, so rows already shown stay,
        // and if any exist a null loading row is appended.
        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(getActivity())) {
                    mNoInternetView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    getTicketHistoryFromServer(false);
                } else {
                    progressBar.setVisibility(View.GONE);
                    mNoInternetView.setVisibility(View.VISIBLE);
                }
            }
        });
        setPaddindAndMargin();
        mSwipeRefreshLayout.setOnRefreshListener(
                new OnRefreshLayout()
        );
        return rootView;
    }

    /**
     * Swipe handler; the swipe spinner is this path's only loading indicator and is stopped at
     * once when offline, or later by the response and failure callbacks.
     */
    class OnRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

        public OnRefreshLayout() {
        }

        @Override
        public void onRefresh() {
            hasReachedEndOfRecord = false;
            if (!Utils.isNetworkAvailable(getActivity())) {
                mNoInternetView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                mNoInternetView.setVisibility(View.GONE);
                // Set before the call so getTicketHistoryFromServer skips the progress bar and the
                // placeholder row.
                isFromRefreshLayout = true;
                getTicketHistoryFromServer(false);
            }
        }
    }

    @SuppressLint("NewApi")
    private void setupRecyclerView() {
        ticketHistoryAdapter = new TicketHistoryAdapter(getActivity(), listTicketHistory);
        recyclerView.setAdapter(ticketHistoryAdapter);
    }

    /**
     * Same steps as the retry button's listener, callable from outside the fragment.
     */
    public void tryAgain()
    {
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            getTicketHistoryFromServer(false);
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
    }
    private void setPaddindAndMargin() {
        float d = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: density 1.5 gives 3*1.5+0.5
        // = 5.0, so 5 px, and density 2.0 gives 6.5, so 6 px.
        int margin_1 = (int) (4 * d + .5f); //convert 4 dip into its equivalent px
        int margin_2 = (int) (3 * d + .5f); //convert 3 dip into its equivalent px
        // The padding goes on all four sides, and only below API 21.
        if(Build.VERSION.SDK_INT < 21) {
            recyclerView.setPadding(margin_2, margin_2, margin_2, margin_2);
        }
    }

    /**
     * isFrom true empties the list before loading. With false, current rows stay and, outside a
     * swipe refresh, an empty list shows the progress bar while a non-empty one gets a null
     * loading row. Each path ends in an asynchronous POST whose callbacks rebuild the list and
     * reset the flags.
     */
    public void getTicketHistoryFromServer(boolean isFrom) {
        try {
            if (isFrom) {
                listTicketHistory.clear();
                ticketHistoryAdapter.notifyDataSetChanged();
            }

            try {
                int size = listTicketHistory.size();
                if (!isFromRefreshLayout) {
                    if (listTicketHistory.size() <= 0)
                        progressBar.setVisibility(View.VISIBLE);
                    else {
                        // null entry acts as the loading row at the end of the list
                        listTicketHistory.add(null);
                        ticketHistoryAdapter.notifyItemInserted(listTicketHistory.size() - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            // The empty-string prefix turns whatever getUserId returns into the string value sent
            // as uid.
            params.add("uid", "" + Preferences.getUserId(getActivity()));

            // Arguments to the library constructor: the first leaves off its
            // NoHttpResponseException workaround, then HTTP port 80 and HTTPS port 443.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.post(null, "https://www.offers-app.example/api/UserTicketCount.php", params, new JsonHttpResponseHandler() {
                @SuppressLint("LongLogTag")
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The reply can arrive after the fragment is detached; returning here avoids
                    // touching views or getActivity() once it is gone.
                    if (!isAdded())
                        return;
                    progressBar.setVisibility(View.GONE);
                    try {
                        // Drops the last row whenever the list is non-empty. Example: 5 rows plus
                        // the null row make 6; removing index 5 leaves size 5, which is the
                        // removed position passed to notifyItemRemoved.
                        if (listTicketHistory.size() > 0) {
                            listTicketHistory.remove(listTicketHistory.size() - 1);
                            ticketHistoryAdapter.notifyItemRemoved(listTicketHistory.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // 201 means no tickets: the empty message replaces the title card and list
                        // only when no rows are left. 205 casts the host activity to
                        // MyWalletActivity to show its re-login dialog.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            hasReachedEndOfRecord = true;
                            if (listTicketHistory.size() == 0) {
                                textViewNoTicket.setVisibility(View.VISIBLE);
                                cardView_title.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("205")) {
                            ((MyWalletActivity) getActivity()).showReLoginDialog();
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                            if (isFromRefreshLayout)
                            {
                                listTicketHistory.clear();
                                ticketHistoryAdapter.notifyDataSetChanged();
                            }
                            // The server returns the full list, so it replaces any rows already shown.
                            listTicketHistory.clear();
                            listTicketHistory.addAll(DataParser.parseTicketHistoryDetails(response));
                            // An empty parsed list hides the indication bar, title card and list
                            // and shows the empty message; otherwise the reverse, so these four
                            // views follow the list's contents.
                            if (listTicketHistory.size() == 0) {
                                layout_ticket_indication.setVisibility(View.GONE);
                                 textViewNoTicket.setVisibility(View.VISIBLE);
                                cardView_title.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                layout_ticket_indication.setVisibility(View.VISIBLE);
                                textViewNoTicket.setVisibility(View.GONE);
                                cardView_title.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            ticketHistoryAdapter.notifyDataSetChanged();
                            // Only the 200 branch resets isLoading. The swipe spinner and the
                            // refresh flag are reset after any parsed reply.
                            isLoading = false;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        isFromRefreshLayout = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Any failure shows the no-internet view regardless of status code, so a
                    // server error looks the same as lost connectivity.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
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
