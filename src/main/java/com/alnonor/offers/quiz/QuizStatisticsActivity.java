/*
 * Lists the user's past quiz games in a RecyclerView, fetched from the server a page at a time.
 * onCreate asks for offset 0; scrolling down to the last item asks for the next page, using the
 * current item count as the offset. The loading flag allows one request at a time: it is cleared
 * when a scroll starts a request and set again when a request ends. Parsed items are appended to
 * listStatistics, which setupDesign hands to a new adapter, reports as changed, or replaces with a
 * no-record message when empty.
 */
package com.alnonor.offers.quiz;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.DONActivity;
import com.alnonor.offers.preferences.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizStatisticsActivity extends DONActivity{

	/**
	 * Scroll metrics, recomputed on each downward scroll event.
	 */
	int pastVisiblesItems, visibleItemCount, totalItemCount;
	/**
	 * True while another page may be requested. A success whose response_code is not "200" leaves
	 * it false, so scrolling asks for no more pages after that.
	 */
	private boolean loading = true;
	/**
	 * Page size, sent as the count parameter of every request.
	 */
	String pagingCount="10";
	LinearLayoutManager mLayoutManager;
	private TextView txt_no_record_found;
	private LinearLayout layout_back;
	private RecyclerView recyclerView;
	private ArrayList<Statistics> listStatistics;
	private QuizStatisticsAdapter quizStatisticsAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_quiz_statistics);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

		try
		{
			DONApplication.getInstance().trackEvent("Quiz", "Statistics", "Clicked");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		txt_no_record_found=(TextView) findViewById(R.id.txt_no_record_found);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		listStatistics = new ArrayList<Statistics>();
		mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0) // check for scroll down
				{
					visibleItemCount = mLayoutManager.getChildCount();
					totalItemCount = mLayoutManager.getItemCount();
					pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

					if (loading) {
						// Example: 10 items loaded, first visible position 3 and 7 children on
						// screen gives 3 + 7 >= 10, so offset "10" is requested, just past the
						// loaded items.
						if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
							loading = false;
							getQuizStatistics(""+totalItemCount);
						}
					}
				}
			}
		});



		layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuizStatisticsActivity.this.finish();
			}
		});




		// Offset "0" is also what setupDesign later treats as the first page.
		getQuizStatistics("0");
	}

	/**
	 * start 0 builds the adapter over listStatistics; any later page only notifies it, which
	 * relies on new items being added to that same list object.
	 */
	@SuppressLint("NewApi")
	private void setupDesign(int start) {

		if (listStatistics != null && listStatistics.size() > 0)
		{
			txt_no_record_found.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);


			if (start == 0)
			{

				quizStatisticsAdapter = new QuizStatisticsAdapter(QuizStatisticsActivity.this, listStatistics);
				recyclerView.setAdapter(quizStatisticsAdapter);

			} else
			{
				quizStatisticsAdapter.notifyDataSetChanged();
			}



		} else
		{
			txt_no_record_found.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}

	}






	/**
	 * Shows a progress dialog, then sends uid, start and count as GET query parameters. Cancelling
	 * the dialog only hides it; the request still runs and its handlers still fire.
	 */
	void getQuizStatistics(final String start) {

		final ProgressDialog dialog = ProgressDialog.show(QuizStatisticsActivity.this, "",
				getString(R.string.fetching), true);
		dialog.setCancelable(true);

		RequestParams params = new RequestParams();
		params.add("uid", "" + Preferences.getUserId(QuizStatisticsActivity.this));
		params.add("start", start);
		params.add("count", pagingCount);

		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.setTimeout(30000);
		client.get(null, "http://fun.quiz-service.example/quiz/getUserStatistics", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Dismissal is wrapped so an exception from the dialog cannot stop parsing.
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// Every key read below must exist; a missing one throws, and the catch then
					// resets loading, keeping items added before the throw but skipping
					// setupDesign.
					String response_code = response.getString("response_code");
					if (response_code.equals("200")) {
						loading = true;

						JSONArray jsonArray = response.getJSONArray("data");
						// An empty data array still reaches setupDesign with loading already true,
						// so the next scroll to the bottom requests the same offset again.
						if(jsonArray!=null && jsonArray.length()>0){
							for (int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								String result=jsonObject.getString("result");
								String quiz_id=jsonObject.getString("quiz_id");

								JSONObject jsonObjectOpponent=jsonObject.getJSONObject("opponent_player");
								String country=jsonObjectOpponent.getString("country");
								String handler_image=jsonObjectOpponent.getString("handler_image");
								String user_id=jsonObjectOpponent.getString("user_id");
								String level=jsonObjectOpponent.getString("level");
								String handler_name=jsonObjectOpponent.getString("handler_name");
								String country_flag=jsonObjectOpponent.getString("country_flag");
								String points=jsonObjectOpponent.getString("points");


								String thumb_image=jsonObject.getString("thumb_image");

								JSONObject jsonObjectCategory=jsonObject.getJSONObject("category");
								String image=jsonObjectCategory.getString("image");
								String category_id=jsonObjectCategory.getString("category_id");
								String name=jsonObjectCategory.getString("name");

								String self_points=jsonObject.getString("self_points");
								String play_time=jsonObject.getString("play_time");

								// Fifteen strings flattened from the item, its opponent_player
								// object and its category object, in the constructor's order.
								Statistics statistics = new Statistics(result,quiz_id,country,handler_image,user_id,level,handler_name,country_flag,points,thumb_image,image,category_id,name,self_points,play_time);
								listStatistics.add(statistics);

							}
						}
						// start is always numeric here, since it is either "0" or a stringified
						// item count.
						setupDesign(Integer.parseInt(start));
					}
				} catch (Exception e) {
					e.printStackTrace();
					loading=true;
				}
			}

			// All three failure overloads act alike: a retry toast, dismiss the dialog and set
			// loading back so a later scroll can try again.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(QuizStatisticsActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading=true;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(QuizStatisticsActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading=true;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(QuizStatisticsActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading=true;
			}
		});
	}


}
