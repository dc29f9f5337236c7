package com.alnonor.offers.beans;

/**
 * The user's profile as the server returns it; wallet and total_earning are amounts with two
 * decimals, e.g. "12.50".
 */
public class UserProfileDetails {

    String mobile, email_id, status, name, dob, gender, location, wallet, total_earning, image;

    public UserProfileDetails(String mobile, String email_id, String status, String name, String dob, String gender,
                              String location, String wallet, String total_earning, String image) {
        this.mobile = mobile;
        this.email_id = email_id;
        this.status = status;
        this.name = name;
        this.dob = dob;
        this.gender = gender;
        this.location = location;
        this.wallet = wallet;
        this.total_earning = total_earning;
        this.image = image;
    }
}
