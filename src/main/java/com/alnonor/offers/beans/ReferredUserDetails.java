package com.alnonor.offers.beans;

/**
 * A user who registered with this user's referral code, as listed in the pending balance.
 */
public class ReferredUserDetails {

    String name, mobile, registration_time;

    public ReferredUserDetails(String name, String mobile, String registration_time) {
        this.name = name;
        this.mobile = mobile;
        this.registration_time = registration_time;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
