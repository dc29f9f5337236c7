/*
 * Defines callbacks that update a chat row's last sent message or mark its unread messages read,
 * both by row position.
 */
package com.alnonor.offers.chat;

public interface Chat {
    void updateLastSentMessage(int position, String textMessage);
    void markUnreadMsgToRead(int position);
}
