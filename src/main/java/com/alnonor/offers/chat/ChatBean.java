/*
 * Holds one row of chat-related data as a plain mutable object, filled through one of five
 * constructors that each set a different subset of fields: a single message, a user profile entry,
 * a message with agree/disagree counts, a conversation summary, or a fully detailed message.
 * Fields a constructor does not set keep Java defaults (null, 0 or false), so callers must read
 * only the getters matching the constructor they used. Only selection, expand, follow, reaction
 * and unread state, plus the message text, can change after construction.
 */
package com.alnonor.offers.chat;

public class ChatBean {
    private String chat_time;
    private String chat_date;
    private int unread_msg_count;
    private String chat_time_slot;
    private String last_msg_sender_id;
    private String sender_id;
    private String chat_message;
    private String receiver_id;
    private String userHandleName;
    private String userHandleImageURL;
    private String userHandler_uid;
    private String chat_id;
    private int read_flag;
    private boolean isSelected;
    private String isAgreeCount;
    private String isDisagreeCount;
    private boolean isAgreedFlag;
    private boolean isDisagreedFlag;
    private boolean isExtend;
    private String mood_status;
    private String distance;
    private boolean isBeingFollowed;
    private String gender;

    /**
     * Builds a basic message; profile, reaction and summary fields stay null, zero or false.
     */
    public ChatBean(String chat_id, String chat_time, String chat_date, String sender_id, String chat_message, String receiver_id, boolean isSelected) {
        this.chat_id = chat_id;
        // ChatBean.this refers to the same instance as this here, so these assignments behave
        // exactly like the plain this ones.
        ChatBean.this.chat_time = chat_time;
        this.chat_date = chat_date;
        ChatBean.this.sender_id = sender_id;
        ChatBean.this.chat_message = chat_message;
        ChatBean.this.receiver_id = receiver_id;
        this.isSelected = isSelected;
    }

    /**
     * Builds a user profile entry with no chat data; getChat_id, getChat_message and the other
     * message getters return null on these objects.
     */
    public ChatBean(String mood_status, String userHandleName, String distance, boolean isBeingFollowed, String userHandleImageURL, String userHandler_uid, String gender) {
        this.mood_status = mood_status;
        this.userHandleName = userHandleName;
        this.distance = distance;
        this.isBeingFollowed = isBeingFollowed;
        this.userHandleImageURL = userHandleImageURL;
        this.userHandler_uid = userHandler_uid;
        this.gender = gender;
    }

    /**
     * Same as the basic message constructor plus the two reaction counts, which are kept as
     * strings, not numbers; the agreed and disagreed flags stay false.
     */
    public ChatBean(String chat_id, String chat_time, String chat_date, String sender_id, String chat_message, String receiver_id, boolean isSelected, String isAgreeCount, String isDisagreeCount) {
        this.chat_id = chat_id;
        ChatBean.this.chat_time = chat_time;
        this.chat_date = chat_date;
        ChatBean.this.sender_id = sender_id;
        ChatBean.this.chat_message = chat_message;
        ChatBean.this.receiver_id = receiver_id;
        this.isSelected = isSelected;
        this.isAgreeCount = isAgreeCount;
        this.isDisagreeCount = isDisagreeCount;
    }

    /**
     * Builds a conversation summary; the sender_id argument goes into last_msg_sender_id, not
     * sender_id, so getSender_id returns null here while getLast_msg_sender_id returns the passed
     * value; chat_id and chat_date stay null.
     */
    public ChatBean(String userHandleName, String chat_time, String userHandleImageURL, String sender_id, String userHandler_uid, String chat_time_slot,
                    int unread_msg_count, String chat_message, int read_flag) {
        this.userHandleName = userHandleName;
        ChatBean.this.chat_time = chat_time;
        this.userHandleImageURL = userHandleImageURL;
        ChatBean.this.last_msg_sender_id = sender_id;
        this.userHandler_uid = userHandler_uid;
        ChatBean.this.chat_time_slot = chat_time_slot;
        this.unread_msg_count = unread_msg_count;
        this.chat_message = chat_message;
        this.read_flag = read_flag;
    }

    /**
     * Most complete message form, combining message fields, author handle data, the current user's
     * reaction flags, both counts and the expanded state; mood, distance, gender and summary
     * fields stay unset.
     */
    public ChatBean(String chat_id, String chat_time, String chat_date, String sender_id, String chat_message, String receiver_id, boolean isSelected,
                    String userHandleName, String userHandleImageURL, String userHandler_uid, boolean isAgreedFlag, boolean isDisagreedFlag,
                    String isAgreeCount, String isDisagreeCount, boolean isExtend) {
        this.chat_id = chat_id;
        ChatBean.this.chat_time = chat_time;
        this.chat_date = chat_date;
        ChatBean.this.sender_id = sender_id;
        ChatBean.this.chat_message = chat_message;
        ChatBean.this.receiver_id = receiver_id;
        this.isSelected = isSelected;
        this.userHandleName = userHandleName;
        this.userHandleImageURL = userHandleImageURL;
        this.userHandler_uid = userHandler_uid;
        this.isAgreedFlag = isAgreedFlag;
        this.isDisagreedFlag = isDisagreedFlag;
        this.isAgreeCount = isAgreeCount;
        this.isDisagreeCount = isDisagreeCount;
        this.isExtend = isExtend;
    }

    public String getChat_id() {
        return chat_id;
    }

    public String getChat_time() {
        return chat_time;
    }

    /**
     * Null for objects built with the conversation-summary or profile constructor.
     */
    public String getSender_id() {
        return sender_id;
    }

    public String getChat_message() {
        return chat_message;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public String getUserHandleName() {
        return userHandleName;
    }

    public String getUserHandleImageURL() {
        return userHandleImageURL;
    }

    public String getUserHandler_uid() {
        return userHandler_uid;
    }

    public int getRead_flag() {
        return read_flag;
    }

    public String getChat_date() {
        return chat_date;
    }

    public String getChat_time_slot() {
        return chat_time_slot;
    }

    /**
     * Set only by the conversation-summary constructor; null otherwise.
     */
    public String getLast_msg_sender_id() {
        return last_msg_sender_id;
    }

    public int getUnread_msg_count() {
        return unread_msg_count;
    }

    /**
     * Lets a summary row's unread count be updated in place, for example set to 0 after reading,
     * without rebuilding the object.
     */
    public void setUnread_msg_count(int unread_msg_count) {
        this.unread_msg_count = unread_msg_count;
    }

    public void setChat_message(String chat_message) {
        this.chat_message = chat_message;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Flag and count are independent fields; changing a flag does not adjust getIsAgreeCount or
     * getIsDisagreeCount, so callers must update both together.
     */
    public void setAgreedFlag(boolean agreedFlag) {
        isAgreedFlag = agreedFlag;
    }

    public void setDisagreedFlag(boolean disagreedFlag) {
        isDisagreedFlag = disagreedFlag;
    }

    /**
     * Takes the count as a string, so any arithmetic must parse and reformat it outside this
     * class.
     */
    public void setIsAgreeCount(String isAgreeCount) {
        this.isAgreeCount = isAgreeCount;
    }

    public void setIsDisagreeCount(String isDisagreeCount) {
        this.isDisagreeCount = isDisagreeCount;
    }

    public boolean isAgreedFlag() {
        return isAgreedFlag;
    }

    public boolean isDisagreedFlag() {
        return isDisagreedFlag;
    }

    public String getIsAgreeCount() {
        return isAgreeCount;
    }

    public String getIsDisagreeCount() {
        return isDisagreeCount;
    }

    public boolean isExtend() {
        return isExtend;
    }

    /**
     * Only this class stores the expanded state; the constructors that don't take it start it at
     * false.
     */
    public void setExtend(boolean extend) {
        isExtend = extend;
    }

    public String getMood_status() {
        return mood_status;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Follow state is set at creation only by the profile constructor and can be changed later
     * through this setter.
     */
    public void setBeingFollowed(boolean beingFollowed) {
        isBeingFollowed = beingFollowed;
    }

    public boolean isBeingFollowed() {
        return isBeingFollowed;
    }

    public String getGender() {
        return gender;
    }
}
