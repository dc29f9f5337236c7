/*
 * Shows the comments of one content item in a RecyclerView and posts new ones, talking to the
 * comment service over HTTP with AsyncHttpClient. onCreateView reads the content id and handler
 * uid from the arguments, builds the adapter over the shared commentList and starts the first
 * fetch. Later fetches page in older comments by using the list size as the start offset, then put
 * them in front of the list. A posted comment is appended locally once the server confirms it, and
 * the new total goes to CommentSourceActivity. While its view exists the fragment is registered
 * with DONApplication as a post-comment notifier, and the HTTP callbacks switch its progress,
 * empty and no-internet views.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.CommentSourceActivity;
import com.alnonor.offers.adapters.CommentAdapter;
import com.alnonor.offers.beans.Comment;
import com.alnonor.offers.interfaces.SetComment;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends Fragment implements SetComment {


    LinearLayout mNoInternetView;
    TextView mTryAgainBtn;
    private RecyclerView recyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    View rootView;
    private ProgressBar progressBar;
    TextView textViewNoComments;
    /**
     * Comments in display order, oldest first. The adapter is built over this same list, so
     * changes to it show after a notify call.
     */
    ArrayList<Comment> commentList;
    CommentAdapter commentAdapter;
    LinearLayout loadPreviousSection;
    /**
     * True from the start of a fetch until its success or failure callback runs. Only the
     * load-previous click checks it, so a second page request cannot start while one is pending.
     */
    boolean isLoading = false;
    /**
     * The content whose comments are shown. It is sent with every fetch and post, and onCreateView
     * replaces it from the fragment arguments.
     */
    String content_id = "";
    String userHandler_uid = "";
    /**
     * Blocks a second post while one is in flight. Every success and failure callback of the post
     * resets it.
     */
    Boolean isSendCommentToServerInProgress = false;

    public CommentFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered first so that DONApplication can reach this fragment through the SetComment
        // interface. onDestroyView and onDestroy remove it again.
        DONApplication.getInstance().addPostCommentNotifier(this);
        rootView = inflater.inflate(R.layout.comment_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        textViewNoComments = (TextView) rootView.findViewById(R.id.textViewNoRedeem);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setEnabled(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        commentList = new ArrayList<>();
        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);
        loadPreviousSection = (LinearLayout) rootView.findViewById(R.id.load_previous_section);

        try {
            // Without arguments both ids stay empty strings, and those empty strings then go to
            // the adapter and to every request.
            Bundle bundle = getArguments();
            if (bundle != null) {
                content_id = bundle.getString("content_id");
                userHandler_uid = bundle.getString("userHandler_uid");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Must run after the arguments are read, because the adapter is built with content_id and
        // userHandler_uid.
        setupRecyclerView();

        // The fetch below still starts when offline, and its failure callback shows the
        // no-internet view again.
        if (!Utils.isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        } else {
            mNoInternetView.setVisibility(View.GONE);
        }

        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
        setPaddindAndMargin();
        // Initial load: the start offset is 0 because commentList is empty, so the progress bar
        // shows and the view later scrolls to the newest comment.
        getCommentListFromServer(false);
        loadPreviousSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while a fetch is pending, so the same offset is not requested twice.
                if (!isLoading) {
                    getCommentListFromServer(true);
                }
            }
        });

        return rootView;
    }


    /**
     * Builds the adapter over commentList. Fetch callbacks only notify it, while the first posted
     * comment on an empty list replaces it.
     */
    @SuppressLint("NewApi")
    private void setupRecyclerView() {
        //set the recycler view adapter here
        commentAdapter = new CommentAdapter(getActivity(), commentList, content_id, userHandler_uid);
        recyclerView.setAdapter(commentAdapter);

    }

    /**
     * Retry handler of the no-internet view. It refetches from the current list size only when the
     * network check passes, and otherwise keeps the no-internet view up.
     */
    public void tryAgain() {
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            //reload page
            getCommentListFromServer(false);
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Converts dp sizes to pixels with density rounding. For example, at density 2.0, 3 dp gives
     * (int)(6.5) = 6 px of padding and 50 dp gives 100 px of bottom margin.
     */
    private void setPaddindAndMargin() {
        // Setting padding to the recycler view on pre-Lollipop devices
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (4 * scale + 0.5f);
        int dpAsPixels1 = (int) (3 * scale + 0.5f);
        // The padding is applied only below API 21.
        if (Build.VERSION.SDK_INT < 21)
            recyclerView.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);

        /* Bottom margin for the swipe refresh layout */
        int dpAsPixels2 = (int) (50 * scale + 0.5f);
        // Reserves a 50 dp gap below the swipe layout by writing its bottom margin and applying
        // the params again. The cast needs the parent to give margin-aware layout params.
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams();
        lp.setMargins(0, 0, 0, dpAsPixels2);
        mSwipeRefreshLayout.setLayoutParams(lp);
    }


    /**
     * Requests up to 10 comments starting at the current list size, so paging is offset-based:
     * with 10 comments loaded, start is 10 and the next older batch comes back.
     * isFromLoadPreviosComment only changes the scrolling once the result arrives.
     */
    @SuppressLint("LongLogTag")
    public void getCommentListFromServer(Boolean isFromLoadPreviosComment) {
        try {
            isLoading = true;
            //fetch comments from server
            int size = 0;
            try {
                size = commentList.size();
                // The progress bar shows only for the first page, while later pages load behind
                // the visible list.
                if (size <= 0)
                    progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            RequestParams params = new RequestParams();
            params.add("uid", "" + Preferences.getUserId(getActivity()));
            params.add("count", "10");
            params.add("start", "" + size);
            params.add("content_id", content_id);

            // creating connection to the server
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // The callbacks below handle the response. The outer try only catches errors while the
            // request is built and sent.
            client.post(null, "http://comments.example/ugc//getComment", params, new JsonHttpResponseHandler() {
                @SuppressLint("LongLogTag")
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("getCommentListFromServer", "Success Response ::: " + String.valueOf(response));
                    // Drops the result when the fragment is no longer attached, before any view is
                    // touched.
                    if (!isAdded())
                        return;
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    try {
                        // Any response_code other than 200 is ignored here, leaving the list and
                        // view visibility as they were.
                        if ((response.getString("response_code")).equalsIgnoreCase("200")) {
                            try {
                                // The server total is pushed to the host activity, and a failure
                                // there does not stop the list update.
                                CommentSourceActivity.populateTotalCommentCount(response.getString("count"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // The first page is appended as it is. Later pages hold older comments
                            // and go in front.
                            if (commentList.size() == 0) {
                                commentList.addAll(DataParser.parseCommentData(response));
                            } else {
                                ArrayList<Comment> commentArray = DataParser.parseCommentData(response);
                                // Walks the batch backwards and inserts each item at index 0,
                                // which keeps the batch's own order. For batch [a, b, c] this
                                // gives c, then b c, then a b c ahead of the old items.
                                for (int k = commentArray.size() - 1; k >= 0; k--) {
                                    Comment comment = commentArray.get(k);
                                    commentList.add(0, comment);
                                }
                            }

                            // Switches between the empty-state text and the list after the merge.
                            if (commentList.size() == 0) {
                                textViewNoComments.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                textViewNoComments.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                            commentAdapter.notifyDataSetChanged();
                            try {
                                // On the first load, the scroll to the last, newest item is posted
                                // 100 ms later and is skipped when the adapter is empty.
                                if (isFromLoadPreviosComment) {
                                    recyclerView.smoothScrollToPosition(-10);
                                } else {
                                    recyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(recyclerView.getAdapter().getItemCount() > 0){
                                                recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                                            }

                                        }
                                    }, 100);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Log.e("count", "count " + response.getString("count") + " " + commentList.size());
                            // Load-previous shows only when at least 10 comments are listed and
                            // the server total is larger. With count 25, it shows when 10 are
                            // listed and hides when 25 are listed. A non-numeric count lands in
                            // the catch below.
                            if (commentList.size() >= 10) {
                                if (Integer.parseInt(response.getString("count")) > commentList.size()) {
                                    loadPreviousSection.setVisibility(View.VISIBLE);
                                } else {
                                    loadPreviousSection.setVisibility(View.GONE);
                                }

                            } else {
                                loadPreviousSection.setVisibility(View.GONE);
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    try {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        isLoading = false;
                        mNoInternetView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    try {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        isLoading = false;
                        mNoInternetView.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Picks the display name for a just-posted comment: the handler name, else the user name, else
     * a masked mobile number. The mask keeps characters 0-1, adds four asterisks and keeps
     * characters 6-9, so abcdefghij becomes ab****ghij. A number shorter than 10 characters throws
     * inside the try, and then the handler name read first is returned.
     */
    private String getName() {
        String str = Preferences.getUserHandlerName();
        try {
            if (Preferences.getUserHandlerName().equals("")) {
                str = Preferences.getUserName(getActivity());
                if (Preferences.getUserName(getActivity()).equals("")) {
                    str = Preferences.getMobileNumber(getActivity()).substring(0, 2) + "****" + Preferences.getMobileNumber(getActivity()).substring(6, 10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * SetComment callback that posts text for content_id with the text URL-encoded into the
     * params. Only one post runs at a time.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void sendCommentedTextToServer(String commentedText) {
        if (isSendCommentToServerInProgress)
            return;
        isSendCommentToServerInProgress = true;
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("content_id", content_id);
        try {
            params.add("comment", URLEncoder.encode(commentedText, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        progressBar.setVisibility(View.VISIBLE);
        // creating connection to the server
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The post waits up to 30 seconds, while the fetch sets no timeout of its own.
        client.setTimeout(30000);
        client.post(null, "http://comments.example/ugc//setComment", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("setComment", "Success " + String.valueOf(response));
                progressBar.setVisibility(View.GONE);
                isSendCommentToServerInProgress = false;
                try {
                    if ((response.getString("response_code")).equalsIgnoreCase("200")) {
                        try {
                            textViewNoComments.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Appends the comment locally instead of fetching again. It uses the
                            // server's comment_id, the same URL-encoded text that was sent, and
                            // getName as the author.
                            commentList.add(new Comment(Preferences.getProfileImageUrl(), "", getName(), String.valueOf(Preferences.getUserId(DONApplication.getInstance())), response.getString("comment_id"), URLEncoder.encode(commentedText, "UTF-8")));
                            // A size of one means the list was empty before, so a fresh adapter is
                            // set. Otherwise the existing adapter is notified.
                            if (commentList.size() == 1) {
                                commentAdapter = new CommentAdapter(getActivity(), commentList, content_id, userHandler_uid);
                                recyclerView.setAdapter(commentAdapter);
                            } else {
                                commentAdapter.notifyDataSetChanged();
                            }

                            // Jumps to the newly added comment at the end of the list.
                            recyclerView.scrollToPosition(commentList.size() - 1);

                            // The server's updated total goes to the host activity.
                            CommentSourceActivity.populateTotalCommentCount(response.getString("updatedCommentCount"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The app-wide refresh and the analytics event run even if the local
                        // update above threw.
                        DONApplication.getInstance().refreshUI();
                        DONApplication.getInstance().trackEvent("Comment", "Post", "");
                    } else if ((response.getString("response_code")).equalsIgnoreCase("400")) {
                        if (isAdded())
                            Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // Every failure overload clears the progress bar and the in-flight flag so a post can
            // be tried again.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressBar.setVisibility(View.GONE);
                isSendCommentToServerInProgress = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressBar.setVisibility(View.GONE);
                isSendCommentToServerInProgress = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressBar.setVisibility(View.GONE);
                isSendCommentToServerInProgress = false;
            }
        });
    }

    /**
     * This and the other empty SetComment callbacks are ignored by this fragment.
     */
    @Override
    public void refreshWinUI() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters when the view goes. onCreateView registers again if the view is recreated,
        // and onDestroy repeats the removal.
        DONApplication.getInstance().removePostCommentNotifier(this);
    }

    @Override
    public void updateLikeCount(String likeCount, String commentId) {

    }

    @Override
    public void updateCommentCount(String commentCount, String commentId) {

    }

    @Override
    public void showKeyboard(String commentId) {


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        DONApplication.getInstance().removePostCommentNotifier(this);
    }
}
