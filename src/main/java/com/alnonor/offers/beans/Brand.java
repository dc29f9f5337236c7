/*
 * Brand name with a selection flag stored as a string, parcelled as two strings in field order.
 */
package com.alnonor.offers.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Brand implements Parcelable {

    String brandName;
    /**
     * Defaults to "false"; isBrandSelected() treats only a case-insensitive "true" as selected.
     */
    String isBrandSelected="false";

    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };

    public Brand(Parcel in) {
        this.brandName = in.readString();
        this.isBrandSelected =in.readString();
    }

    /**
     * isBrandSelected must be non-null, since isBrandSelected() calls a method on it.
     */
    public Brand(String brandName,String isBrandSelected) {
        this.brandName = brandName;
        this.isBrandSelected=isBrandSelected;
    }

    public String getBrandName() {
        return brandName;
    }

    public boolean isBrandSelected() {
        return isBrandSelected.equalsIgnoreCase("true");
    }

    public void setBrandSelected(boolean brandSelected) {
        // Concatenation stores exactly "true" or "false".
        isBrandSelected = brandSelected+"";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandName);
        // Must stay in step with the Parcel constructor's read order.
        dest.writeString(String.valueOf(isBrandSelected));
    }
}
