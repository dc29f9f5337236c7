/*
 * Groups LuckyWinner entries under one amount and date, with a winner count string. The
 * constructor sets every field, and there are no setters.
 */
package com.alnonor.offers.beans;

import java.util.ArrayList;
import java.util.List;

public class LuckyDrawWinnersList {
    String winner_amount_count;
    String amount;
    String date;
    /**
     * The empty default is always overwritten by the constructor's list, which is stored by
     * reference, so later changes the caller makes to that list show through getWinnersList.
     */
    List<LuckyWinner> winnersList = new ArrayList<>();

    public LuckyDrawWinnersList(String winner_amount_count, String amount, String date, List<LuckyWinner> winnersList) {
        this.winner_amount_count = winner_amount_count;
        this.amount = amount;
        this.date = date;
        this.winnersList = winnersList;
    }

    public String getWinner_amount_count() {
        return winner_amount_count;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public List<LuckyWinner> getWinnersList() {
        return winnersList;
    }
}
