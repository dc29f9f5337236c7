/*
 * Holds one quiz question with its English and Hindi question and answer text, an image URL and
 * the right answer, all kept as strings. The constructor sets every field once and the getters
 * only read them; no value is checked, so any may be null.
 */
package com.alnonor.offers.quiz;

public class QuizQuestion {

	String id;
	String question_en;
	String question_hi;
	String image_url;
	String answer_en;
	String answer_hi;
	String right_answer;

	public QuizQuestion(String id, String question_en, String question_hi, String image_url, String answer_en, String answer_hi, String right_answer) {
		this.id = id;
		this.question_en = question_en;
		this.question_hi = question_hi;
		this.image_url = image_url;
		this.answer_en = answer_en;
		this.answer_hi = answer_hi;
		this.right_answer = right_answer;
	}

	public String getId() {
		return id;
	}

	public String getQuestion_en() {
		return question_en;
	}

	public String getQuestion_hi() {
		return question_hi;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getAnswer_en() {
		return answer_en;
	}

	public String getAnswer_hi() {
		return answer_hi;
	}

	public String getRight_answer() {
		return right_answer;
	}
}
