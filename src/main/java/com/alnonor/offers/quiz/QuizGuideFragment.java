/*
 * Shows the quiz rules screen. After the layout is inflated, the rules text is fetched from the
 * quiz host if the network is available and rendered as HTML into a text view; otherwise a
 * no-internet panel is shown. The try-again button repeats the same network check and fetch.
 * getHowToPlayQuiz shows the progress bar when a request starts, and its callbacks either fill in
 * the text or swap in the no-internet panel. Because of that, every view field must be bound in
 * onCreateView before any fetch runs.
 */
package com.alnonor.offers.quiz;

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

public class QuizGuideFragment extends Fragment{

    View rootView;

    TextView infoTextView;
    private ProgressBar progressBar;
    LinearLayout mNoInternetView;
    TextView mTryAgainBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.how_to_participate_fragment, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        infoTextView = (TextView) rootView.findViewById(R.id.textView4);
        // Hidden at first; getHowToPlayQuiz makes it visible itself as soon as a request starts.
        progressBar.setVisibility(View.GONE);

        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

        // The first fetch runs only when a connection is available; the try-again listener below
        // repeats this same check on each tap.
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            getHowToPlayQuiz();
        }
        else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }

        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getActivity())) {
                    mNoInternetView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    getHowToPlayQuiz();
                }
                else {
                    progressBar.setVisibility(View.GONE);
                    mNoInternetView.setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }

    /**
     * Requests the rules for the stored news language and adds the stored location only when it is
     * non-empty, so an empty location sends just the language parameter.
     */
    public void getHowToPlayQuiz() {

        try {
            progressBar.setVisibility(View.VISIBLE);

            RequestParams params = new RequestParams();
            params.add("language", Preferences.getNewsLanguage());

            String location = Preferences.getLocation();

            if (!location.isEmpty()) {
                params.add("location",location);
            }

            AsyncHttpClient client = new AsyncHttpClient();
            client.get(null, "https://www.quizhost.example/api/quizGameRules.php", params, new JsonHttpResponseHandler() {
                @SuppressLint("LongLogTag")
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    // Skips all view updates once the fragment is detached, since the response can
                    // arrive after the user has left the screen.
                    if(isAdded()) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // A response_code of "201" is handled like a connection problem and
                            // brings up the no-internet panel. A code of "200" carries the rules
                            // as HTML in "data". Any other code only hides the progress bar.
                            if (response.getString("response_code").equalsIgnoreCase("201")) {

                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                    mNoInternetView.setVisibility(View.VISIBLE);
                                }
                            } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                                String data =response.getString("data");
                                infoTextView.setText(Html.fromHtml(data));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Both failure overloads, with a JSON error body or a plain-text body, end the
                // same way: the spinner is hidden and the no-internet panel is shown, so the user
                // can press try again.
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
