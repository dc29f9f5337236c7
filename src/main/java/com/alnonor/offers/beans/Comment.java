/*
 * Read-only record of one comment: the commenter's image URL, time text, handle name and uid, plus
 * the comment's id and text.
 */
package com.alnonor.offers.beans;

public class Comment {
    private String userHandleImageURL;
    /**
     * The time is kept as text exactly as given, not parsed.
     */
    private String comment_time;
    private String userHandleName;
    private String userHandler_uid;
    private String commentId;
    private String comment;

    /**
     * All six arguments are Strings, so order matters: image URL, time, handle name, uid, comment
     * id, then text; a swap still compiles.
     */
    public Comment(String userHandleImageURL, String comment_time, String userHandleName, String userHandler_uid, String commentId, String comment) {
        this.userHandleImageURL = userHandleImageURL;
        this.comment_time = comment_time;
        this.userHandleName = userHandleName;
        this.userHandler_uid = userHandler_uid;
        this.commentId = commentId;
        this.comment = comment;
    }

    public String getUserHandleImageURL() {
        return userHandleImageURL;
    }

    public String getComment_time() {
        return comment_time;
    }

    public String getUserHandleName() {
        return userHandleName;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getUserHandler_uid() {
        return userHandler_uid;
    }

    public String getComment() {
        return comment;
    }
}
