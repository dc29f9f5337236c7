package com.alnonor.offers.quiz;

/**
 * One answer option of a quiz question.
 */
public class QuizAnswer {

    String answer;

    public QuizAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }
}
