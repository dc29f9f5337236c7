package com.alnonor.offers.beans;

/**
 * A phone contact: display name and its first number. Both stay null until set.
 */
public class ContactVO {

    String contactName;
    String contactNumber;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }
}
