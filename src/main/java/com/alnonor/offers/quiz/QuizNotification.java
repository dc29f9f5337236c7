/*
 * Holds one quiz notification as ten strings. QuizNotificationActivity fills them once through the
 * constructor from the JSON fields of the same names, and QuizNotificationAdapter reads them back.
 * There are no setters, so an entry is replaced rather than edited.
 */
package com.alnonor.offers.quiz;

public class QuizNotification {

    String notification_type;
    String category_image;
    String category_name;
    String category_id;
    String user_image;
    /**
     * The adapter compares this against "0" to pick the unread background; "1" and any other value
     * get the read background.
     */
    String read_status;
    String notification_id;
    /**
     * The adapter shows this as-is with " ago" appended, so the server supplies the readable
     * amount of time.
     */
    String invite_time;
    String message;
    String user_uid;

    public QuizNotification(String notification_type, String category_image, String category_name, String category_id, String user_image, String read_status, String notification_id, String invite_time, String message, String user_uid) {
        this.notification_type = notification_type;
        this.category_image = category_image;
        this.category_name = category_name;
        this.category_id = category_id;
        this.user_image = user_image;
        this.read_status = read_status;
        this.notification_id = notification_id;
        this.invite_time = invite_time;
        this.message = message;
        this.user_uid = user_uid;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public String getCategory_image() {
        return category_image;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getRead_status() {
        return read_status;
    }

    public String getNotification_id() {
        return notification_id;
    }

    public String getInvite_time() {
        return invite_time;
    }

    public String getMessage() {
        return message;
    }

    public String getUser_uid() {
        return user_uid;
    }
}
