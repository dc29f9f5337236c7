package com.alnonor.offers.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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
import com.alnonor.offers.interfaces.DeleteChat;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-to-one chat with the user in the "userHandlerUid" extra: loads the conversation, polls for
 * new messages every 2 s, sends messages, and offers delete (selected messages), notifications
 * on/off, view profile and block/unblock. Opened for result 100 from the chat history, which is
 * told when unread messages were read and what the last message is.
 */
public class ChatActivity extends DONActivity {
    public static RecyclerView chatRecyclerView;
    /** Selected messages: list position to chat id, filled by ChatAdapter on long press. */
    public static Map<Integer, String> chatId = new HashMap<>();
    public static MenuItem chat_delete;
    public static String lastChatId = "";
    public static boolean isFetchChatInProcess = false;
    private static Activity mContext;

    private Toolbar toolbar;
    private EditText chatBox;
    private RelativeLayout sendChatLayout;
    private ProgressBar progressBar;
    private TextView textViewNoChat;
    private LinearLayout mNoInternetView;
    private TextView mTryAgainBtn;
    private ArrayList<ChatBean> chatList;
    private ChatAdapter chatAdapter;
    private Timer timer;
    private String userHandlerUid = "", userHandleName = "", userHandleImageURL = "";
    private String lastMsgSenderId = "";
    private int unreadMsgCount;
    private int position = -1;
    private boolean isFromNotification = false;
    private boolean isChatLoaded = false;
    private boolean hasReachedEndOfRecord = false;
    private boolean isLoadEarlierViewAdded = false;
    private boolean isNotificationOn = true;
    private String status = "Allowed";
    private String chatMessage = "";
    private String count = "20";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        chatRecyclerView = (RecyclerView) findViewById(R.id.chatRecyclerView);
        sendChatLayout = (RelativeLayout) findViewById(R.id.sendChatLayout);
        chatBox = (EditText) findViewById(R.id.chatBox);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textViewNoChat = (TextView) findViewById(R.id.textViewNoChat);
        mNoInternetView = (LinearLayout) findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) findViewById(R.id.try_again_btn);

        mContext = this;
        chatList = new ArrayList<ChatBean>();
        chatId.clear();
        lastChatId = "";
        isFetchChatInProcess = false;
        Intent intent = getIntent();
        if (intent != null) {
            userHandlerUid = intent.getStringExtra("userHandlerUid");
            userHandleName = intent.getStringExtra("userHandleName");
            userHandleImageURL = intent.getStringExtra("userHandleImageURL");
            if (intent.getStringExtra("lastMsgSenderId") != null) {
                lastMsgSenderId = intent.getStringExtra("lastMsgSenderId");
            }
            unreadMsgCount = intent.getIntExtra("unreadMsgCount", 0);
            position = intent.getIntExtra("position", -1);
            isFromNotification = intent.getBooleanExtra("isFromNotification", false);
        }
        init();
        chatRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        chatAdapter = new ChatAdapter(this, chatList, userHandlerUid, userHandleImageURL);
        chatRecyclerView.setAdapter(chatAdapter);
        if (Utils.isNetworkAvailable(ChatActivity.this)) {
            mNoInternetView.setVisibility(View.GONE);
            fetchChat(false, false);
        } else {
            mNoInternetView.setVisibility(View.VISIBLE);
        }
        sendChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or blank message is never sent.
                if (!chatBox.getText().toString().trim().equals("")) {
                    chatMessage = chatBox.getText().toString().trim();
                    chatBox.setText("");
                    sendChat();
                } else {
                    Toast.makeText(ChatActivity.this, R.string.chat_write_something, Toast.LENGTH_SHORT).show();
                }
            }
        });
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && !hasReachedEndOfRecord && !isLoadEarlierViewAdded) {
                        fetchChat(false, true);
                    }
                }
            }
        });
        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(ChatActivity.this)) {
                    mNoInternetView.setVisibility(View.GONE);
                    if (!isFetchChatInProcess) {
                        fetchChat(false, false);
                    }
                }
            }
        });
    }

    private void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + userHandleName + "</font>"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        chat_delete = menu.findItem(R.id.chat_delete);
        chat_delete.setVisible(chatId.size() > 0);
        menu.findItem(R.id.chat_notification).setChecked(isNotificationOn);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.chat_delete:
                DeleteChat deleteChat = chatAdapter;
                deleteChat.deleteChat();
                return true;
            case R.id.chat_options:
                View anchor = findViewById(R.id.chat_options);
                showPopup(anchor != null ? anchor : toolbar);
                return true;
            case R.id.chat_notification:
                setChatNotification(!isNotificationOn);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ChatActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isFetchChatInProcess) {
                            fetchChat(true, false);
                        }
                    }
                });
            }
        }, 2000, 2000);// poll every 2000 milliseconds
    }

    private void fetchChat(final boolean isFromTimer, final boolean isFromLoadPreviousComment) {
        isFetchChatInProcess = true;
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("uid2", userHandlerUid);
        if (isFromTimer) {
            // only the messages after the last one received; "0" while none was received yet
            params.add("lastChatId", lastChatId.isEmpty() ? "0" : lastChatId);
        } else {
            params.add("count", count);
            params.add("start", String.valueOf(chatList.size()));
        }
        if (chatList.size() == 0 && !isFromTimer) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (isFromLoadPreviousComment) {
            isLoadEarlierViewAdded = true;
            // null entry acts as the "loading earlier" placeholder row
            chatList.add(0, null);
            chatAdapter.notifyItemInserted(0);
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://fun.app-host.example/ugc//chat/box", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("fetchChat", "fetchChat Success " + response);
                progressBar.setVisibility(View.GONE);
                if (isFromLoadPreviousComment && chatList.size() > 0 && chatList.get(0) == null) {
                    chatList.remove(0);
                    chatAdapter.notifyItemRemoved(0);
                }
                isLoadEarlierViewAdded = false;
                try {
                    if (!response.getString("response_code").equalsIgnoreCase("200")) {
                        isFetchChatInProcess = false;
                        Toast.makeText(ChatActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (response.has("status")) {
                        status = response.getString("status");
                    }
                    int oldSize = chatList.size();
                    // parseChatData also keeps lastChatId and clears isFetchChatInProcess
                    ArrayList<ChatBean> newChats = DataParser.parseChatData(response, isFromTimer, isFromLoadPreviousComment);
                    isFetchChatInProcess = false;
                    if (isFromLoadPreviousComment) {
                        chatList.addAll(0, newChats);
                        chatAdapter.notifyItemRangeInserted(0, newChats.size());
                    } else if (newChats.size() > 0) {
                        chatList.addAll(newChats);
                        chatAdapter.notifyItemRangeInserted(oldSize, newChats.size());
                        chatRecyclerView.scrollToPosition(chatList.size() - 1);
                    }
                    if (!isFromTimer && response.has("count") && response.getInt("count") <= chatList.size()) {
                        hasReachedEndOfRecord = true;
                    }
                    textViewNoChat.setVisibility(chatList.size() == 0 ? View.VISIBLE : View.GONE);
                    if (!isFromTimer && !isFromLoadPreviousComment && !isChatLoaded) {
                        isChatLoaded = true;
                        if (unreadMsgCount > 0
                                && !lastMsgSenderId.equals(String.valueOf(Preferences.getUserId(DONApplication.getInstance())))
                                && position != -1) {
                            DONApplication.getInstance().markUnreadMsgsToRead(position);
                        }
                        startTimer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isFetchChatInProcess = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                fetchFailed(isFromLoadPreviousComment);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                fetchFailed(isFromLoadPreviousComment);
            }
        });
    }

    private void fetchFailed(boolean isFromLoadPreviousComment) {
        isLoadEarlierViewAdded = false;
        isFetchChatInProcess = false;
        progressBar.setVisibility(View.GONE);
        if (isFromLoadPreviousComment && chatList.size() > 0 && chatList.get(0) == null) {
            chatList.remove(0);
            chatAdapter.notifyItemRemoved(0);
        }
        if (chatList.size() <= 0) {
            mNoInternetView.setVisibility(View.VISIBLE);
        }
    }

    private void appendInArrayInternally() {
        try {
            String fullDate = new SimpleDateFormat("MMMM dd, yyyy").format(new Date());
            String time = new SimpleDateFormat("hh:mm a").format(new Date());
            textViewNoChat.setVisibility(View.GONE);
            chatList.add(new ChatBean("", time, fullDate,
                    String.valueOf(Preferences.getUserId(DONApplication.getInstance())),
                    URLEncoder.encode(chatMessage, "UTF-8"), userHandlerUid, false));
            chatAdapter.notifyItemInserted(chatList.size() - 1);
            chatRecyclerView.scrollToPosition(chatList.size() - 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void sendChat() {
        appendInArrayInternally();
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("uid2", userHandlerUid);
        try {
            params.add("message", URLEncoder.encode(chatMessage, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://fun.app-host.example/ugc//chat/send", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (!response.getString("response_code").equalsIgnoreCase("200")) {
                        Toast.makeText(ChatActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(ChatActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setChatNotification(final boolean on) {
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("uid2", userHandlerUid);
        params.add("flag", on ? "1" : "0");
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://fun.app-host.example/ugc//chat/notification", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        isNotificationOn = on;
                        supportInvalidateOptionsMenu();
                    }
                    Toast.makeText(ChatActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showPopup(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.chat_settings_menu);
        if (status.equalsIgnoreCase("Allowed")) {
            popup.getMenu().findItem(R.id.block).setVisible(true);
        } else if (status.equalsIgnoreCase("Blocked")) {
            popup.getMenu().findItem(R.id.unblock).setVisible(true);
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

    private void allowBlockUserForChat(final String from) {
        RequestParams params = new RequestParams();
        params.add("request_uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("blocked_uid", userHandlerUid);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        String API_URL;
        if (from.equalsIgnoreCase("allow")) {
            API_URL = "http://fun.app-host.example/ugc//chat/allow";
        } else {
            API_URL = "http://fun.app-host.example/ugc//chat/block";
        }
        client.post(null, API_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        if (from.equalsIgnoreCase("allow")) {
                            status = "Allowed";
                            Toast.makeText(ChatActivity.this, getResources().getString(R.string.toast_unblocked), Toast.LENGTH_LONG).show();
                        } else {
                            status = "Blocked";
                            Toast.makeText(ChatActivity.this, getResources().getString(R.string.toast_blocked), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ChatActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void stopTimer() {
        isFetchChatInProcess = false;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // polling stops while the screen is hidden and starts again once the chat was loaded
        if (isChatLoaded) {
            startTimer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        try {
            if (position > -1) {
                String msg = "";
                if (chatList.size() > 0 && chatList.get(chatList.size() - 1) != null) {
                    msg = chatList.get(chatList.size() - 1).getChat_message();
                    if (chatList.get(chatList.size() - 1).getSender_id().equals("" + Preferences.getUserId(this))) {
                        msg = "You: " + msg;
                    }
                }
                DONApplication.getInstance().updateLastSentMessageText(position, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFromNotification) {
            startActivity(new Intent(this, ChatHistoryActivity.class));
        } else {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    public static void finishPage() {
        try {
            mContext.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
