/*
 * Carries one contest winner's uid, image, name, winning amount, mobile, contest id, contest day
 * and participant total as eight strings, and can be passed between Android components as a
 * Parcelable. writeToParcel writes the strings in a fixed order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.alnonor.offers.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class WinnersDetails implements Parcelable {
    String winnersUid, winnersImage, winnersName, wining_amount, mobile, contestId, contestDay, totalParticipants;

    public String getContestId() {
        return contestId;
    }

    /**
     * The uid argument is stored in winnersUid, and the other seven values are kept exactly as
     * given, nulls included.
     */
    public WinnersDetails(String uid, String winnersImage, String winnersName, String wining_amount, String mobile, String contestId, String contestDay, String totalParticipants){
        this.winnersUid=uid;
        this.winnersImage=winnersImage;
        this.winnersName=winnersName;
        this.wining_amount=wining_amount;
        this.mobile=mobile;
        this.contestId=contestId;
        this.contestDay = contestDay;
        this.totalParticipants = totalParticipants;
    }

    /**
     * Mirrors writeToParcel field for field. A new field must be added at the same position in
     * both methods, or every later string is read into the wrong member.
     */
    public WinnersDetails(Parcel in) {

        winnersUid = in.readString();
        winnersImage = in.readString();
        winnersName = in.readString();
        wining_amount = in.readString();
        mobile = in.readString();
        contestId = in.readString();
        contestDay = in.readString();
        totalParticipants = in.readString();
    }

    public String getTotalParticipants() {
        return totalParticipants;
    }

    public String getContestDay() {
        return contestDay;
    }

    public String getWinnersUid() {
        return winnersUid;
    }

    public String getWinnersImage() {
        return winnersImage;
    }

    public String getWinnersName() {
        return winnersName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWining_amount() {
        return wining_amount;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(winnersUid);
        dest.writeString(winnersImage);
        dest.writeString(winnersName);
        dest.writeString(wining_amount);
        dest.writeString(mobile);
        dest.writeString(contestId);
        dest.writeString(contestDay);
        dest.writeString(totalParticipants);

    }

    /**
     * Android looks up this public static CREATOR to rebuild instances. newArray returns an array
     * of nulls of the requested size for typed arrays.
     */
    public static final Creator<WinnersDetails> CREATOR = new Creator<WinnersDetails>() {

        @Override
        public WinnersDetails createFromParcel(Parcel source) {
            return new WinnersDetails(source);
        }

        @Override
        public WinnersDetails[] newArray(int size) {
            return new WinnersDetails[size];
        }
    };
}
