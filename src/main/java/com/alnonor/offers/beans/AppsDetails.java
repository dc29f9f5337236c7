/*
 * Carries one offer's display data (names, URLs, income text, goal lists, status) or wraps an
 * AppnextAd, and moves between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same values in the same order, since a Parcel is read back by
 * position; a field added on one side must be added at the same spot on the other. type,
 * is_retention_required and userIncomeWithGoal are not written, so a copy rebuilt from a Parcel
 * has them null.
 */
package com.alnonor.offers.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.appnext.appnextsdk.API.AppnextAd;

import java.util.ArrayList;
import java.util.List;

public class AppsDetails implements Parcelable {

    String offerId, name, offerRating, iconsUrl, redirectUrl, userIncome, description,
            status, bannerUri, logoUrl,headline,packageName,type,is_retention_required,isToShowDetailScreen;
    String userIncomeWithGoal;
    /**
     * Initialised empty so the Parcel constructor's readTypedList has a list to fill, and so the
     * ad-only constructor leaves both lists empty rather than null.
     */
    List<UserGoal> userGoalsList = new ArrayList<>();
    List<UserGoal> userRetentionGoalsList = new ArrayList<>();
    AppnextAd appnextAd;
    boolean isAppNextAd=false;

    /**
     * Android uses this to rebuild instances through the Parcel constructor and to size arrays of
     * them.
     */
    public static final Creator<AppsDetails> CREATOR = new Creator<AppsDetails>() {
        @Override
        public AppsDetails createFromParcel(Parcel in) {
            return new AppsDetails(in);
        }

        @Override
        public AppsDetails[] newArray(int size) {
            return new AppsDetails[size];
        }
    };


    /**
     * Returns the raw string flag, not a parsed boolean.
     */
    public String isToShowDetailScreen() {
        return isToShowDetailScreen;
    }

    /**
     * Reads in exactly the order writeToParcel writes: six strings, both goal lists, five more
     * strings, the serialized ad, the ad flag as 1 or 0, then packageName and
     * isToShowDetailScreen.
     */
    public AppsDetails(Parcel in) {
        this.offerId = in.readString();
        this.name = in.readString();
        this.offerRating = in.readString();
        this.iconsUrl = in.readString();
        this.redirectUrl = in.readString();
        this.userIncome = in.readString();
        in.readTypedList(userGoalsList, UserGoal.CREATOR);
        in.readTypedList(userRetentionGoalsList, UserGoal.CREATOR);
        this.description = in.readString();
        this.status = in.readString();
        this.bannerUri =in.readString();
        this.logoUrl =in.readString();
        this.headline=in.readString();
        // The cast holds because writeToParcel puts the appnextAd field in this slot.
        this.appnextAd=(AppnextAd) in.readSerializable();
        this.isAppNextAd=in.readInt() == 1;
        this.packageName=in.readString();
        this.isToShowDetailScreen=in.readString();
    }

    /**
     * Ad-only form: every string field stays null and both goal lists stay empty.
     */
    public AppsDetails(AppnextAd appnextAd,boolean isAppNextAd) {
        this.appnextAd=appnextAd;
        this.isAppNextAd=isAppNextAd;
    }

    /**
     * Parameters put redirectUrl before iconsUrl, unlike the field order, so callers must follow
     * this signature; both lists are stored by reference, not copied.
     */
    public AppsDetails( String offerId, String name, String offerRating, String redirectUrl, String iconsUrl, String userIncome,
                       List<UserGoal> userGoalsList,List<UserGoal> userRetentionGoalsList, String description,
                       String status, String bannerUri, String logoUrl, String headline, String packageName, String isToShowDetailScreen, String type, String is_retention_required) {

        this.offerId = offerId;
        this.name = name;
        this.offerRating = offerRating;
        this.iconsUrl = iconsUrl;
        this.redirectUrl = redirectUrl;
        this.userIncome = userIncome;
        this.userGoalsList = userGoalsList;
        this.userRetentionGoalsList = userRetentionGoalsList;
        this.description = description;
        this.status = status;
        this.bannerUri = bannerUri;
        this.logoUrl = logoUrl;
        this.headline=headline;
        this.packageName=packageName;
        this.isToShowDetailScreen = isToShowDetailScreen;
        this.type=type;
        this.is_retention_required=is_retention_required;

    }

    public AppnextAd getAppnextAd() {
        return appnextAd;
    }

    public boolean isAppNextAd() {
        return isAppNextAd;
    }

    public String getBannerUri() {
        return bannerUri;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getHeadline() {
        return headline;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getName() {
        return name;
    }

    public String getOfferRating() {
        return offerRating;
    }

    public String getIconsUrl() {
        return iconsUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getUserIncome() {
        return userIncome;
    }

    public String getUserIncomeWithGoal() {
        return userIncomeWithGoal;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<UserGoal> getUserGoalsList() {
        return userGoalsList;
    }
    public List<UserGoal> getUserRetentionGoalsList() {
        return userRetentionGoalsList;
    }

    public String getIs_retention_required() {
        return is_retention_required;
    }

    public String getType() {
        return type;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(offerId);
        dest.writeString(name);
        dest.writeString(offerRating);
        dest.writeString(iconsUrl);
        dest.writeString(redirectUrl);
        dest.writeString(userIncome);
        dest.writeTypedList(userGoalsList);
        dest.writeTypedList(userRetentionGoalsList);
        dest.writeString(description);
        dest.writeString(status);
        dest.writeString(bannerUri);
        dest.writeString(logoUrl);
        dest.writeString(headline);
        dest.writeSerializable(appnextAd);
        // The boolean travels as an int, 1 for true and 0 for false.
        dest.writeInt(isAppNextAd?1:0);
        dest.writeString(packageName);
        dest.writeString(isToShowDetailScreen);
    }
}
