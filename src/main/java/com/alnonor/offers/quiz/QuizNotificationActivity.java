/*
 * Shows the user's quiz notifications as a paged list. onCreate wires the views and asks for the
 * first page. The JSON items of each page become QuizNotification objects appended to one shared
 * list, and setupDesign attaches or refreshes the adapter over that list. A scroll listener asks
 * for the next page when the end of the list comes into view, and any request failure shows a
 * toast and closes the screen.
 */
package com.alnonor.offers.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizNotificationActivity extends Activity {

    private LinearLayout layout_top;
    private TextView txt_message;
    private LinearLayout layout_main;
    /**
     * Set in onCreate and read by QuizNotificationAdapter to finish this screen when a row is
     * tapped; it holds the most recently created instance.
     */
    public static Activity activity;

    private RecyclerView recyclerView;
    private QuizNotificationAdapter quizNotificationAdapter;
    private ArrayList<QuizNotification> listQuizNotification;

    /**
     * Cleared by the scroll listener before it asks for a page. It is set again only after a
     * non-empty page with response_code "200" has been parsed, so an empty page or any other code
     * stops further scroll-driven loading.
     */
    private boolean loading=true;
    LinearLayoutManager mLayoutManager;
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;

    /**
     * Page size sent as "count" with every request; the offset "start" is the number of rows
     * already loaded.
     */
    String pagingCount = "10";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_notification);

        activity = this;

        try {
            DONApplication.getInstance().trackEvent("Quiz", "Notification", "Icon Clicked");
        } catch (Exception e) {
            e.printStackTrace();
        }

        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        layout_main = (LinearLayout) findViewById(R.id.layout_main);
        txt_message = (TextView) findViewById(R.id.txt_message);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        listQuizNotification = new ArrayList<>();

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        txt_message.setText(Preferences.getQuizUserNotificationMsg());

        layout_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            finish();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {

                // Only downward scrolls can trigger a load. The end counts as reached when the
                // first visible position plus the visible row count covers every loaded row. For
                // example, first visible 4, 6 rows on screen and 10 loaded gives 10 >= 10, so the
                // page starting at "10" is requested.
                if (deltaY > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            getQuizNotifications(""+totalItemCount);
                        }
                    }
                }
            }
        });

        // The first page uses start "0", which makes setupDesign create the adapter instead of
        // refreshing it.
        getQuizNotifications("0");

    }

    /**
     * With more than five rows, the container is fixed at 400dp converted to pixels, so it stops
     * growing and the list scrolls inside it. The container becomes visible once at least one row
     * exists.
     */
    @SuppressLint("NewApi")
    private void setupDesign(int start) {

        try {
            if (listQuizNotification != null && listQuizNotification.size() > 0) {

                if (listQuizNotification.size()>5) {
                    ViewGroup.LayoutParams params = layout_main.getLayoutParams();
                    int finalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
                    params.height = finalHeight;
                    layout_main.setLayoutParams(params);
                }
                layout_main.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A start of 0 means a first page, so a new adapter is bound to the shared list. Later
        // pages are already appended to that list, so notifying the existing adapter is enough.
        if (start==0) {
            quizNotificationAdapter = new QuizNotificationAdapter(this, listQuizNotification);
            recyclerView.setAdapter(quizNotificationAdapter);
        }else{
            quizNotificationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests one page for the stored user id at the given offset, with a 30-second timeout. If
     * any item lacks a key, the exception is caught below and setupDesign and the loading reset
     * are skipped. Items parsed before the failing one stay in the list.
     */
    void getQuizNotifications(final String start){

        RequestParams params = new RequestParams();
        params.add("uid", ""+Preferences.getUserId(this));
        params.add("start", start);
        params.add("count", pagingCount);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30 * 1000);
        client.get(null, "https://fun.quizhost.example/quiz/notification/list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    if (response.getString("response_code").equals("200")) {

                        JSONArray jsonArray = response.getJSONArray("data");

                        if (jsonArray !=null && jsonArray.length() > 0) {

                            for (int i = 0; i <jsonArray.length(); i++) {

                                JSONObject dataObject = jsonArray.getJSONObject(i);

                                String notification_type =dataObject.getString("notification_type");
                                String category_image=dataObject.getString("category_image");
                                String category_name =dataObject.getString("category_name");
                                String category_id =dataObject.getString("category_id");
                                String user_image =dataObject.getString("user_image");
                                String read_status =dataObject.getString("read_status");
                                String notification_id =dataObject.getString("notification_id");
                                String invite_time=dataObject.getString("invite_time");
                                String message=dataObject.getString("message");
                                String user_uid =dataObject.getString("user_uid");

                                QuizNotification beanObject = new QuizNotification(notification_type,category_image,category_name,category_id,user_image,read_status,notification_id,invite_time,message,user_uid);
                                listQuizNotification.add(beanObject);
                            }

                            setupDesign(Integer.parseInt(start));
                            loading = true;

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Every failure variant, whether the body is text, a JSON object or a JSON array,
                // shows the same toast and closes the screen, including failures on later pages.
                Toast.makeText(QuizNotificationActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(QuizNotificationActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(QuizNotificationActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
                finish();
            }
        });

    }
}
