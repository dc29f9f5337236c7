/*
 * Carries one ticket history row: the reward source, ticket id, date and play flag. All four are
 * strings, set once through the constructor and read back through getters.
 */
package com.alnonor.offers.beans.brand_offers;

public class TicketHistoryDetails {
        String reward_source,ticket_id,date,PlayFlag;

    public TicketHistoryDetails(String reward_source, String ticket_id, String date, String playFlag) {
        this.reward_source = reward_source;
        this.ticket_id = ticket_id;
        this.date = date;
        PlayFlag = playFlag;
    }

    public String getReward_source() {
        return reward_source;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public String getDate() {
        return date;
    }

    public String getPlayFlag() {
        return PlayFlag;
    }
}
