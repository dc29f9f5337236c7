package com.alnonor.offers.fragments;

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
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicator;
import com.alnonor.offers.adapters.JokesAdapter;
import com.alnonor.offers.beans.JokesDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.ApisNew;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The jokes sub-tab of the Social tab: pages of jokes (JokesAdapter: share, like). Loads when its
 * tab is first shown; scrolling to the end asks for the next page until the server has no more.
 */
public class JokesFragment extends Fragment {

    RecyclerView recyclerView;
    JokesAdapter jokesAdapter;
    List<JokesDetails> jokesList = new ArrayList<>();
    ProgressBar progressBar;
    TextView textViewNoJokes;
    LinearLayout mNoInternetView;
    boolean isLoading = false, hasReachedEndOfRecord = false, isLoadDataCalled = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.jokes_fragment, container, false);
        textViewNoJokes = (TextView) rootView.findViewById(R.id.textViewNoRedeem);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        rootView.findViewById(R.id.swipe_refresh_layout).setEnabled(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        jokesAdapter = new JokesAdapter(getActivity(), jokesList);
        recyclerView.setAdapter(jokesAdapter);
        recyclerView.addOnScrollListener(new EndOfRecyclerItemIndicator(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (!isLoading && !hasReachedEndOfRecord && jokesList.size() > 0 && Utils.isNetworkAvailable(getActivity())) {
                    getJokesFromServer();
                }
            }
        });
        rootView.findViewById(R.id.try_again_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadJokesData();
            }
        });
        progressBar.setVisibility(View.GONE);
        mNoInternetView.setVisibility(View.GONE);
        return rootView;
    }

    public void loadJokesData() {
        isLoadDataCalled = true;
        if (!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            return;
        }
        mNoInternetView.setVisibility(View.GONE);
        getJokesFromServer();
    }

    private void getJokesFromServer() {
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(getActivity()));
        params.add("count", "" + Preferences.getListItemVisibleCount());
        params.add("start", "" + jokesList.size());
        params.add("language", Preferences.getNewsLanguage());
        if (!Preferences.getLocation().isEmpty()) {
            params.add("location", Preferences.getLocation());
        }
        new AsyncHttpClient(false, 80, 443).get(null, ApisNew.GET_JOKES_API, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                isLoading = false;
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // "200" brings a page; "201" means there are no more jokes.
                if ("200".equals(response.optString("response_code"))) {
                    jokesList.addAll(DataParser.parseJokesData(response));
                    jokesAdapter.notifyDataSetChanged();
                } else {
                    hasReachedEndOfRecord = true;
                }
                textViewNoJokes.setVisibility(jokesList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loadFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadFailed();
            }
        });
    }

    /** A failed first page offers "try again"; a failed later page is asked for again on the next scroll. */
    private void loadFailed() {
        isLoading = false;
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(jokesList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
