/*
 * Holds one winner's name, image, amount and ticket id as String values, set once in the
 * constructor. It has the same fields as LuckyDrawWinnersDetails.
 */
package com.alnonor.offers.beans;

public class LuckyWinner {
    String name;
    String image;
    String amount;
    String ticket_id;

    public LuckyWinner(String name, String image, String amount, String ticket_id) {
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
