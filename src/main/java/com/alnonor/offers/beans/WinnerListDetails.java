/*
 * Holds one winner list row as four strings (name, image, amount and ticket id). The constructor
 * sets them, and getters read them back; there are no setters.
 */
package com.alnonor.offers.beans;

public class WinnerListDetails {
    String name, image, amount, ticket_id;

    public WinnerListDetails(String name, String image, String amount, String ticket_id) {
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
