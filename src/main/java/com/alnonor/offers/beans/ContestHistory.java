/*
 * Holds one past contest's question, answer, date and winners, and carries it between Android
 * components as a Parcelable. The Parcel constructor must read in the same order writeToParcel
 * writes: the four strings first, then the winners list.
 */
package com.alnonor.offers.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ContestHistory implements Parcelable {

	String id;
	String question;
	String answer;
	String contest_date;

	List<WinnersDetails> winnersList = new ArrayList<WinnersDetails>();

	public ContestHistory(Parcel in) {
		id = in.readString();
		question = in.readString();
		answer = in.readString();
		contest_date = in.readString();
		// winnersList already exists as an empty list from its field initializer, so readTypedList
		// fills it, rebuilding each element through WinnersDetails.CREATOR.
		in.readTypedList(winnersList, WinnersDetails.CREATOR);
	}

	public static final Creator<ContestHistory> CREATOR = new Creator<ContestHistory>() {
		@Override
		public ContestHistory createFromParcel(Parcel in) {
			return new ContestHistory(in);
		}

		@Override
		public ContestHistory[] newArray(int size) {
			return new ContestHistory[size];
		}
	};

	public ContestHistory(String id, String question, String answer,
			String contest_date, List<WinnersDetails> winnersList) {
		this.id = id;
		this.question = question;
		this.answer = answer;
		this.contest_date = contest_date;
		// Stores the caller's list reference itself, so later changes through either are shared.
		this.winnersList = winnersList;
		
	}

	public String getId() {
		return id;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}

	public String getContest_date() {
		return contest_date;
	}

	public List<WinnersDetails> getWinnersList() {
		// Returns the live list, not a copy.
		return winnersList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(question);
		dest.writeString(answer);
		dest.writeString(contest_date);
		dest.writeTypedList(winnersList);
	}

}
