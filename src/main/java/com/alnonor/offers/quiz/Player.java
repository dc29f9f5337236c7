/*
 * Holds one quiz participant as strings: id, name, image, country and flag, level, language, score
 * and a socket id. The fields are package-private and set by the constructor. The getters only
 * read them, so the class's own methods never change a Player after it is built.
 */
package com.alnonor.offers.quiz;

public class Player {

    String uid;
    String name;
    String image;
    String country;
    String level;
    String country_flag;
    String language;
    String score;
    String socketid;

    /**
     * Stores each argument as given, in the listed order, with no checks for null or format.
     */
    public Player(String uid, String name, String image, String country, String level, String country_flag, String language, String score, String socketid) {
        this.uid = uid;
        this.name = name;
        this.image = image;
        this.country = country;
        this.level = level;
        this.country_flag = country_flag;
        this.language = language;
        this.score = score;
        this.socketid = socketid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCountry() {
        return country;
    }

    public String getLevel() {
        return level;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public String getLanguage() {
        return language;
    }

    public String getScore() {
        return score;
    }

    public String getSocketid() {
        return socketid;
    }
}
