/*
 * Describes one goal of an offer: terms text, integer amount, day count and a completed marker
 * kept as a String. It can travel through a Parcel, and writeToParcel and the Parcel constructor
 * move all four fields in the same order.
 */
package com.alnonor.offers.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class UserGoal implements Parcelable{

    String terms;
    int amount;
    int days;
    String completed;

    /**
     * The three-argument form leaves days at 0, and that 0 is still written to and read back from
     * a Parcel.
     */
    public UserGoal(String terms, int amount, String completed) {
        this.terms = terms;
        this.amount = amount;
        this.completed = completed;
    }

    public UserGoal(String terms, int amount, int days, String completed) {
        this.terms = terms;
        this.amount = amount;
        this.days = days;
        this.completed = completed;
    }

    /**
     * Must read terms, amount, days and completed in that order to match writeToParcel. Parcel
     * values carry no names, so a mismatch silently shifts them.
     */
    public UserGoal(Parcel in) {
        terms = in.readString();
        amount = in.readInt();
        days = in.readInt();
        completed=in.readString();
    }

    public String getTerms() {
        return terms;
    }

    public int getAmount() {
        return amount;
    }

    public String getCompleted() {
        return completed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(terms);
        dest.writeInt(amount);
        dest.writeInt(days);
        dest.writeString(completed);
    }

    /**
     * Android unparcels through this static CREATOR, which delegates to the Parcel constructor.
     */
    public static final Creator<UserGoal> CREATOR = new Creator<UserGoal>() {
        @Override
        public UserGoal createFromParcel(Parcel in) {
            return new UserGoal(in);
        }

        @Override
        public UserGoal[] newArray(int size) {
            return new UserGoal[size];
        }
    };
}
