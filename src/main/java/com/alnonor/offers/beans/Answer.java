package com.alnonor.offers.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer option of a contest question. image is "" for text contests.
 */
public class Answer implements Parcelable {

    String text, image;

    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };

    public Answer(String text, String image) {
        this.text = text;
        this.image = image;
    }

    /**
     * The read order must match writeToParcel.
     */
    protected Answer(Parcel in) {
        this.text = in.readString();
        this.image = in.readString();
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(image);
    }
}
