/*
 * Holds one opponent entry as plain strings: id, display name, image, level, country and flag. The
 * values are set only by the constructor and are read through getters. OpponentUsersAdapter uses
 * the image, name, level and id.
 */
package com.alnonor.offers.quiz;

public class OpponentUserDetails {

    String country;
    String handler_image;
    String user_id;
    String level;
    String handler_name;
    String country_flag;

    /**
     * All six values are stored as given, with no null or format checks.
     */
    public OpponentUserDetails(String country, String handler_image, String user_id, String level, String handler_name, String country_flag) {
        this.country = country;
        this.handler_image = handler_image;
        this.user_id = user_id;
        this.level = level;
        this.handler_name = handler_name;
        this.country_flag = country_flag;
    }

    public String getCountry() {
        return country;
    }

    public String getHandler_image() {
        return handler_image;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getLevel() {
        return level;
    }

    public String getHandler_name() {
        return handler_name;
    }

    public String getCountry_flag() {
        return country_flag;
    }
}
