/*
 * Shows a post's comments in a RecyclerView, where a null list entry renders as a loading spinner
 * row and every other entry renders as a comment row with the author's name, avatar and
 * URL-decoded HTML text. Tapping the avatar or the name opens the author's profile when the
 * network is up. Tapping reply passes the author's name to the application's keyboard helper, and
 * a long press opens a copy/delete popup. The adapter works on the caller's list directly, so a
 * confirmed delete removes the entry from that same list and then sends the server's new count to
 * CommentSourceActivity. The signed-in user's id is read once, at construction, and is compared
 * with author ids to decide who sees reply and delete.
 */
package com.alnonor.offers.adapters;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.CommentSourceActivity;
import com.alnonor.offers.activities.HandlerProfileActivity;
import com.alnonor.offers.beans.Comment;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for comment rows; getItemViewType returns it for every non-null entry.
     */
    private static final int VIEW_TYPE2 = 0;
    private static final int TYPE_PROG_VIEW = 1;
    /**
     * The caller's list is held as given, so a null entry the caller appends shows a progress row,
     * and a delete here changes the caller's list too.
     */
    private ArrayList<Comment> commentList;
    private static Context mContext;
    /**
     * Id of the post these comments belong to, sent as content_id with every delete request.
     */
    String contentId;
    /**
     * Author uid of the post itself; when it equals uid, delete is offered on every comment.
     */
    String userHandlerUid;
    /**
     * Signed-in user's id as a string, compared with each comment's author uid and with
     * userHandlerUid.
     */
    String uid = "";
    Bitmap placeholder;

    public CommentAdapter(Context context, ArrayList<Comment> items, String content_id, String userHandler_uid) {
        this.commentList = items;
        this.mContext = context;
        this.contentId = content_id;
        this.userHandlerUid = userHandler_uid;
        // Read only here, so a change of signed-in user after construction is not seen by this
        // adapter.
        this.uid = String.valueOf(Preferences.getUserId(DONApplication.getInstance()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The layout choice follows getItemViewType: TYPE_PROG_VIEW only for null entries, the
        // comment layout otherwise.
        if (viewType == TYPE_PROG_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            viewHolder = new ProgressViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item_view, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Any other holder is a ProgressViewHolder, which is only created for null entries.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder holderItem = (ItemViewHolder) holder;

            // Text
            holderItem.comment_driven_name.setText(commentList.get(position).getUserHandleName());

            try {
                // Stored text is URL-decoded as UTF-8 and then parsed as HTML; for example
                // "a%20%3Cb%3Ehi%3C%2Fb%3E" decodes to "a <b>hi</b>" and shows "a hi" with "hi" in
                // bold. If the catch is taken, the text is not set, and the recycled view keeps
                // its old text.
                holderItem.comment_text.setText(Html.fromHtml(URLDecoder.decode(commentList.get(position).getComment().toString(), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Image
            String handlerImageUrl = commentList.get(position).getUserHandleImageURL();
            // Loads through the application context, with the default handler drawable shown both
            // while loading and on failure.
            Glide.with(DONApplication.getInstance())
                    .load(handlerImageUrl)
                    .animate(android.R.anim.fade_in)
                    .placeholder(R.drawable.ugc_handler)
                    .error(R.drawable.ugc_handler)
                    .into(holderItem.comment_driven_image);

            // Visibility is set in both branches because holders are recycled; reply is hidden
            // only on comments whose author uid equals the signed-in uid.
            if (uid.equals(commentList.get(position).getUserHandler_uid())) {
                holderItem.reply.setVisibility(View.GONE);
            } else {
                holderItem.reply.setVisibility(View.VISIBLE);
            }

            holderItem.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the author's name, as currently shown in this row, to the
                    // application's showWinKeyboard.
                    DONApplication.getInstance().showWinKeyboard((String) holderItem.comment_driven_name.getText());
                }
            });

            // This listener and those below use holder.getAdapterPosition() rather than the bound
            // position, so they act on the row's current place after entries are inserted or
            // removed.
            holderItem.mView.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View v) {
                    try {
                        Boolean showDelete = false;
                        Log.e("onLongPress", "uid,commentuid,podtuid" + uid + " " + commentList.get(holder.getAdapterPosition()).getUserHandler_uid() + " " + userHandlerUid);
                        // Delete is offered to the comment's author and to the post's owner
                        if (uid.equals(commentList.get(holder.getAdapterPosition()).getUserHandler_uid()) || uid.equals(userHandlerUid)) {

                            showDelete = true;
                        }
                        // The popup anchors on the name view. Any exception here, such as a
                        // NO_POSITION (-1) index reaching commentList.get, is caught and only
                        // printed.
                        showPopup(holderItem.comment_driven_name, holder.getAdapterPosition(), showDelete);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            holderItem.comment_driven_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        // The NO_POSITION check ignores taps on a row that is being removed or not
                        // yet laid out.
                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) openHandlerProfilePage(holder.getAdapterPosition());
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holderItem.comment_driven_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) openHandlerProfilePage(holder.getAdapterPosition());
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Both outcomes of the case-insensitive uid comparison do the same thing. Any open profile
     * page is first closed through the static finishPage, with its exceptions printed and ignored.
     * A new HandlerProfileActivity is then started with the comment author's uid under the "UID"
     * extra.
     */
    private void openHandlerProfilePage(int position) {
        if (!uid.equalsIgnoreCase(commentList.get(position).getUserHandler_uid())) {
            try {
                HandlerProfileActivity.finishPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(mContext, HandlerProfileActivity.class);
            intent.putExtra("UID", commentList.get(position).getUserHandler_uid());
            mContext.startActivity(intent);

        } else if (uid.equalsIgnoreCase(commentList.get(position).getUserHandler_uid())) {
            try {
                HandlerProfileActivity.finishPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(mContext, HandlerProfileActivity.class);
            intent.putExtra("UID", commentList.get(position).getUserHandler_uid());
            mContext.startActivity(intent);
        }

    }

    @Override
    public int getItemCount() {
        // The count includes null progress entries, since they occupy positions too.
        return commentList.size();
    }

    /* VIEW HOLDERs */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        TextView comment_driven_name;
        TextView reply, comment_text;
        CircleImageView comment_driven_image;

        public ItemViewHolder(final View view) {
            super(view);

            mView = view;
            comment_driven_name = (TextView) mView.findViewById(R.id.comment_driven_name);
            reply = (TextView) mView.findViewById(R.id.reply);
            comment_text = (TextView) mView.findViewById(R.id.comment_text);
            comment_driven_image = (CircleImageView) mView.findViewById(R.id.comment_driven_image);
        }

    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /* VIEW TYPE */
    @Override
    public int getItemViewType(int position) {
        // A null entry is the marker for the loading row; for example, the list [c1, c2, null]
        // yields types 0, 0 and 1.
        return commentList.get(position) == null ? TYPE_PROG_VIEW : VIEW_TYPE2;
    }


    /**
     * index is the adapter position captured at long-press time, and the menu actions below reuse
     * it.
     */
    private void showPopup(View v, final int index, Boolean showDelete) {
        PopupMenu popup = new PopupMenu(mContext, v);
        popup.inflate(R.menu.comment_option_menu);
        try {
            if (showDelete) {
                // Delete is only made visible here; when showDelete is false it keeps whatever
                // visibility the menu resource gives it.
                popup.getMenu().findItem(R.id.delete).setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.copy:
                        try {
                            // Decodes the same way as onBindViewHolder, so the clipboard receives
                            // the text as displayed rather than the raw encoded string.
                            copyToClipBoard(Html.fromHtml(URLDecoder.decode(commentList.get(index).getComment().toString(), "UTF-8")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        return true;
                    case R.id.delete:
                        // Sends the post id, the comment's id and its index; the list is only
                        // changed later, in the response handler.
                        deleteComment(contentId, commentList.get(index).getCommentId(), index);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * Copies the displayed comment as plain clip text. Any exception, for example from the
     * clipboard service, is printed, and no toast is shown.
     */
    void copyToClipBoard(Spanned commentText) {
        try {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Comment Text", commentText);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(DONApplication.getInstance(), "Comment Coppied", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts uid, content_id and commentId. Only a JSON response whose response_code string equals
     * "200", ignoring case, removes the entry at _index, notifies the RecyclerView and passes
     * updatedCommentCount to CommentSourceActivity. Any other code, or any failure callback,
     * leaves the list as it was.
     */
    private void deleteComment(final String _contentId, final String commentId, final int _index) {
        try {
            RequestParams params = new RequestParams();
            params.add("uid", uid);
            params.add("content_id", _contentId);
            params.add("commentId", commentId);

            // AsyncHttpClient arguments: false for fixNoHttpResponseException, 80 as the HTTP port
            // and 443 as the HTTPS port.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // The timeout is in milliseconds, so 30000 is 30 seconds.
            client.setTimeout(30000);
            // A null context means this request is not grouped under any context for
            // cancelRequests.
            client.post(null, "https://api.example/ugc//deleteComment", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("deleteComment", "Success " + _contentId + " " + commentId + " " + response);

                    try {
                        // getString throws JSONException when response_code or updatedCommentCount
                        // is missing. That exception is caught, so a response without
                        // response_code removes nothing.
                        if (response.getString("response_code").equalsIgnoreCase("200")) {
                            commentList.remove(_index);
                            notifyItemRemoved(_index);
                            CommentSourceActivity.populateTotalCommentCount(response.getString("updatedCommentCount"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // These failure overrides only call the superclass, so a failed delete shows
                // nothing to the user.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
