/*
 * Shows the signed-in user's chat conversations in a paged, pull-to-refresh list, and lets the
 * user search for other users from the toolbar. onCreate wires the views and listeners, then
 * fetchChatHIstory posts the user id with a start offset and page size and appends the parsed
 * ChatBean rows to the chats list that ChatHistoryAdapter renders. Scrolling to the bottom
 * requests the next page, while swipe-refresh requests from offset zero and replaces the list.
 * When no chats come back, fetchChatWithNearByPeople fills a two-column grid instead. Search text
 * of three or more characters goes to getSearchResult, whose results fill a second list that
 * replaces the history while the search action is expanded.
 */
package com.alnonor.offers.chat;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.DONActivity;
import com.alnonor.offers.adapters.FunHandlerSearchAdapter;
import com.alnonor.offers.beans.FollowDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Chat so the application can push row updates by position, and OnQueryTextListener so
 * the toolbar SearchView drives the user search.
 */
public class ChatHistoryActivity extends DONActivity implements Chat, SearchView.OnQueryTextListener {

    private Toolbar toolbar;
    private RecyclerView chatHistoryRecyclerView, searchResultRecyclerView;
    private ProgressBar progressBar;
    /**
     * Rows shown by ChatHistoryAdapter; the same list is mutated here and the adapter is then
     * notified. While isLoadEarlierViewAdded is true the last element is a null loading row, so
     * code reading items by position must allow for it.
     */
    private ArrayList<ChatBean> chats;
    private ChatHistoryAdapter chatHistoryAdapter;
    private TextView textViewNoChat;
    /**
     * hasReachedEndOfRecord stops scroll paging once a short page arrives. isLoadEarlierViewAdded
     * means the null loading row is present and a page request is in flight, which blocks further
     * scroll and refresh requests. isFromRefreshLayout makes the next request start at 0 and clear
     * the list on success.
     */
    private boolean hasReachedEndOfRecord = false, isLoadEarlierViewAdded = false, isFromRefreshLayout = false;
    private LinearLayout mNoInternetView;
    private TextView mTryAgainBtn;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public static String gaTrackingPage = "";
    private List<FollowDetails> searchResultList;
    private FunHandlerSearchAdapter funHandlerSearchAdpater;
    /**
     * Page size sent with every history and nearby request; it is also compared with the returned
     * array length to detect the last page.
     */
    int count = 15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);

        // Paired with removeChatNotifier in onDestroy; between the two calls the application may
        // call markUnreadMsgToRead or updateLastSentMessage on this instance.
        DONApplication.getInstance().addChatNotifier(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        chatHistoryRecyclerView = (RecyclerView) findViewById(R.id.chatHistoryRecyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textViewNoChat = (TextView) findViewById(R.id.textViewNoChat);
        mNoInternetView = (LinearLayout) findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) findViewById(R.id.try_again_btn);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_blue_dark);
        searchResultRecyclerView = (RecyclerView) findViewById(R.id.searchResultRecyclerView);

        // Both lists must exist before setupRecyclerView, because the adapters are constructed
        // with them.
        chats = new ArrayList<>();
        searchResultList = new ArrayList<>();
        init();
        setupRecyclerView();


        // The first load runs only when a network is available; otherwise the no-internet view
        // stays up until tryAgain succeeds.
        if (Utils.isNetworkAvailable(this)) {
            mNoInternetView.setVisibility(View.GONE);
            fetchChatHIstory(false);
        } else {
            mNoInternetView.setVisibility(View.VISIBLE);
        }

        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain();
            }
        });

        chatHistoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging, so scrolling back up never fires a
                // request.
                if (dy > 0) {
                    // The cast requires the layout manager set in setupRecyclerView to be a
                    // LinearLayoutManager.
                    int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    // Fires when the last row is fully visible. For example, with 15 rows loaded,
                    // position 14 coming fully into view requests the next page with start=15.
                    if (lastVisiblePosition == recyclerView.getAdapter().getItemCount() - 1) {
                        // Skipped when the server already returned a short page, or when a
                        // load-more request is still pending.
                        if (!hasReachedEndOfRecord && !isLoadEarlierViewAdded)
                            fetchChatHIstory(true);
                    }
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from zero, so paging may resume after it even if the end had
                // been reached.
                hasReachedEndOfRecord = false;
                // A refresh is refused while a load-more is running, so the list is not cleared
                // under the pending request; the else branch stops the spinner, which the widget
                // starts on its own.
                if (Utils.isNetworkAvailable(ChatHistoryActivity.this) && !isLoadEarlierViewAdded) {
                    mNoInternetView.setVisibility(View.GONE);
                    isFromRefreshLayout = true;
                    fetchChatHIstory(false);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * Called from the no-internet view's button; it repeats the network check before fetching from
     * the current offset.
     */
    public void tryAgain() {
        if (Utils.isNetworkAvailable(this)) {
            mNoInternetView.setVisibility(View.GONE);
            fetchChatHIstory(false);
        } else {
            mNoInternetView.setVisibility(View.VISIBLE);
        }
    }


    private void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getColor returns a packed int, so the font tag's color attribute is written as that
        // decimal number.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + getResources().getString(R.string.chat_history) + "</font>"));
    }

    private void setupRecyclerView() {
        chatHistoryRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        chatHistoryAdapter = new ChatHistoryAdapter(this, chats);
        chatHistoryRecyclerView.setAdapter(chatHistoryAdapter);

        searchResultRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        funHandlerSearchAdpater = new FunHandlerSearchAdapter(this, searchResultList, true);
        searchResultRecyclerView.setAdapter(funHandlerSearchAdpater);
    }


    /**
     * isFromLoadEarlierChats is true only for scroll-triggered paging. The offset is the current
     * row count, read before any loading row is added; for example, 30 loaded rows give start=30,
     * count=15. A refresh always sends start=0.
     */
    private void fetchChatHIstory(Boolean isFromLoadEarlierChats) {
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("count", "" + count);
        if (isFromRefreshLayout)
            params.add("start", "0");
        else
            params.add("start", String.valueOf(chats.size()));

        try {
            // Chooses the loading feedback. A refresh shows only the swipe spinner, an empty list
            // shows the central progress bar, and load-more appends the null loading row. The
            // else-if belongs to the inner if, so none of this runs during a refresh.
            if (!isFromRefreshLayout)
                if (chats.size() <= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (isFromLoadEarlierChats) {
                    isLoadEarlierViewAdded = true;
                    // a null item stands for the loading row at the end of the list
                    chats.add(null);
                    chatHistoryAdapter.notifyItemInserted(chats.size() - 1);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The client is built with the HTTP and HTTPS ports 80 and 443 and a 30 second timeout.
        // The callbacks update views directly, relying on loopj delivering them on the thread that
        // sent the request, here the main thread.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://api.social-app.example/ugc//chat/history", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("fetchChatHIstory", "fetchChatHIstory Success " + response);
                try {
                    progressBar.setVisibility(View.GONE);
                    // The loading row is removed before the new page is appended, so the null
                    // never ends up in the middle of the list; this assumes the last element is
                    // that row.
                    if (isFromLoadEarlierChats) {
                        if (chats.size() > 0) {
                            chats.remove(chats.size() - 1);
                            chatHistoryAdapter.notifyItemRemoved(chats.size());
                        }
                    }
                    // Cleared on every successful reply, re-enabling scroll paging and refresh.
                    isLoadEarlierViewAdded = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Success is judged by the body's response_code string, not the HTTP status;
                    // any other code leaves the list untouched but still stops the refresh spinner
                    // below.
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        try {
                            // A refresh replaces the whole list, and the adapter is told before
                            // the new rows are inserted.
                            if (isFromRefreshLayout) {
                                chats.clear();
                                chatHistoryAdapter.notifyDataSetChanged();
                            }
                            // The end-of-records check runs only when rows were already present,
                            // so a first page or a refresh (just cleared) never sets it. For
                            // example, a second page of 7 items, fewer than 15, sets the flag and
                            // stops further scroll requests.
                            if (chats.size() > 0) {
                                if (response.has("data")) {
                                    if (response.getJSONArray("data").length() == 0 || response.getJSONArray("data").length() < count)
                                        hasReachedEndOfRecord = true;
                                }
                            }
                            // The old size lets only the new range be announced: 15 existing rows
                            // plus 7 parsed gives notifyItemRangeInserted(15, 7).
                            int oldSize = chats.size();
                            chats.addAll(DataParser.parseChatHistoryData(response));
                            // With no conversations at all, the empty message replaces the list
                            // and nearby people are offered instead.
                            if (chats.size() == 0) {
                                textViewNoChat.setVisibility(View.VISIBLE);
                                textViewNoChat.setText(getResources().getString(R.string.no_conversion_yet));
                                chatHistoryRecyclerView.setVisibility(View.GONE);
                                fetchChatWithNearByPeople();
                            } else {
                                textViewNoChat.setVisibility(View.GONE);
                                chatHistoryRecyclerView.setVisibility(View.VISIBLE);
                            }

                            // The empty case falls back to a full refresh notification, since
                            // there is no range to insert.
                            if (chats.size() != 0)
                                chatHistoryAdapter.notifyItemRangeInserted(oldSize, chats.size() - oldSize);
                            else
                                chatHistoryAdapter.notifyDataSetChanged();

                            // After a refresh the list starts again at its first row.
                            if (isFromRefreshLayout) {
                                chatHistoryRecyclerView.scrollToPosition(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                try {
                    isLoadEarlierViewAdded = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;

                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);

                    if (chats.size() <= 0)
                        mNoInternetView.setVisibility(View.VISIBLE);

                    // A load-more only starts with rows present, so the last element here is the
                    // null loading row added before the request.
                    if (isFromLoadEarlierChats) {
                        if (chats.size() > 0) {
                            chats.remove(chats.size() - 1);
                            chatHistoryAdapter.notifyItemRemoved(chats.size());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressBar.setVisibility(View.GONE);
                try {
                    isLoadEarlierViewAdded = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;

                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);

                    if (chats.size() <= 0)
                        mNoInternetView.setVisibility(View.VISIBLE);

                    if (isFromLoadEarlierChats) {
                        if (chats.size() > 0) {
                            chats.remove(chats.size() - 1);
                            chatHistoryAdapter.notifyItemRemoved(chats.size());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressBar.setVisibility(View.GONE);
                try {
                    isLoadEarlierViewAdded = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;

                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);

                    if (chats.size() <= 0)
                        mNoInternetView.setVisibility(View.VISIBLE);

                    if (isFromLoadEarlierChats) {
                        if (chats.size() > 0) {
                            chats.remove(chats.size() - 1);
                            chatHistoryAdapter.notifyItemRemoved(chats.size());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called only when the history comes back empty. It sends the stored location and asks for the
     * first page of nearby users.
     */
    private void fetchChatWithNearByPeople() {
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("latitude", Preferences.getLatitude());
        params.add("longitude", Preferences.getlongitude());
        params.add("start", "0");
        params.add("count", "" + count);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://api.social-app.example/ugc//nearByFriends", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // optString yields an empty string when the field is absent, so any reply without
                // code 200 leaves the grid hidden; errors have no handler and show nothing.
                if (response.optString("response_code").equalsIgnoreCase("200")) {
                    RecyclerView nearByPeopleRecyclerView = (RecyclerView) findViewById(R.id.nearByPeopleRecyclerView);
                    // A new two-column grid manager and adapter are set on each successful reply,
                    // replacing any earlier ones.
                    nearByPeopleRecyclerView.setLayoutManager(new GridLayoutManager(ChatHistoryActivity.this, 2));
                    nearByPeopleRecyclerView.setAdapter(new ChatWithNearByPeopleAdapter(ChatHistoryActivity.this, DataParser.parseChatWithNearByPeopleData(response)));
                    nearByPeopleRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the activity returned by getDONActivity, then applies a slide-right
                // exit animation.
                DONApplication.getInstance().getDONActivity().finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.offers_search_menu, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Connects the SearchView to this activity's searchable configuration; query handling
        // itself goes through the listener set below.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.clearFocus();


        searchView.setOnQueryTextListener(this);

        // These ids reach into the SearchView's own layout to restyle its text field; a missing
        // resource is only logged.
        try {
            ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.action_bar_grey_color));
            ((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(getResources().getColor(R.color.action_bar_text_grey_color));
            ((EditText) searchView.findViewById(R.id.search_src_text)).setHint(getResources().getString(R.string.search));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        try {
            ((ImageView) searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.ic_clear_24dp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // Expanding the search swaps the history list for the results list. Collapsing empties the
        // results and hides the message text, which a failed search may have reused for its
        // "nothing found" text.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        chatHistoryRecyclerView.setVisibility(View.GONE);
                        searchResultRecyclerView.setVisibility(View.VISIBLE);
                        return true; // Return true to expand action view
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        textViewNoChat.setVisibility(View.GONE);
                        searchResultList.clear();
                        funHandlerSearchAdpater.notifyDataSetChanged();
                        searchResultRecyclerView.setVisibility(View.GONE);
                        chatHistoryRecyclerView.setVisibility(View.VISIBLE);
                        return true;  // Return true to collapse action view
                    }
                });
        return true;
    }


    /**
     * pos is a position in chats and must point at a real row, not the null loading row. Only the
     * unread count changes, and just that row is redrawn.
     */
    @Override
    public void markUnreadMsgToRead(int pos) {
        chats.get(pos).setUnread_msg_count(0);
        chatHistoryAdapter.notifyItemChanged(pos);
    }

    @Override
    public void updateLastSentMessage(int pos, String msg) {
        chats.get(pos).setChat_message(msg);
        chatHistoryAdapter.notifyItemChanged(pos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the application stops sending row updates to a destroyed activity.
        DONApplication.getInstance().removeChatNotifier(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting needs at least three characters after trimming; shorter input only shows a
        // toast. The event is tracked either way.
        if (query.trim().length() >= 3) {
            getSearchResult(query.trim(), true);
        } else if (query.trim().length() < 3) {
            Toast.makeText(this, "Please initiate search with atleast 3 characters", Toast.LENGTH_SHORT).show();
        }
        try {
            DONApplication.getInstance().trackEvent("Chat History", "Search", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the SearchView carry out its default submit handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change of three or more trimmed characters sends its own request. Shorter text
        // clears the results at once instead of querying.
        if (newText.trim().length() >= 3) {
            getSearchResult(newText.trim(), false);
        } else if (newText.trim().length() < 3) {
            searchResultList.clear();
            funHandlerSearchAdpater.notifyDataSetChanged();
        }
        return false;
    }

    /**
     * fromSubmit adds searchType=button, so the server can tell an explicit submit from typing.
     * Failures only run the library defaults and leave the current results as they are.
     */
    public void getSearchResult(final String query, final Boolean fromSubmit) {
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("q", query);
        if (fromSubmit)
            params.add("searchType", "button");
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://api.social-app.example/ugc//search/user/v2", params, new JsonHttpResponseHandler() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getSearchResult", "  onSuccess " + response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        // Old results are cleared and announced before the new ones are added, so
                        // the adapter never sees the previous rows mixed with the new ones.
                        searchResultList.clear();
                        funHandlerSearchAdpater.notifyDataSetChanged();
                        searchResultList.addAll(DataParser.parseHandlerSearchData(response));
                        if (searchResultList.size() == 0) {
                            // An empty result after a submit shows a "nothing found" message with
                            // the query inserted into the resource string. An empty result while
                            // typing keeps the empty list visible without a message.
                            if (fromSubmit) {
                                textViewNoChat.setVisibility(View.VISIBLE);
                                textViewNoChat.setText(String.format(getResources().getString(R.string.we_could_not_find_anything_for), query));
                                searchResultRecyclerView.setVisibility(View.GONE);
                            } else {
                                textViewNoChat.setVisibility(View.GONE);
                                searchResultRecyclerView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            textViewNoChat.setVisibility(View.GONE);
                            searchResultRecyclerView.setVisibility(View.VISIBLE);
                        }

                        // The second notification shows the newly added rows; the empty case was
                        // already announced by the earlier clear.
                        if (searchResultList.size() != 0)
                            funHandlerSearchAdpater.notifyDataSetChanged();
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
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

}
