/*
 * Shows a contest guide fetched over HTTP as formatted text, with a no-connection panel and a
 * retry button as the fallback. On creating the view it checks connectivity and either requests
 * the guide or shows the panel, and the retry button repeats the same check. The request carries
 * the news language and, when one is set, the stored location. The response's response_code
 * decides between rendering its data field as HTML and showing the panel again, and failed
 * requests also show the panel.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class HowToParticipateFragment extends Fragment {
    View rootView;

    private ProgressBar progressBar;

    TextView infoTextView;

    LinearLayout mNoInternetView;
    TextView mTryAgainBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.how_to_participate_fragment, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        infoTextView = (TextView) rootView.findViewById(R.id.textView4);

        // Hidden first because the request method turns it back on itself, so it stays hidden only
        // on the offline path.
        progressBar.setVisibility(View.GONE);

        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            getContestWinnerHistory();
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }

        // Each tap re-checks connectivity; a tap while offline leaves the panel shown and sends no
        // request.
        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        return rootView;
    }

    // Loads the contest guide text and shows it as HTML
    public void getContestWinnerHistory() {
        // The spinner is shown before the request so it covers the whole wait; this outer catch
        // covers only building and sending the request, since the callbacks run later.
        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.add("language", Preferences.getNewsLanguage());
            String location = Preferences.getLocation();
            // Location is sent only when non-empty, so the server gets no location parameter at
            // all rather than a blank one.
            if (!location.isEmpty()) {
                params.add("location", location);
            }
            // The arguments are the library's fixNoHttpResponseException flag, turned off, and the
            // HTTP and HTTPS ports.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.get(null, "https://www.contests.example/api/contestGuide.php", params, new JsonHttpResponseHandler() {
                @Override
                @SuppressLint("LongLogTag")
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Views are touched only while the fragment is attached, because the response
                    // can arrive after the fragment has been removed.
                    if (isAdded()) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // "201" is handled like a failure and brings back the no-connection
                            // panel, and "200" renders the data. Any other code leaves the spinner
                            // hidden and the text unchanged. Both checks read the field as a
                            // string and ignore case.
                            if (response.getString("response_code").equalsIgnoreCase("201")) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                    mNoInternetView.setVisibility(View.VISIBLE);
                                }

                            } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                                String data = response.getString("data");
                                // Html.fromHtml turns the markup into styled text, so formatting
                                // such as bold text and paragraphs comes from the response.
                                infoTextView.setText(Html.fromHtml(data));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }

                // This overload runs when the failure carries a JSON body, and the one below
                // handles a plain-text body; both end with the spinner hidden and the panel shown.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
