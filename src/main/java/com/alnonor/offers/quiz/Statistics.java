package com.alnonor.offers.quiz;

/**
 * One played quiz in the user's statistics: the result, the opponent (country, handler image and
 * name, level, flag, points), the category (image, id, name), the user's own points and when it
 * was played.
 */
public class Statistics {

    String result;
    String quiz_id;
    String country;
    String handler_image;
    String user_id;
    String level;
    String handler_name;
    String country_flag;
    String points;
    String thumb_image;
    String image;
    String category_id;
    String name;
    String self_points;
    String play_time;

    public Statistics(String result, String quiz_id, String country, String handler_image, String user_id, String level,
                      String handler_name, String country_flag, String points, String thumb_image, String image,
                      String category_id, String name, String self_points, String play_time) {
        this.result = result;
        this.quiz_id = quiz_id;
        this.country = country;
        this.handler_image = handler_image;
        this.user_id = user_id;
        this.level = level;
        this.handler_name = handler_name;
        this.country_flag = country_flag;
        this.points = points;
        this.thumb_image = thumb_image;
        this.image = image;
        this.category_id = category_id;
        this.name = name;
        this.self_points = self_points;
        this.play_time = play_time;
    }

    public String getResult() {
        return result;
    }

    public String getHandler_image() {
        return handler_image;
    }

    public String getHandler_name() {
        return handler_name;
    }

    public String getPoints() {
        return points;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getSelf_points() {
        return self_points;
    }

    public String getPlay_time() {
        return play_time;
    }
}
