/*
 * Holds one page of a ViralStory's content list as a head string and an image string. It travels
 * through a Parcel by writing head then image and reading them back in that order.
 */
package com.alnonor.offers.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ViralStoryContent implements Parcelable{
    String head,image;

    public ViralStoryContent(String head, String image) {
        this.head=head;
        this.image=image;
    }

    /**
     * Reads head before image to match writeToParcel, since Parcel values are positional.
     */
    public ViralStoryContent(Parcel in) {
        this.head=in.readString();
        this.image=in.readString();
    }

    public String getHead() {
        return head;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(head);
        dest.writeString(image);
    }

    public static final Creator<ViralStoryContent> CREATOR = new Creator<ViralStoryContent>() {

        @Override
        public ViralStoryContent createFromParcel(Parcel source) {
            return new ViralStoryContent(source);
        }

        @Override
        public ViralStoryContent[] newArray(int size) {
            return new ViralStoryContent[size];
        }
    };
}
