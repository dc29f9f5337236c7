package com.alnonor.offers.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.R;
import com.alnonor.offers.adapters.DealsRecyclerListViewAdapter;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicator;
import com.alnonor.offers.beans.LittleDetails;
import com.alnonor.offers.interfaces.ReloadDeals;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.ApisNew;
import com.alnonor.offers.utils.DataParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import im.delight.android.location.SimpleLocation;

/**
 * The Deals tab: local deals within the splash data's radius of the user's place, each opening
 * LittleDealsDetailActivity. The place is the profile's, a city chosen from those that have deals
 * (the list is fetched once a day), or the device's location and its nearest such city.
 */
public class LittleDealsFragment extends Fragment implements ReloadDeals {

    public boolean isLoadDataCalled = false;
    private final ArrayList<LittleDetails> mLittleDataList = new ArrayList<>();
    private DealsRecyclerListViewAdapter mAdapter;
    private TextView mCityView, mNoResultView;
    private ProgressBar mProgressBar;
    private boolean isLoading = false, hasReachedEndOfRecord = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.little_deals_fragment, container, false);
        mCityView = (TextView) view.findViewById(R.id.little_city_txt);
        mNoResultView = (TextView) view.findViewById(R.id.textViewNoResult);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new DealsRecyclerListViewAdapter(getActivity(), mLittleDataList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new EndOfRecyclerItemIndicator(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (!isLoading && !hasReachedEndOfRecord && mLittleDataList.size() > 0) {
                    loadDeals();
                }
            }
        });
        mCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCity();
            }
        });
        showCity();
        return view;
    }

    private void showCity() {
        String city = Preferences.getLocation();
        mCityView.setText(city.isEmpty() ? getString(R.string.little_choose_city) : String.format(getString(R.string.little_deals_in), city));
    }

    /** The next page of deals; a 201 reply ends the list, and on an empty list its message shows. */
    public void loadDeals() {
        isLoadDataCalled = true;
        isLoading = true;
        mProgressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(getActivity()));
        params.add("start", "" + mLittleDataList.size());
        params.add("count", "" + Preferences.getListItemVisibleCount());
        params.add("latitude", Preferences.getLatitude());
        params.add("longitude", Preferences.getlongitude());
        params.add("radius", String.valueOf(Preferences.getRadiusForLittle()));
        params.add("city", Preferences.getLocation());
        new AsyncHttpClient().get(null, ApisNew.DEALS_API, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                isLoading = false;
                if (!isAdded()) return;
                mProgressBar.setVisibility(View.GONE);
                if ("200".equals(response.optString("response_code"))) {
                    mLittleDataList.addAll(DataParser.parseLittleData(response));
                    mAdapter.notifyDataSetChanged();
                } else {
                    hasReachedEndOfRecord = true;
                }
                mNoResultView.setText(response.optString("message"));
                mNoResultView.setVisibility(mLittleDataList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                isLoading = false;
                if (!isAdded()) return;
                mProgressBar.setVisibility(View.GONE);
                mNoResultView.setText(R.string.label_no_connection_tap_to_try_again);
                mNoResultView.setVisibility(mLittleDataList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }
        });
    }

    /** The cities that have deals, fetched once a day, offered after "my location". */
    private void chooseCity() {
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(Preferences.getLittleCitiesUpdatedDate()) && !Preferences.getLittleCities().isEmpty()) {
            showCities();
            return;
        }
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(getActivity()));
        new AsyncHttpClient().get(null, ApisNew.GET_LITTLE_CITIES_API, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONArray cities = response.optJSONArray("data");
                if (cities == null || !isAdded()) return;
                Preferences.setLittleCities(cities.toString());
                Preferences.setLittleCitiesUpdatedDate(today);
                showCities();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (isAdded()) Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showCities() {
        try {
            final JSONArray cities = new JSONArray(Preferences.getLittleCities());
            String[] names = new String[cities.length() + 1];
            names[0] = getString(R.string.little_my_location);
            for (int i = 0; i < cities.length(); i++) {
                names[i + 1] = cities.getJSONObject(i).getString("city");
            }
            new AlertDialog.Builder(getActivity()).setTitle(R.string.little_choose_city).setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        RefreshDealsByEnableLocation();
                    } else {
                        setPlace(cities.optJSONObject(which - 1), null);
                        RefreshDeals();
                    }
                }
            }).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The chosen city becomes the user's place; the device's coordinates, when given, stay exact. */
    private void setPlace(JSONObject city, double[] latLng) {
        Preferences.setLocation(getActivity(), city.optString("city"));
        Preferences.setLatitude(getActivity(), latLng == null ? city.optString("latitude") : String.valueOf(latLng[0]));
        Preferences.setLongitude(getActivity(), latLng == null ? city.optString("longitude") : String.valueOf(latLng[1]));
    }

    @Override
    public void RefreshDeals() {
        mLittleDataList.clear();
        mAdapter.notifyDataSetChanged();
        hasReachedEndOfRecord = false;
        showCity();
        loadDeals();
    }

    /** Deals near the device: its position and the nearest city that has deals. */
    @Override
    public void RefreshDealsByEnableLocation() {
        SimpleLocation location = new SimpleLocation(getActivity());
        final double[] latLng = {location.getLatitude(), location.getLongitude()};
        if (!location.hasLocationEnabled() || (latLng[0] == 0 && latLng[1] == 0)) {
            Toast.makeText(getActivity(), R.string.little_turn_on_location, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(getActivity()));
        params.add("latitude", String.valueOf(latLng[0]));
        params.add("longitude", String.valueOf(latLng[1]));
        new AsyncHttpClient().get(null, ApisNew.GET_CITIES_API, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONArray cities = response.optJSONArray("data");
                if (cities == null || cities.length() == 0 || !isAdded()) return;
                setPlace(cities.optJSONObject(0), latLng);
                RefreshDeals();
            }
        });
    }
}
