/*
 * Shows the signed-in user's earning history in a RecyclerView. The full list loads in pages of
 * ten, while each filtered list loads in one request. The full list lives in earningListDatas,
 * which the EarningHistoryAdapter shares by reference. Each filtered reply replaces finalList and
 * is shown through a new FilterEarningHistoryAdapter. The field type decides what pull-to-refresh
 * reloads, and paging on scroll runs only while it is 0. Tapping the header balance opens
 * CustomDialogClass, whose options switch type, relabel the header and start the matching request;
 * isLoading, hasReachedEndOfRecord and isFromRefreshLayout are shared by the listeners and HTTP
 * callbacks to gate paging and reset the offset.
 */
package com.alnonor.offers.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.InviteFriendsActivity;
import com.alnonor.offers.activities.InviteFriendsTabActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.MyWalletActivity;
import com.alnonor.offers.adapters.EarningHistoryAdapter;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicator;
import com.alnonor.offers.adapters.FilterEarningHistoryAdapter;
import com.alnonor.offers.beans.MyWalletDetails;
import com.alnonor.offers.beans.WalletFilterHistory;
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
 * Fragment for showing All Earning History
 */

@SuppressLint("ValidFragment")
public class EarnedHistoryFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    /**
     * Unfiltered history, shared by reference with earningAdapter. While a page loads, its last
     * slot holds null as a footer row, so code that reads entries must expect a trailing null.
     */
    List<MyWalletDetails.EarningHistoryDetails> earningListDatas;
    EarningHistoryAdapter earningAdapter;
    LinearLayout mNoInternetView;
    TextView mTryAgainBtn;
    boolean isFromLoadMore = false;
    /**
     * Tracks whether the filter dialog counts as open. The header click toggles it and every
     * dialog option sets it back to false.
     */
    boolean isOpen = false;
    private ProgressBar progressBar;
    TextView mWalletBalanceTextView;
    TextView startEarningTextView, noEarningsTextView, earningTypeTextView;
    /**
     * Dialog created by the latest header tap; the next header tap dismisses this same instance.
     */
    CustomDialogClass cdd;
    int totalLoyalityEarning = 0;
    /**
     * Result of the last successful unfiltered load. The dialog's total option and the filtered
     * path's saved wallet balance both read it.
     */
    MyWalletDetails myWalletDetails;
    TextView mLoginBtn;
    /**
     * Set when a page request starts from scrolling and cleared on a 200 reply or a failure, so
     * the scroll listener does not start a second page while one is in flight.
     */
    boolean isLoading = false;
    /**
     * Set by a 201 reply; it blocks further paging until a pull-to-refresh clears it.
     */
    boolean hasReachedEndOfRecord = false;
    /**
     * Marks the next request as a refresh. Such a request asks for offset 0, skips the progress
     * bar and footer, and clears the current list once a 200 reply arrives. The 200 and 201
     * replies and both failure callbacks reset it.
     */
    boolean isFromRefreshLayout = false;
    LinearLayout mainLL;
    LinearLayout mInvalidTokenLayout;
    /**
     * Filtered history; each 200 reply replaces it wholesale with the parser result rather than
     * appending to it.
     */
    List<WalletFilterHistory> finalList;
    /**
     * Selected filter: 0 all, 1 contest participation, 2 referral, 3 loyalty bonus, 4 video. The
     * refresh listener reads it to pick the request, and the scroll listener allows paging only at
     * 0.
     */
    int type = 0;
    SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics event each time the fragment resumes, not only on first display.
        DONApplication.getInstance().trackEvent("My Wallet Tab", "Earned Tab", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.earning_history_fragment, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        mWalletBalanceTextView = (TextView) rootView.findViewById(R.id.wallet_balance);
        earningTypeTextView = (TextView) rootView.findViewById(R.id.earningTypeTextView);
        startEarningTextView = (TextView) rootView.findViewById(R.id.textViewStartEarnings);
        noEarningsTextView = (TextView) rootView.findViewById(R.id.textViewNoEarnings);
        noEarningsTextView.setText(getString(R.string.no_earnings));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mainLL = (LinearLayout) rootView.findViewById(R.id.mainLL);

        // setScrollListenerOnRecycler casts the layout manager to LinearLayoutManager, so this
        // manager must stay a subclass of it.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        // Set the colors used in the progress animation
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_blue_dark);

        // Both lists must exist before setupRecycler. The adapter is built on earningListDatas by
        // reference, and later adds and removes reach the screen only through notify calls.
        earningListDatas = new ArrayList<>();
        finalList = new ArrayList<>();

        setupRecycler();

        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

        // Without a connection no request is made, and the progress bar gives way to the
        // no-internet view; the try-again button repeats this check.
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            getEarningHistoryFromServer();
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }


        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always reloads the unfiltered list, whichever filter is selected.
                if (Utils.isNetworkAvailable(getActivity())) {
                    mNoInternetView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    getEarningHistoryFromServer();
                } else {
                    progressBar.setVisibility(View.GONE);
                    mNoInternetView.setVisibility(View.VISIBLE);
                }
            }
        });


        // Pull-to-refresh reloads from offset 0 for the selected filter. It also resets the
        // end-of-records flag, so paging can start again after a 201.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        hasReachedEndOfRecord = false;
                        // Offline, only the spinner is stopped; the current list stays on screen.
                        if (!Utils.isNetworkAvailable(getActivity())) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            mNoInternetView.setVisibility(View.GONE);
                            mainLL.setVisibility(View.VISIBLE);
                            // Each branch sets isFromRefreshLayout before its call, because the
                            // request methods read it straight away to choose offset 0 and skip
                            // the footer.
                            if (type == 0) {
                                isFromRefreshLayout = true;
                                getEarningHistoryFromServer();
                            } else if (type == 1) {
                                isFromRefreshLayout = true;
                                getFilteredEarningHistory("contest_participation");
                            } else if (type == 2) {
                                isFromRefreshLayout = true;
                                getFilteredEarningHistory("referral");
                            } else if (type == 3) {
                                isFromRefreshLayout = true;
                                getFilteredEarningHistory("loyalty_bonus");
                            } else if (type == 4) {
                                isFromRefreshLayout = true;
                                getFilteredEarningHistory("video");
                            }
                        }
                        setScrollListenerOnRecycler();
                    }
                }
        );


        // Installs the initial scroll listener; later list changes install a new one through the
        // same method.
        setScrollListenerOnRecycler();
        return rootView;
    }

    /**
     * Public entry point that does the same as the try-again button: it rechecks the connection
     * and either reloads the unfiltered list or shows the no-internet view.
     */
    public void tryAgain() {
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            getEarningHistoryFromServer();
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the total earning into the header and makes the header a toggle for the filter
     * dialog. It runs after a 200 reply while the header label reads the total-earning string.
     */
    private void setUpHeaderView() {

        // getResources throws IllegalStateException when the fragment is not attached to an
        // activity. The fallback then writes the total after a literal entity prefix, without
        // touching resources.
        try {
            mWalletBalanceTextView.setText(String.format(getResources().getString(R.string.ruppes_symbol_text), myWalletDetails.getTotalEarning()));
        } catch (IllegalStateException ie) {
            mWalletBalanceTextView.setText("&#x20B9;" + myWalletDetails.getTotalEarning());
            ie.printStackTrace();
        } catch (Exception npe) {
            npe.printStackTrace();
        }

        mWalletBalanceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap opens the dialog and the next dismisses it; the dialog's options
                // also set isOpen back to false when they close it.
                if (!isOpen) {
                    isOpen = true;
                    cdd = new CustomDialogClass(getActivity());
                    Window window = cdd.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();

                    // Anchors the dialog to the top-right corner in a transparent window, without
                    // dimming the screen behind it.
                    wlp.gravity = Gravity.TOP | Gravity.RIGHT;
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window.setAttributes(wlp);
                    cdd.show();
                    setScrollListenerOnRecycler();
                } else {
                    isOpen = false;
                    cdd.dismiss();

                }
            }
        });
    }


    /**
     * Contest filter view state. It shows an apps prompt when finalList is empty, or the list when
     * it has entries. It runs right after the filtered request starts, when finalList has just
     * been cleared, so the empty branch runs and hides the list until the reply arrives.
     */
    private void getAppDownloadEarningList() {
        if (finalList.size() == 0) {
            noEarningsTextView.setVisibility(View.VISIBLE);
            startEarningTextView.setVisibility(View.VISIBLE);
            startEarningTextView.setText(R.string.start_apps_earning);
            noEarningsTextView.setText(R.string.no_result_for_apps_earning);
            recyclerView.setVisibility(View.GONE);
            // The prompt closes the wallet screen and asks MainActivity to switch to its apps tab.
            startEarningTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyWalletActivity) getActivity()).finish();
                    MainActivity.selectAppTab();

                }
            });
        } else {
            noEarningsTextView.setVisibility(View.GONE);
            startEarningTextView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            setScrollListenerOnRecycler();
        }
    }

    /**
     * Referral filter view state. The empty text is formatted with the referral bonus and then the
     * referred-user bonus from preferences.
     */
    private void getReferalEarningList() {
        if (finalList.size() == 0) {
            noEarningsTextView.setVisibility(View.VISIBLE);
            startEarningTextView.setVisibility(View.VISIBLE);
            startEarningTextView.setTypeface(null, Typeface.BOLD);
            startEarningTextView.setText(R.string.start_referal_earning);
            noEarningsTextView.setText(String.format(getString(R.string.no_result_for_referral_earning), Preferences.getReferralBonus(), Preferences.getReferredUserBonus()));
            recyclerView.setVisibility(View.GONE);
            startEarningTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyWalletActivity) getActivity()).finish();

                    try {
                        // From API 23 on, contacts permission is granted at run time, so which
                        // invite screen opens depends on whether READ_CONTACTS is already held.
                        // Below 23, InviteFriendsTabActivity always opens.
                        if (Build.VERSION.SDK_INT >= 23) {

                            if ((getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS)) == PackageManager.PERMISSION_GRANTED) {
                                getActivity().startActivity(new Intent(getActivity(), InviteFriendsTabActivity.class));
                            } else {
                                getActivity().startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
                            }
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), InviteFriendsTabActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            noEarningsTextView.setVisibility(View.GONE);
            startEarningTextView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            setScrollListenerOnRecycler();
        }
    }

    /**
     * Loyalty filter view state. The reward session time is divided by 60 with integer division
     * before formatting, so 1830 gives 30 and the remainder is dropped.
     */
    private void getLoyalityBonusList() {
        if (finalList.size() == 0) {
            noEarningsTextView.setVisibility(View.VISIBLE);
            startEarningTextView.setVisibility(View.VISIBLE);
            int time = Preferences.getRewardSessionTime() / 60;
            startEarningTextView.setTypeface(null, Typeface.NORMAL);
            startEarningTextView.setText(String.format(getString(R.string.start_loyality_earning), time + ""));
            noEarningsTextView.setText(String.format(getString(R.string.no_result_for_referral_earning), Preferences.getReferralBonus(), Preferences.getReferredUserBonus()));
            recyclerView.setVisibility(View.GONE);
            startEarningTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyWalletActivity) getActivity()).finish();
                }
            });
        } else {
            noEarningsTextView.setVisibility(View.GONE);
            startEarningTextView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            setScrollListenerOnRecycler();
        }
    }

    /**
     * Video filter view state. It reuses the apps texts, and its prompt only closes the wallet
     * screen.
     */
    private void getVideoList() {
        if (finalList.size() == 0) {
            noEarningsTextView.setVisibility(View.VISIBLE);
            startEarningTextView.setVisibility(View.VISIBLE);
            int time = Preferences.getRewardSessionTime() / 60;
            startEarningTextView.setTypeface(null, Typeface.NORMAL);
            startEarningTextView.setText(R.string.start_apps_earning);
            noEarningsTextView.setText(String.format(getString(R.string.no_result_for_apps_earning)));
            recyclerView.setVisibility(View.GONE);
            startEarningTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyWalletActivity) getActivity()).finish();
                }
            });
        } else {
            noEarningsTextView.setVisibility(View.GONE);
            startEarningTextView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            setScrollListenerOnRecycler();
        }
    }

    /**
     * Replaces any earlier scroll listener with one that requests the next page when
     * EndOfRecyclerItemIndicator calls onLoadMore. It is called again after list and adapter
     * changes.
     */
    void setScrollListenerOnRecycler() {
        final LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicator(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                // Paging is only supported for the unfiltered list
                if (Utils.isNetworkAvailable(getActivity())) {
                    // isLoading stops a second request while one is in flight, and
                    // hasReachedEndOfRecord stops paging after a 201. The size check leaves the
                    // first load to onCreateView, and type 0 limits paging to the unfiltered list.
                    if (!isLoading && !hasReachedEndOfRecord && earningListDatas.size() > 0 && type == 0) {
                        isLoading = true;
                        getEarningHistoryFromServer();
                    }
                }
            }
        });

    }

    /**
     * Lets paging resume after a failed page request and drops its null loading footer.
     */
    private void removeLoadingFooter() {
        // Cleared first, so paging can retry even when there is no footer to remove.
        isLoading = false;
        int last = earningListDatas.size() - 1;
        // Only a trailing null is removed, so a failed first load or refresh, which adds no
        // footer, keeps its real items.
        if (last >= 0 && earningListDatas.get(last) == null) {
            earningListDatas.remove(last);
            earningAdapter.notifyItemRemoved(last);
        }
    }

    /**
     * Builds the unfiltered adapter on earningListDatas itself, so later changes to that list
     * appear after a notify call.
     */
    public void setupRecycler() {
        earningAdapter = new EarningHistoryAdapter(getActivity(), earningListDatas);
        recyclerView.setAdapter(earningAdapter);
    }


    private void getEarningHistoryFromServer() {
        // size is read before the footer is added, so it equals the number of loaded items and
        // becomes the next offset.
        int size = 0;
        try {
            size = earningListDatas.size();

            // A refresh shows only the swipe spinner. Otherwise an empty list gets the full-screen
            // progress bar, and a non-empty one gets a null footer row at its end.
            if (!isFromRefreshLayout) {
                if (earningListDatas.size() <= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    // null item acts as the loading footer
                    earningListDatas.add(null);
                    earningAdapter.notifyItemInserted(earningListDatas.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Asks for ten earn entries starting at size, or at 0 on refresh. For example, with 20
        // items loaded a page request sends start=20 and count=10.
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(getActivity()));
        params.add("type", "earn");
        params.add("count", "10");
        if (isFromRefreshLayout) {
            params.add("start", "" + 0);
        } else {
            params.add("start", "" + size);
        }
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        // The location parameter is sent only when a non-empty one is stored.
        if (!location.isEmpty())
            params.add("location", location);
        params.add("ver", "2");
        String url = "https://api.rewards.example/api/getWalletHistory.php";
        String token = Utils.getToken(getActivity(), url);
        params.add("token", token);
        // The arguments keep the library's default certificate handling and use ports 80 and 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, url, params, new JsonHttpResponseHandler() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The reply is ignored once the fragment is no longer added, since its views,
                // resources and activity are then not usable.
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);

                    try {
                        // Drops the last entry of any non-empty list; after a page request, that
                        // entry is the null footer added above.
                        if (earningListDatas.size() > 0) {
                            earningListDatas.remove(earningListDatas.size() - 1);
                            earningAdapter.notifyItemRemoved(earningListDatas.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Reply codes: 201 means no more records, 205 asks the activity for a
                        // re-login dialog, and 200 carries data. Any other code gets only the
                        // steps above.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            hasReachedEndOfRecord = true;
                            mSwipeRefreshLayout.setRefreshing(false);
                            isFromRefreshLayout = false;
                            // When nothing is loaded at all, a 201 shows the empty text in place
                            // of the list.
                            if (earningListDatas.size() == 0) {
                                noEarningsTextView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                        } else if (response.getString("response_code").equalsIgnoreCase("205")) {
                            ((MyWalletActivity) getActivity()).showReLoginDialog();
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {

                            // On refresh the old items are discarded only now, once new data has
                            // arrived, so a failed refresh keeps the old list on screen.
                            if (isFromRefreshLayout) {
                                earningListDatas.clear();
                                earningAdapter.notifyDataSetChanged();
                            }
                            // The header first shows the wallet balance. setUpHeaderView below
                            // replaces it with the total earning when the total label is selected.
                            myWalletDetails = DataParser.parseEarningHistory(response, true);
                            mWalletBalanceTextView.setText(String.format(DONApplication.getInstance().getString(R.string.ruppes_symbol_text), myWalletDetails.getWalletBalance()));

                            if (myWalletDetails != null) {
                                Preferences.setWalletBalance(getActivity(), myWalletDetails.getWalletBalance());
                            } else {
                                Preferences.setWalletBalance(getActivity(), "0");
                            }

                            // New page items are appended after the existing ones, or fill the
                            // list that was just cleared on refresh.
                            earningListDatas.addAll(myWalletDetails.getListEarningHistory());


                            // An empty result hides the whole content layout, not just the list.
                            if (earningListDatas.size() == 0) {
                                noEarningsTextView.setVisibility(View.VISIBLE);
                                mainLL.setVisibility(View.GONE);
                            } else {
                                noEarningsTextView.setVisibility(View.GONE);
                                mainLL.setVisibility(View.VISIBLE);
                                if (earningTypeTextView.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.total_earning))) {
                                    setUpHeaderView();
                                }
                            }
                            // A full notify follows the bulk append. The wallet change is then
                            // announced to the application and to the hosting activity, which is
                            // cast to MyWalletActivity.
                            earningAdapter.notifyDataSetChanged();
                            DONApplication.getInstance().notifyWalletChanged();
                            ((MyWalletActivity) getActivity()).walletBalanceChanged();
                            // isLoading is cleared here and in the failure paths, which lets the
                            // scroll listener request the following page.
                            isLoading = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            isFromRefreshLayout = false;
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

                // On failure the footer is dropped and paging reopened before the no-internet view
                // is shown. The refresh flag is reset, so the next request uses the normal offset.
                removeLoadingFooter();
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

                // Same handling when the failure arrives with a text body instead of a JSON
                // object.
                removeLoadingFooter();
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    mNoInternetView.setVisibility(View.VISIBLE);
                }

                mSwipeRefreshLayout.setRefreshing(false);
                isFromRefreshLayout = false;
            }
        });
    }

    /**
     * Loads one filtered history in a single reply and shows it through a separate adapter. The
     * request matches the unfiltered one, with filter_type in place of type. The reply carries six
     * category totals, and its list replaces finalList entirely.
     */
    private void getFilteredEarningHistory(final String filterType) {
        int size = 0;
        try {
            size = finalList.size();

            // When a dialog option starts this call, finalList has just been cleared, so the
            // progress-bar branch runs. The footer branch adds its null to finalList but notifies
            // the field adapter.
            if (!isFromRefreshLayout) {
                if (finalList.size() <= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    finalList.add(null);
                    earningAdapter.notifyItemInserted(finalList.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(getActivity()));
        params.add("filter_type", filterType);
        params.add("count", "10");
        if (isFromRefreshLayout) {
            params.add("start", "" + 0);
        } else {
            params.add("start", "" + size);
        }
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        if (!location.isEmpty())
            params.add("location", location);
        params.add("ver", "2");
        String url = "https://api.rewards.example/api/getWalletHistoryFilter.php";
        String token = Utils.getToken(getActivity(), url);
        params.add("token", token);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, url, params, new JsonHttpResponseHandler() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);

                    try {
                        // Drops the last entry of a non-empty finalList before the reply is
                        // applied.
                        if (finalList.size() > 0) {
                            finalList.remove(finalList.size() - 1);
                            earningAdapter.notifyItemRemoved(finalList.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            hasReachedEndOfRecord = true;
                            mSwipeRefreshLayout.setRefreshing(false);
                            isFromRefreshLayout = false;
                        } else if (response.getString("response_code").equalsIgnoreCase("205")) {
                            ((MyWalletActivity) getActivity()).showReLoginDialog();
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                            if (isFromRefreshLayout) {
                                finalList.clear();
                                earningAdapter.notifyDataSetChanged();
                            }
                            // The data object carries every category total in each reply,
                            // whichever filter was asked for.
                            JSONObject jsonObj = response.getJSONObject("data");
                            String wTotalEarn = jsonObj.getString("total_earning");
                            String appEarn = jsonObj.getString("total_app_earning");
                            String total_loyalty_earning = jsonObj.getString("total_loyalty_earning");
                            String total_referral_earning = jsonObj.getString("total_referral_earning");
                            String total_contest_earning = jsonObj.getString("total_contest_earning");
                            String total_video_earning = jsonObj.getString("total_video_earning");

                            // Each total that parses as a number is rewritten with two decimals in
                            // the default locale, so "12.5" becomes "12.50". Anything else, such
                            // as "null", is kept as is and later shown as 0.
                            try {
                                float wBalanceF = Float.parseFloat(wTotalEarn);
                                wTotalEarn = String.format("%.2f", wBalanceF);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            try {
                                float aBalanceF = Float.parseFloat(appEarn);
                                appEarn = String.format("%.2f", aBalanceF);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            try {
                                float lBalanceF = Float.parseFloat(total_loyalty_earning);
                                total_loyalty_earning = String.format("%.2f", lBalanceF);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            try {
                                float rBalanceF = Float.parseFloat(total_referral_earning);
                                total_referral_earning = String.format("%.2f", rBalanceF);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            try {
                                float cBalanceF = Float.parseFloat(total_contest_earning);
                                total_contest_earning = String.format("%.2f", cBalanceF);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            try {
                                float vBalanceF = Float.parseFloat(total_video_earning);
                                total_video_earning = String.format("%.2f", vBalanceF);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            // Only the total matching the filter is shown, so this object serves
                            // to pick that value; the last argument is passed as 0.
                            WalletFilterHistory walletFilterHistory = new WalletFilterHistory(wTotalEarn, appEarn, total_loyalty_earning, total_referral_earning, total_contest_earning, total_video_earning, 0);

                            // Each filter has its own parser. The header shows that filter's
                            // total, or 0 when the server sent the text "null".
                            if (filterType.equalsIgnoreCase("contest_participation")) {
                                finalList = DataParser.parseEarningHistoryFilterForContest(response);
                                if (!walletFilterHistory.getTotalContestEarning().equalsIgnoreCase("null")) {
                                    mWalletBalanceTextView.setText(String.format(getString(R.string.ruppes_symbol_text), walletFilterHistory.getTotalContestEarning()));
                                } else {
                                    mWalletBalanceTextView.setText(String.format(getString(R.string.ruppes_symbol_text), "0"));
                                }
                            } else if (filterType.equalsIgnoreCase("loyalty_bonus")) {
                                finalList = DataParser.parseEarningHistoryFilterLoyalty(response);
                                if (!walletFilterHistory.getTotalLoyaltyEarning().equalsIgnoreCase("null")) {
                                    mWalletBalanceTextView.setText(String.format(getString(R.string.ruppes_symbol_text), walletFilterHistory.getTotalLoyaltyEarning()));
                                } else {
                                    mWalletBalanceTextView.setText(String.format(getString(R.string.ruppes_symbol_text), "0"));
                                }
                            } else if (filterType.equalsIgnoreCase("referral")) {
                                finalList = DataParser.parseEarningHistoryFilterRefferal(response);
                                if (!walletFilterHistory.getTotalReferralEarning().equalsIgnoreCase("null")) {
                                    mWalletBalanceTextView.setText(String.format(getString(R.string.ruppes_symbol_text), walletFilterHistory.getTotalReferralEarning()));
                                } else {
                                    mWalletBalanceTextView.setText(String.format(getString(R.string.ruppes_symbol_text), "0"));
                                }
                            } else if (filterType.equalsIgnoreCase("video")) {
                                finalList = DataParser.parseEarningHistoryFilterVideo(response);
                                if (!walletFilterHistory.getVideoEarning().equalsIgnoreCase("null")) {
                                    mWalletBalanceTextView.setText(String.format(getString(R.string.ruppes_symbol_text), walletFilterHistory.getVideoEarning()));
                                } else {
                                    mWalletBalanceTextView.setText(String.format(getString(R.string.ruppes_symbol_text), "0"));
                                }
                            }

                            // The saved wallet balance comes from the last unfiltered load, not
                            // from this reply, or is "0" when none has succeeded.
                            if (myWalletDetails != null) {
                                Preferences.setWalletBalance(getActivity(), myWalletDetails.getWalletBalance());
                            } else {
                                Preferences.setWalletBalance(getActivity(), "0");
                            }

                            // An empty result hides the content layout; the total-label check
                            // mirrors the unfiltered path.
                            if (finalList.size() == 0) {
                                noEarningsTextView.setVisibility(View.VISIBLE);
                                mainLL.setVisibility(View.GONE);
                            } else {
                                noEarningsTextView.setVisibility(View.GONE);
                                mainLL.setVisibility(View.VISIBLE);
                                String selectedType = earningTypeTextView.getText().toString();
                                if (selectedType.equalsIgnoreCase(getString(R.string.total_earning))) {
                                    setUpHeaderView();
                                }
                            }
                            notifyNowToShowFilteredList(finalList);
                            isLoading = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            isFromRefreshLayout = false;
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

                // On failure the spinner stops and the no-internet view appears; finalList and
                // isLoading are left as they were.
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
    }

    /**
     * A non-empty list gets a fresh FilterEarningHistoryAdapter. The local variable shadows the
     * field, so earningAdapter still refers to the unfiltered adapter. An empty list only shows
     * the empty texts and leaves the recycler as the view-state methods left it.
     */
    private void notifyNowToShowFilteredList(List<WalletFilterHistory> listEarningHistory) {
        if (listEarningHistory.size() == 0) {
            noEarningsTextView.setVisibility(View.VISIBLE);
            startEarningTextView.setVisibility(View.VISIBLE);
        } else {
            noEarningsTextView.setVisibility(View.GONE);
            startEarningTextView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            FilterEarningHistoryAdapter earningAdapter = new FilterEarningHistoryAdapter(getActivity(), listEarningHistory);
            recyclerView.setAdapter(earningAdapter);
            earningAdapter.notifyDataSetChanged();
            setScrollListenerOnRecycler();
        }
    }

    /**
     * Drop-down of earning types shown from the header balance. It reads and writes the fragment's
     * fields directly, so it only works as an inner class of a live fragment.
     */
    public class CustomDialogClass extends Dialog {

        public Activity mContext;

        public CustomDialogClass(Activity a) {
            super(a);
            mContext = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature must be requested before setContentView, or the framework
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.earning_type_popup_menu);
            TextView totalEarning = (TextView) findViewById(R.id.total_earning);
            TextView contestParticipationEarning = (TextView) findViewById(R.id.contest_earning);
            TextView referalEarning = (TextView) findViewById(R.id.referal_earning);
            TextView loyalityEarning = (TextView) findViewById(R.id.loyality_earning);
            TextView video_earning = (TextView) findViewById(R.id.video_earning);

            // Tapping the dialog's outer layout closes it without changing the filter.
            LinearLayout dialogMainLL = (LinearLayout) findViewById(R.id.dialogMainLL);
            dialogMainLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });


            // Highlight the currently selected earning type
            if (earningTypeTextView.getText().toString().equalsIgnoreCase(getString(R.string.total_earning))) {
                // The current selection is recognised by comparing the header label with string
                // resources, so the label texts set below and these resources must stay in step.
                totalEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                contestParticipationEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                referalEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                loyalityEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                video_earning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
            } else if (earningTypeTextView.getText().toString().equalsIgnoreCase(getString(R.string.contest_earning))) {
                totalEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                contestParticipationEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                referalEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                video_earning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                loyalityEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));

            } else if (earningTypeTextView.getText().toString().equalsIgnoreCase(getString(R.string.referal_earning))) {
                totalEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                contestParticipationEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                referalEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                loyalityEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                video_earning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
            } else if (earningTypeTextView.getText().toString().equalsIgnoreCase(getString(R.string.loyality_earning))) {
                totalEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                contestParticipationEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                loyalityEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                referalEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                video_earning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
            } else if (earningTypeTextView.getText().toString().equalsIgnoreCase(getString(R.string.video_earning))) {
                totalEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                contestParticipationEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                video_earning.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                referalEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
                loyalityEarning.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_dark_gray));
            }

            loyalityEarning.setVisibility(View.GONE);
            totalEarning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switching back to all sends no request. The adapter is rebuilt on the
                    // already loaded earningListDatas, and the header total is read from
                    // myWalletDetails from the last unfiltered load.
                    type = 0;
                    earningTypeTextView.setText(R.string.total_earning);

                    if (!myWalletDetails.getTotalEarning().equalsIgnoreCase("null"))
                        mWalletBalanceTextView.setText(String.format(getString(R.string.ruppes_symbol_text), myWalletDetails.getTotalEarning()));
                    else
                        mWalletBalanceTextView.setText(String.format(getString(R.string.ruppes_symbol_text), "0"));

                    noEarningsTextView.setVisibility(View.GONE);
                    startEarningTextView.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    mainLL.setVisibility(View.VISIBLE);

                    earningAdapter = new EarningHistoryAdapter(getActivity(), earningListDatas);
                    recyclerView.setAdapter(earningAdapter);
                    isOpen = false;
                    setScrollListenerOnRecycler();
                    dismiss();
                }
            });

            contestParticipationEarning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is cleared before the request, so the request asks for offset 0 and
                    // the view-state call below takes its empty branch until the reply arrives.
                    finalList.clear();
                    earningTypeTextView.setText(getString(R.string.contest_earning));
                    getFilteredEarningHistory("contest_participation");
                    // type is set after the request starts. The request does not read type; it
                    // matters only for later refreshes and paging.
                    type = 1;
                    getAppDownloadEarningList();
                    isOpen = false;
                    setScrollListenerOnRecycler();
                    dismiss();
                }
            });

            referalEarning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same steps as the contest option, using the referral filter and its view
                    // state.
                    finalList.clear();
                    earningTypeTextView.setText(getString(R.string.referal_earning));
                    getFilteredEarningHistory("referral");
                    type = 2;
                    getReferalEarningList();
                    isOpen = false;
                    setScrollListenerOnRecycler();
                    dismiss();
                }
            });

            loyalityEarning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here type is set before the request, which does not change what the request
                    // sends.
                    type = 3;
                    finalList.clear();
                    earningTypeTextView.setText(getString(R.string.loyality_earning));
                    getFilteredEarningHistory("loyalty_bonus");
                    getLoyalityBonusList();
                    isOpen = false;
                    setScrollListenerOnRecycler();
                    dismiss();
                }
            });

            video_earning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same steps as the other options, using the video filter and its view state.
                    type = 4;
                    finalList.clear();
                    earningTypeTextView.setText(getString(R.string.video_earning));
                    getFilteredEarningHistory("video");
                    getVideoList();
                    isOpen = false;
                    setScrollListenerOnRecycler();
                    dismiss();
                }
            });
        }
    }

}
