package com.alnonor.offers.assymetric_grid_view.bean;

import android.os.Parcel;

import com.alnonor.offers.assymetric_grid_view.assymetric.AsymmetricItem;

/**
 * One grid tile: an image and how many columns and rows of the grid it covers (1 x 1 until set).
 * position is the tile's index across all rows.
 */
public class ItemImage implements AsymmetricItem {

    private int id;
    private String imagePath;
    private String imagePath2;
    private int columnSpan = 1;
    private int rowSpan = 1;
    private int position;

    public static final Creator<ItemImage> CREATOR = new Creator<ItemImage>() {
        @Override
        public ItemImage createFromParcel(Parcel in) {
            return new ItemImage(in);
        }

        @Override
        public ItemImage[] newArray(int size) {
            return new ItemImage[size];
        }
    };

    public ItemImage(int id, String imagePath, String imagePath2) {
        this.id = id;
        this.imagePath = imagePath;
        this.imagePath2 = imagePath2;
    }

    /**
     * The read order must match writeToParcel.
     */
    protected ItemImage(Parcel in) {
        id = in.readInt();
        imagePath = in.readString();
        imagePath2 = in.readString();
        columnSpan = in.readInt();
        rowSpan = in.readInt();
        position = in.readInt();
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(imagePath);
        dest.writeString(imagePath2);
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);
        dest.writeInt(position);
    }
}
