/*
 * Holds one lucky draw winner's name, image, amount and ticket id, all as String, set once in the
 * constructor with no setters.
 */
package com.alnonor.offers.beans;

public class LuckyDrawWinnersDetails {
    String name;
    String image;
    String amount;
    String ticket_id;

    public LuckyDrawWinnersDetails(String name, String image, String amount, String ticket_id) {
        this.name = name;
        this.image = image;
        this.amount = amount;
        this.ticket_id = ticket_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAmount() {
        return amount;
    }

    public String getTicket_id() {
        return ticket_id;
    }
}
