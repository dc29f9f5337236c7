package com.alnonor.offers.quiz;

/**
 * A quiz category as listed by the category screen. background_color may be "".
 */
public class QuizCategory {

    String category_id;
    String name;
    String image;
    String background_color;

    public QuizCategory(String category_id, String name, String image, String background_color) {
        this.category_id = category_id;
        this.name = name;
        this.image = image;
        this.background_color = background_color;
    }

    public String getCategoryId() {
        return category_id;
    }

    public String getCategoryName() {
        return name;
    }

    public String getCategoryImageUrl() {
        return image;
    }
}
