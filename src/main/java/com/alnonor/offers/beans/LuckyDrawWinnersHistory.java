/*
 * Groups the winners for one draw date with a count. The count is a separate String supplied by
 * the caller and is not derived from the list size.
 */
package com.alnonor.offers.beans;

import java.util.ArrayList;
import java.util.List;

public class LuckyDrawWinnersHistory {
    String date;
    String count;
    /**
     * The empty default is always overwritten by the constructor's argument, stored by reference.
     */
    List<LuckyDrawWinnersDetails> winnersList = new ArrayList<>();

    public LuckyDrawWinnersHistory(String date, String count, List<LuckyDrawWinnersDetails> winnersList) {
        this.date = date;
        this.count = count;
        this.winnersList = winnersList;
    }

    public String getDate() {
        return date;
    }

    public String getCount() {
        return count;
    }

    public List<LuckyDrawWinnersDetails> getWinnersList() {
        return winnersList;
    }
}
