/*
 * Runs the comment screen for one piece of content. onCreate reads the content id, user handle id
 * and list index from the launching intent, sets up the toolbar and adds a CommentFragment given
 * the first two as arguments. Posting goes through DONApplication.postCommentToServer, and the
 * count, reset and reply callbacks arrive through SetComment and the static
 * populateTotalCommentCount. Views and context sit in static fields so that static method can
 * reach them, and onDestroy clears them only if this instance still owns them. Leaving by back or
 * the home button reports the last count and index through DONApplication.updateTotalCommentCount.
 */
package com.alnonor.offers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.fragments.CommentFragment;
import com.alnonor.offers.interfaces.SetComment;

/**
 * CommentSourceActivity class to show comment activity screen
 * 
 */

public class CommentSourceActivity extends DONActivity implements SetComment {

	Toolbar toolbar;

	private static RelativeLayout parentLayout;

	private static TextView total_comments;

	private static EditText commentBox;

	private static Context mContext;

	TextView handler_name, semicolon;
	/**
	 * Shared across instances and starting at "0", this holds the last count given to
	 * populateTotalCommentCount and is what populateCommentCount reports when the screen is left.
	 */
	private static String totalCount = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_source);
		// Registers this activity for post-comment callbacks; onDestroy unregisters it, so the two
		// calls must stay paired.
		DONApplication.getInstance().addPostCommentNotifier(this);

		// Must be set before populateTotalCommentCount runs, since that method reads its string
		// resources through mContext.
		mContext = this;

		total_comments = (TextView) findViewById(R.id.total_comments);

		commentBox = (EditText) findViewById(R.id.commentBox);
		commentBox.requestFocus();

		parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);

		handler_name = (TextView) findViewById(R.id.handler_name);
		semicolon = (TextView) findViewById(R.id.semicolon);

		String content_id = "";
		String userHandler_uid = "";
		try {

			final Intent intent = getIntent();
			if (intent != null) {
				content_id = intent.getStringExtra("content_id");
				userHandler_uid = intent
						.getStringExtra("userHandler_uid");

				// Stored in the pos field for populateCommentCount; getStringExtra returns null if
				// the intent has no "index" extra.
				pos = intent.getStringExtra("index");

				Log.e("position", "position" + pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

		toolbar = (Toolbar) findViewById(R.id.toolbar);

		// init must come after the toolbar lookup because it hands toolbar to setSupportActionBar.
		init();
		CommentFragment fragobj = new CommentFragment();

		Bundle bundle = new Bundle();
		bundle.putString("content_id", content_id);
		bundle.putString("userHandler_uid", userHandler_uid);
		fragobj.setArguments(bundle);

		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame_layout, fragobj).commit();

	}

	/**
	 * initialize the required parameters
	 */
	private void init() {

		setSupportActionBar(toolbar);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The title is built as an HTML font tag carrying the grey color value and rendered with
		// Html.fromHtml.
		getSupportActionBar().setTitle(
				Html.fromHtml(""
						+ "<font color="
						+ getResources().getColor(
								R.color.action_bar_text_grey_color) + ">"
						+ getResources().getString(R.string.comments)
						+ "</font>"));

	}

	/**
	 * postComment method to post the comment
	 * 
	 * @param v
	 */
	public void postComment(View v) {
		// Text that is empty or only whitespace is not posted; a toast asks the user to write
		// something instead.
		if (!commentBox.getText().toString().trim().equals("")) {
			String commentText;
			// The handle is visible only after showKeyboard. For a handle "abc" and box text " hi
			// ", the result is the colored font tag around " abc : " followed by " hi".
			if (handler_name.getVisibility() == View.VISIBLE) {
				commentText = "<font color='#00bfff'> "
						+ handler_name.getText() + " : </font>";

				commentText = commentText + " "
						+ commentBox.getText().toString().trim();
			} else {
				commentText = commentBox.getText().toString().trim();

			}

			// The box is not cleared here; refreshWinUI clears it and hides the handle when called
			// back.
			DONApplication.getInstance().postCommentToServer(commentText);

		} else {
			Toast.makeText(CommentSourceActivity.this,
					R.string.write_something_to_comment, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * populateTotalCommentCount to decide which text would appear in total
	 * comment message
	 * 
	 * @param count
	 */
	public static void populateTotalCommentCount(String count) {
		// Stored before the try, so the count is kept even when the views are null (for example
		// after onDestroy cleared them) and the calls below throw into the catch.
		totalCount = count;
		int case_pos = -1;
		try {
			parentLayout.setVisibility(View.VISIBLE);
			// Maps the count to a case: "0" and "1" get their own fixed strings, and anything
			// else, such as "12", is formatted into comment_on_this_post. A null count makes the
			// string switch throw a NullPointerException, which the catch absorbs.
			switch (count) {
			case "0":
				case_pos = 0;
				break;

			case "1":
				case_pos = 1;
				break;
			default:
				case_pos = -1;
				break;
			}

			switch (case_pos) {
			case 0:
				total_comments.setText(mContext.getResources().getString(
						R.string.zero_comment_on_this_post));
				break;

			case 1:
				total_comments.setText((mContext.getResources().getString(
						R.string.one_comment_on_this_post)));
				break;
			default:
				total_comments.setText(String.format(
						mContext.getResources().getString(
								R.string.comment_on_this_post), count));
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	String pos = "";
	String regex = "\\d+";

	/**
	 * Any failure while reporting the count is swallowed, so leaving the screen never fails
	 * because of it.
	 */
	private void populateCommentCount() {
		try {
			DONApplication.getInstance().updateTotalCommentCount(totalCount,
					pos);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:

			// Finishes with the reverse slide animation, then reports the count, as onBackPressed
			// does.
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			populateCommentCount();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		populateCommentCount();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DONApplication.getInstance().removePostCommentNotifier(this);
		// Clears the statics only while they still belong to this instance, so that a newer
		// instance that has already replaced them keeps its views.
		if (mContext == this) {
			mContext = null;
			parentLayout = null;
			total_comments = null;
			commentBox = null;
		}
	}

	@Override
	public void sendCommentedTextToServer(String commentText) {

	}

	@Override
	public void updateLikeCount(String likeCountUpdate, String pos) {

	}

	@Override
	public void updateCommentCount(String commentCountUpdate, String pos) {

	}

	/**
	 * Resets the reply state: hides the handle and separator so the next post has no prefix,
	 * empties the box and hides the keyboard for whichever view has focus.
	 */
	@Override
	public void refreshWinUI() {
		try {
			handler_name.setVisibility(View.GONE);
			semicolon.setVisibility(View.GONE);
			commentBox.setText("");
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts a reply: shows the given handle so postComment prefixes it, then focuses the box and
	 * opens the keyboard on the focused view.
	 */
	@Override
	public void showKeyboard(String handle) {
		try {
			handler_name.setVisibility(View.VISIBLE);
			handler_name.setText(handle);
			semicolon.setVisibility(View.VISIBLE);
			commentBox.requestFocus();
			View view = this.getCurrentFocus();
			if (view != null) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
