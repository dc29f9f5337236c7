/*
 * Describes one contest: id and type, participation and winning amounts, lucky-winner count, a
 * question with its answer list and right answer, an isParticipated int, and a contestType.
 * writeToParcel and the Parcel constructor must keep the same field order, because values are read
 * back by position.
 */
package com.alnonor.offers.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Contest implements Parcelable {

    /**
     * Amounts and counts are kept as strings, so any arithmetic needs parsing by the caller.
     */
    String id, type, participation_amount, winning_amount, luckyWinnersCount, question, right_answer, contestType;
    /**
     * Starts empty so readTypedList in the Parcel constructor has a list to fill.
     */
    List<Answer> answerList = new ArrayList<>();
    int isParticipated;

    public static final Creator<Contest> CREATOR = new Creator<Contest>() {
        @Override
        public Contest createFromParcel(Parcel in) {
            return new Contest(in);
        }

        @Override
        public Contest[] newArray(int size) {
            return new Contest[size];
        }
    };

    /**
     * Order: six strings, the answer list via Answer.CREATOR, right_answer, isParticipated as an
     * int, then contestType last.
     */
    public Contest(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.participation_amount = in.readString();
        this.winning_amount = in.readString();
        this.luckyWinnersCount = in.readString();
        this.question = in.readString();
        in.readTypedList(answerList, Answer.CREATOR);
        this.right_answer = in.readString();
        this.isParticipated = in.readInt();
        this.contestType=in.readString();
    }

    /**
     * Stores answerList by reference, so later changes to the caller's list show here; type and
     * contestType are kept as separate values.
     */
    public Contest(String id, String type, String participation_amount, String winning_amount, String luckyWinnersCount,
                   String question, List<Answer> answerList, String right_answer, int isParticipated,String contestType) {
        this.id = id;
        this.type = type;
        this.participation_amount = participation_amount;
        this.winning_amount = winning_amount;
        this.luckyWinnersCount = luckyWinnersCount;
        this.question = question;
        this.answerList = answerList;
        this.right_answer = right_answer;
        this.isParticipated = isParticipated;
        this.contestType = contestType;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getParticipation_amount() {
        return participation_amount;
    }

    public String getWinning_amount() {
        return winning_amount;
    }

    public String getLuckyWinnersCount() {
        return luckyWinnersCount;
    }

    public String getQuestion() {
        return question;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public String getRight_answer() {
        return right_answer;
    }

    public int getIsParticipated() {
        return isParticipated;
    }

    public String getContestType() {
        return contestType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write here must mirror a read in the Parcel constructor; adding a field means adding it
     * at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(participation_amount);
        dest.writeString(winning_amount);
        dest.writeString(luckyWinnersCount);
        dest.writeString(question);
        dest.writeTypedList(answerList);
        dest.writeString(right_answer);
        dest.writeInt(isParticipated);
        dest.writeString(contestType);
    }
}
