/*
 * Declares five callbacks; two pass a count string with a post id, and two pass a type string.
 */
package com.alnonor.offers.interfaces;

public interface SetComment {
    void showKeyboard(String type);
    void updateLikeCount(String likeCount, String postId);
    void updateCommentCount(String commentCount, String postId);
    void sendCommentedTextToServer(String type);
    void refreshWinUI();
}
