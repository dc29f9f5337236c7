/*
 * Shows one discussion topic as a scrolling chat. onCreate reads the topic id, topic name and a
 * message id from the launching Intent, sets up the toolbar and RecyclerView, then calls
 * fetchDiscussion for the newest page. The first successful page starts a Timer that polls
 * fetchDiscussion every two seconds for new messages, and scrolling to the top fetches older pages
 * into the front of the same chatList. Sending a message appends it to chatList locally before it
 * is posted. onPause cancels the Timer, and onResume or onActivityResult builds a new one.
 */
package com.alnonor.offers.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.DONActivity;
import com.alnonor.offers.activities.HandlerProfileActivity;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static views and mContext are overwritten by every onCreate, so the static methods
 * showKeyboard and finishPage always act on whichever instance was created last.
 */
public class DiscussionActivity extends DONActivity {
    private LinearLayoutManager mLayoutManager;
    private static EditText chatBox;
    private static TextView handler_name;
    private RelativeLayout sendChatLayout;
    /**
     * Backing list shared with DiscussionAdapter, oldest message first and newest at the end.
     * While an earlier page is loading, index 0 holds a null placeholder row.
     */
    private ArrayList<ChatBean> chatList;
    public static RecyclerView chatRecyclerView;
    /**
     * Seeded from the MESSAGE_ID extra. Timer polls send it as lastMsgId once chatList has
     * entries.
     */
    public static String lastMessageId;
    private Toolbar toolbar;
    private DiscussionAdapter discussionAdapter;
    private ProgressBar progressBar;
    private TextView textViewNoChat;
    private Timer timer;
    /**
     * Set when onPause cancels the Timer, so onResume knows a new Timer is needed. A cancelled
     * java.util.Timer cannot accept new tasks.
     */
    private boolean timerPaused = false;
    private LinearLayout mNoInternetView;
    private TextView mTryAgainBtn;
    private String userHandlerUid = "", userHandleName = "", userHandleImageURL = "";
    private String chatMessage = "";
    private int unreadMsgCount;
    private String lastMsgSenderId = "";
    /**
     * True while the placeholder row sits at index 0. It stops the scroll listener from asking for
     * another earlier page while one is loading.
     */
    private Boolean isLoadEarlierViewAdded = false;
    /**
     * Set once the server's count equals chatList.size(). After that, reaching the top no longer
     * requests older pages.
     */
    private Boolean hasReachedEndOfRecord = false;
    private Boolean isFromNotification = false;
    private static TextView semicolon;
    /**
     * Block state taken from the fetch response or from a successful block or allow call.
     * showPopup uses it to choose between the Block and Unblock menu items.
     */
    private String status = "Allowed";
    /**
     * Index passed to DONApplication's unread and last-message methods. While it is -1, unread
     * marking is skipped and onDestroy passes an empty last-message text.
     */
    private int position = -1;
    private static Activity mContext;
    /**
     * Guard against overlapping fetches. It is set at the start of fetchDiscussion and cleared on
     * failure, on a non-200 response, and in onPause and onDestroy. Timer ticks and tryAgain skip
     * fetching while it is set.
     */
    public static Boolean isFetchChatInProcess = false;
    /**
     * Sent with the next outgoing message only; sendChat clears it right after building the
     * request.
     */
    public static String replied_to_uid = "";
    int newMessageCount = 0;
    /**
     * Page size sent with every non-timer fetch, together with start set to chatList.size().
     */
    String count = "20";
    private String topicId = "";
    private String topicName = "";
    /**
     * Intent extra keys read in onCreate.
     */
    public static String TOPIC_ID = "topic_id";
    public static String TOPIC_NAME = "topic_name";
    public static String MESSAGE_ID = "message_id";
    private AdView mAdView;
    /**
     * Toggled by the chat box watcher each time the box becomes empty; see afterTextChanged.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion);
        overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
        // Keeps the screen on while this window is shown, so the screen timing out does not pause
        // the activity and stop the polling.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        chatRecyclerView = (RecyclerView) findViewById(R.id.chatRecyclerView);

        sendChatLayout = (RelativeLayout) findViewById(R.id.sendChatLayout);
        chatBox = (EditText) findViewById(R.id.chatBox);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textViewNoChat = (TextView) findViewById(R.id.textViewNoChat);
        mNoInternetView = (LinearLayout) findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) findViewById(R.id.try_again_btn);
        handler_name = (TextView) findViewById(R.id.handler_name);
        semicolon = (TextView) findViewById(R.id.semicolon);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mContext = this;
        chatList = new ArrayList<ChatBean>();
        // Reset before the Intent is read so a value left by an earlier instance is not reused.
        // getStringExtra returns null when the extra is absent.
        lastMessageId = "";
        Intent intent = getIntent();
        if (intent != null) {
            topicId = intent.getStringExtra(TOPIC_ID);
            topicName = intent.getStringExtra(TOPIC_NAME);
            lastMessageId = intent.getStringExtra(MESSAGE_ID);
        }
        // Created here but only scheduled by startTimer, after the first page loads successfully.
        timer = new Timer();
        // Must run after the extras are read, because it puts topicName into the toolbar title.
        init();
        mLayoutManager = new WrapContentLinearLayoutManager(this);
        chatRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is attached before the first fetch, because the fetch callbacks send it
        // insert and remove notifications.
        setupRecyclerView();
        // Without a network the no-internet view is shown and nothing is fetched until tryAgain
        // succeeds.
        if (Utils.isNetworkAvailable(DiscussionActivity.this)) {
            mNoInternetView.setVisibility(View.GONE);
            fetchDiscussion(false, false);
        } else {
            mNoInternetView.setVisibility(View.VISIBLE);
        }
        sendChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input is refused with a toast. When the reply prefix is visible, the
                // handler name is wrapped in a coloured font tag and put before the text, e.g.
                // name X and text hi become the tagged "X :" followed by " hi". The result is
                // stored in the chatMessage field, where sendChat and appendInArrayInternally read
                // it.
                if (!chatBox.getText().toString().trim().equals("")) {
                    String chatMessage = "";
                    if (handler_name.getVisibility() == View.VISIBLE) {
                        String handlerName = "<font color='#00bfff'> " + handler_name.getText() + " : </font>";
                        chatMessage = handlerName + " " + chatBox.getText().toString().trim();
                    } else {
                        chatMessage = chatBox.getText().toString().trim();
                    }
                    DiscussionActivity.this.chatMessage = chatMessage;
                    // Clearing the box here fires afterTextChanged with an empty box, which
                    // toggles flag.
                    chatBox.setText("");
                    DiscussionActivity.this.sendChat();
                } else {
                    Toast.makeText(DiscussionActivity.this, R.string.write_something_to_initiate_debate, Toast.LENGTH_SHORT).show();
                }
            }
        });
        chatBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Only an empty box changes anything. Starting from flag true, the first
                    // emptying just sets flag to false and leaves the reply prefix shown. The next
                    // emptying sets it back to true and hides the prefix, and so on alternately.
                    // Edits that leave text in the box do nothing.
                    int val = chatBox.getText().toString().length();
                    if (val == 0 && flag == true) {
                        flag = false;
                    } else if (val == 0) {
                        flag = true;

                        if (handler_name.getVisibility() == View.VISIBLE) {

                            handler_name.setVisibility(View.GONE);
                            semicolon.setVisibility(View.GONE);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A negative dy means the user is scrolling up. An earlier page is requested only
                // when the first row is completely visible, more records remain and no placeholder
                // is already loading.
                if (dy < 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (visibleItemIndex == 0 && !hasReachedEndOfRecord && !isLoadEarlierViewAdded) {
                        fetchDiscussion(false, true);
                    }

                }
            }
        });
        // addOnLayoutChangeListener requires API level 11.
        if (Build.VERSION.SDK_INT >= 11) {
            chatRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // A shrinking bottom edge, as when the soft keyboard opens, schedules a scroll
                    // to the last row after 100 ms so the newest messages stay in view. Any
                    // exception, for example from a missing adapter, is printed and ignored.
                    if (bottom < oldBottom) {
                        chatRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    chatRecyclerView.scrollToPosition(chatRecyclerView.getAdapter().getItemCount() - 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 100);
                    }
                }
            });
        }
        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen with the reverse slide animation; other items
        // go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns -1 when no row is completely visible, for example before the list has been laid out.
     */
    private int getLastCompleteVisibleItemIndex() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) chatRecyclerView.getLayoutManager();
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }

    /**
     * Retries the first-page fetch only when the network is back and no fetch is running.
     * Otherwise the no-internet view is shown again.
     */
    public void tryAgain() {
        if (Utils.isNetworkAvailable(DiscussionActivity.this)) {
            mNoInternetView.setVisibility(View.GONE);
            if (!isFetchChatInProcess) {
                fetchDiscussion(false, false);
            }
        } else {
            mNoInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static so that other classes can start a reply. It uses the static views and mContext of the
     * last created instance, so it only works after an onCreate. Showing handler_name makes the
     * send click prefix the next message with that name. The keyboard opens for whichever view
     * holds focus after requestFocus, and exceptions are printed and ignored.
     */
    public static void showKeyboard(String userHandlerName) {
        try {
            handler_name.setVisibility(View.VISIBLE);
            handler_name.setText(userHandlerName);
            semicolon.setVisibility(View.VISIBLE);

            chatBox.requestFocus();
            View view = mContext.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title text is topicName wrapped in a font tag that uses the resource colour,
        // rendered through Html.fromHtml.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + topicName + "</font>"));
    }

    private void setupRecyclerView() {
        // The adapter receives the same list reference, so the screen updates only through the
        // changes made to chatList followed by the matching notify calls.
        discussionAdapter = new DiscussionAdapter(this, chatList, topicId);
        chatRecyclerView.setAdapter(discussionAdapter);
    }

    /**
     * Schedules a task on the current Timer that runs at once and then every 2000 ms. Timer
     * threads must not touch views, so each tick moves to the UI thread and fetches new messages
     * only when no fetch is running. Scheduling on a cancelled Timer throws IllegalStateException,
     * which is why onResume and onActivityResult create a new Timer first.
     */
    private void startTimer() {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                DiscussionActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isFetchChatInProcess) {
                            DiscussionActivity.this.fetchDiscussion(true, false);
                        }
                    }
                });
            }
        }, 0, 2000);// poll every 2000 milliseconds
    }

    /**
     * Runs in one of three modes, all working on chatList. With both flags false it loads the
     * first page. With isFromTimer it polls for newer messages, which are appended at the end.
     * With isFromLoadPreviousComment it loads an earlier page, which is prepended at index 0.
     */
    private void fetchDiscussion(final Boolean isFromTimer, final Boolean isFromLoadPreviousComment) {
        isFetchChatInProcess = true;
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("topic_id", topicId);
        try {
            // Polls send lastMsgId only once messages are loaded and an id is known. Any exception
            // while checking, such as a null id, is caught, and the parameter is simply left out.
            if (isFromTimer && chatList.size() > 0 && !(lastMessageId.isEmpty())) {
                params.add("lastMsgId", lastMessageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Non-timer fetches page by offset. With 20 messages loaded, an earlier-page request sends
        // count 20 and start 20. start is read before the placeholder below is added, so it counts
        // real messages only.
        if (!isFromTimer) {
            params.add("count", count);
            params.add("start", String.valueOf(chatList.size()));
        }
        try {
            // An empty first load shows the full-screen spinner. An earlier-page load instead
            // inserts the null placeholder row at the top and scrolls to it.
            if (chatList.size() == 0 && !isFromTimer) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (isFromLoadPreviousComment) {
                isLoadEarlierViewAdded = true;
                // null entry acts as the "loading earlier" placeholder row
                chatList.add(0, null);
                discussionAdapter.notifyItemInserted(0);
                chatRecyclerView.scrollToPosition(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each call builds its own client with ports 80 and 443 and a 30-second timeout.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://api.chat.example/ugc//discussion/box", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("fetchChat", "fetchChat Success " + response);
                try {
                    progressBar.setVisibility(View.GONE);
                    // The placeholder is removed before parsing so the new rows land at index 0
                    // rather than behind the null entry.
                    if (isFromLoadPreviousComment && chatList.size() > 0) {
                        chatList.remove(0);
                        discussionAdapter.notifyItemRemoved(0);
                    }
                    isLoadEarlierViewAdded = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        try {
                            if (response.has("status")) {
                                status = response.getString("status");
                            }
                            // The item count and the last completely visible row are captured
                            // before the list changes. After the insert they show whether the user
                            // was at the bottom.
                            int previousSize = chatRecyclerView.getAdapter().getItemCount();
                            int previousLastVisible = getLastCompleteVisibleItemIndex();
                            // Only polls on a list that is already populated add to
                            // newMessageCount.
                            if (chatList.size() > 0 && isFromTimer) {
                                if (response.has("data")) {
                                    if (response.getJSONArray("data").length() > 0) {
                                        newMessageCount = newMessageCount + response.getJSONArray("data").length();
                                    }
                                }
                            }
                            int oldSize = chatList.size();

                            // Prepending from the last parsed item backwards keeps the order.
                            // Parsed [a, b, c] puts c at index 0, then b before it, then a, so the
                            // list starts a, b, c followed by the messages loaded earlier.
                            if (isFromLoadPreviousComment) {
                                ArrayList<ChatBean> prevChatList = DataParser.parseDiscussionData(response, isFromTimer, isFromLoadPreviousComment);
                                for (int i = prevChatList.size() - 1; i >= 0; i--) {
                                    chatList.add(0, prevChatList.get(i));
                                }
                            } else {
                                chatList.addAll(DataParser.parseDiscussionData(response, isFromTimer, isFromLoadPreviousComment));
                            }

                            // The end is reached when the response's count equals the number of
                            // loaded messages, e.g. 45 after pages of 20, 20 and 5.
                            if (response.has("count")) {
                                if (response.getInt("count") == chatList.size()) {
                                    hasReachedEndOfRecord = true;
                                }
                            }

                            if (chatList.size() == 0) {
                                textViewNoChat.setVisibility(View.VISIBLE);
                                chatRecyclerView.setVisibility(View.GONE);
                            } else {
                                textViewNoChat.setVisibility(View.GONE);
                                chatRecyclerView.setVisibility(View.VISIBLE);
                            }
                            // Only a first-page fetch marks unread messages as read and starts
                            // polling, so polls begin after the initial list is shown. A
                            // successful tryAgain fetch also reaches this point and schedules
                            // another task on the same Timer.
                            if (!isFromTimer && !isFromLoadPreviousComment) {
                                if (unreadMsgCount > 0
                                        && !lastMsgSenderId.equals(String.valueOf(Preferences.getUserId(DONApplication.getInstance())))
                                        && position != -1) {
                                    DONApplication.getInstance().markUnreadMsgsToRead(position);
                                }
                                startTimer();
                            }

                            int newSize = chatList.size();

                            // Each notification matches where the rows went. Polls notify the
                            // appended range, earlier pages notify the range at index 0, and the
                            // first page triggers a full refresh and a jump to the newest message.
                            if (newSize - oldSize != 0) {
                                if (isFromTimer) {
                                    discussionAdapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
                                    if (chatRecyclerView.getAdapter().getItemCount() > 0) {
                                        // Polls follow new messages only when the user was already
                                        // at the bottom. With 30 rows and row 29 completely
                                        // visible, the view jumps to the new last row; if row 10
                                        // was the last visible, it stays put.
                                        if (previousLastVisible == previousSize - 1) {
                                            chatRecyclerView.scrollToPosition(chatRecyclerView.getAdapter().getItemCount() - 1);
                                        } else if (newMessageCount > 0) {
                                        }
                                    }
                                } else if (isFromLoadPreviousComment) {

                                    discussionAdapter.notifyItemRangeInserted(0, newSize - oldSize);
                                } else {
                                    discussionAdapter.notifyDataSetChanged();
                                    if (chatRecyclerView.getAdapter().getItemCount() > 0) {
                                        chatRecyclerView.scrollToPosition(chatRecyclerView.getAdapter().getItemCount() - 1);
                                    }
                                }
                                try {
                                    if (chatRecyclerView.getAdapter().getItemCount() > 0) {
                                        if (isFromLoadPreviousComment) {

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-200 response releases the fetch guard and shows the server's
                        // message. The spinner and placeholder were already cleared above.
                        isFetchChatInProcess = false;
                        Toast.makeText(DiscussionActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // All three failure overloads do the same cleanup. They release the fetch guard and
            // the placeholder flag, hide the spinner, show the no-internet view if nothing is
            // loaded, and drop the placeholder row of an earlier-page request.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("fetchChat", "fetchChat onFailure1 " + responseString);
                try {
                    isLoadEarlierViewAdded = false;
                    isFetchChatInProcess = false;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (chatList.size() <= 0) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                    if (isFromLoadPreviousComment && chatList.size() > 0) {
                        chatList.remove(0);
                        discussionAdapter.notifyItemRemoved(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("fetchChat", "fetchChat onFailure2 " + errorResponse);
                try {
                    isLoadEarlierViewAdded = false;
                    isFetchChatInProcess = false;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (chatList.size() <= 0) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                    if (isFromLoadPreviousComment && chatList.size() > 0) {
                        chatList.remove(0);
                        discussionAdapter.notifyItemRemoved(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("fetchChat", "fetchChat onFailure3 " + errorResponse);
                try {
                    isLoadEarlierViewAdded = false;
                    isFetchChatInProcess = false;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (chatList.size() <= 0) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                    if (isFromLoadPreviousComment && chatList.size() > 0) {
                        chatList.remove(0);
                        discussionAdapter.notifyItemRemoved(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds the outgoing message to the end of chatList before the server replies. It is stamped
     * with the device's current date and time, the current user's id, and the message URL-encoded
     * the same way as in the send request; the time pattern ends with a newline. It then notifies
     * the adapter, scrolls to the new row and clears the reply prefix and input through refreshUI.
     */
    private void appendInArrayInternally() {

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
            String fullDate = sdf.format(new Date());
            SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a\n");
            String timerate = sdfTime.format(new Date());
            textViewNoChat.setVisibility(View.GONE);
            chatRecyclerView.setVisibility(View.VISIBLE);
            chatList.add(new ChatBean("",
                    timerate,
                    fullDate,
                    String.valueOf(Preferences.getUserId(DONApplication.getInstance())),
                    URLEncoder.encode(chatMessage, "UTF-8"),
                    userHandlerUid, false, "0", "0"));
            discussionAdapter.notifyItemInserted(chatList.size() - 1);
            chatRecyclerView.scrollToPosition(chatList.size() - 1);
            refreshUI();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called after the send click has set chatMessage. The local row is added first so it
     * appears at once. replied_to_uid is sent once and cleared whether or not the post succeeds. A
     * failed post only shows a toast, and the locally added row stays in chatList.
     */
    private void sendChat() {
        appendInArrayInternally();
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("topic_id", topicId);
        if (!replied_to_uid.isEmpty()) {
            params.add("replied_to_uid", replied_to_uid);
        }
        replied_to_uid = "";
        try {
            params.add("message", URLEncoder.encode(chatMessage, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://api.chat.example/ugc//discussion/send", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(DiscussionActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(DiscussionActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(DiscussionActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Hides the reply prefix and empties the input after a message has been queued; exceptions are
     * printed and ignored.
     */
    private void refreshUI() {
        try {
            handler_name.setVisibility(View.GONE);
            semicolon.setVisibility(View.GONE);
            chatBox.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes Block visible when status is Allowed and Unblock when it is Blocked, compared without
     * regard to case. With any other status, this code makes neither item visible.
     */
    private void showPopup(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.chat_settings_menu);
        if (!status.isEmpty()) {
            if (status.equalsIgnoreCase("Allowed")) {
                popup.getMenu().findItem(R.id.block).setVisible(true);
            } else if (status.equalsIgnoreCase("Blocked")) {
                popup.getMenu().findItem(R.id.unblock).setVisible(true);
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.viewProfile:
                        openHandlerProfilePage();
                        return true;
                    case R.id.unblock:
                        allowBlockUserForChat("allow");
                        return true;
                    case R.id.block:
                        allowBlockUserForChat("block");
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * Closes any open profile page through its static finishPage first. It then starts a profile
     * page for userHandlerUid with request code 100, which onActivityResult uses to restart
     * polling after onPause stopped it.
     */
    private void openHandlerProfilePage() {
        try {
            HandlerProfileActivity.finishPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, HandlerProfileActivity.class);
        intent.putExtra("UID", userHandlerUid);
        startActivityForResult(intent, 100);
    }

    /**
     * The value "allow" posts to the allow endpoint, and any other value posts to the block
     * endpoint. Only a 200 response_code updates status and shows a toast; other codes show the
     * server message, and transport failures are ignored.
     */
    private void allowBlockUserForChat(final String from) {
        RequestParams params = new RequestParams();
        params.add("request_uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("blocked_uid", userHandlerUid);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        String API_URL;
        if (from.equalsIgnoreCase("allow")) {
            API_URL = "http://api.chat.example/ugc//chat/allow";
        } else {
            API_URL = "http://api.chat.example/ugc//chat/block";
        }
        client.post(null, API_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("allowBlockUserForChat", "allowBlockUserForChat Success " + response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        if (from.equalsIgnoreCase("allow")) {
                            status = "Allowed";
                            Toast.makeText(DiscussionActivity.this, getResources().getString(R.string.toast_unblocked), Toast.LENGTH_LONG).show();
                        } else {
                            status = "Blocked";
                            Toast.makeText(DiscussionActivity.this, getResources().getString(R.string.toast_blocked), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(DiscussionActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling, then reports the list's last message to DONApplication for position,
        // prefixed with "You: " when the current user sent it, e.g. "You: hi". With position -1 or
        // an empty list, an empty string is passed instead.
        isFetchChatInProcess = false;
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (position > -1&&chatList.size()>0) {
                String msg = chatList.get(chatList.size() - 1).getChat_message();
                if(chatList.get(chatList.size() - 1).getSender_id().equals(""+Preferences.getUserId(this))){
                    msg = "You: "+msg;
                }
                DONApplication.getInstance().updateLastSentMessageText(position,msg);
            }else {
                DONApplication.getInstance().updateLastSentMessageText(position,"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops the ticks while the activity is hidden, and timerPaused tells onResume
        // that a new Timer is needed. The guard is cleared so the next fetch is not blocked by a
        // request that was in flight.
        isFetchChatInProcess = false;
        try {
            if (timer != null) {
                timer.cancel();
                timerPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts polling only after onPause has cancelled the Timer. On first launch, polling is
        // started by the first successful fetch instead.
        if (timerPaused) {
            timerPaused = false;
            timer = new Timer();
            startTimer();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When isFromNotification is set, leaving opens ChatHistoryActivity; otherwise it plays
        // the reverse slide animation.
        if (isFromNotification) {
            Intent intent = new Intent(this, ChatHistoryActivity.class);
            startActivity(intent);
        } else {
            overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_right_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //requestcode 100 for HandlerProfileActivity
        if (requestCode == 100) {
            // onActivityResult runs before onResume, so clearing timerPaused here keeps onResume
            // from starting a second Timer.
            timerPaused = false;
            timer = new Timer();
            startTimer();
        }
    }

    /**
     * Closes the most recently created instance through the static mContext. Exceptions, such as
     * when no instance exists yet, are printed and ignored.
     */
    public static void finishPage() {
        try {
            mContext.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
