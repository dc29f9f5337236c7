/*
 * Plain in-memory holder for one offer's values: texts and URLs, a goal list, two flags and
 * thank-you content. Unlike AppsDetails it is neither Parcelable nor Serializable, so it cannot be
 * placed in an Intent or Bundle as is. Nearly every value is fixed at construction; clickText is
 * the only one with a setter.
 */
package com.alnonor.offers.beans;

import java.util.ArrayList;
import java.util.List;

public class CPLData {

    /**
     * This empty default is always overwritten by the constructor, which stores the caller's list
     * reference without copying.
     */
    List<UserGoal> userGoalsList = new ArrayList<>();
    /**
     * button_text and clickText are left null by the constructor.
     */
    String offerId, name, offerRating, iconsUrl, redirectUrl, userIncome, description,
            status, bannerUri, logoUrl, headline, packageName, typage, clickText, userAgent, isToShowDetailScreen, button_text,thankYouMessage;
    /**
     * Both booleans come only from the constructor and have no setters.
     */
    boolean  exitFromWebOnThankyou,inApp;
    String thankYouPageContent;

    /**
     * Argument order differs from field order (redirectUrl follows status, packageName precedes
     * logoUrl), so positional calls must match this signature exactly; swapping two String
     * arguments still compiles.
     */
    public CPLData(String offerId, String name, String offerRating, String iconsUrl, String userIncome, String description, String status, String redirectUrl, String bannerUri, String packageName, String logoUrl, String headline, String isToShowDetailScreen, String typage, String userAgent, List<UserGoal> userGoalsList, boolean exitFromWebOnThankyou, boolean inApp, String thankYouPageContent, String thankYouMessage) {
        this.offerId = offerId;
        this.name = name;
        this.offerRating = offerRating;
        this.iconsUrl = iconsUrl;
        this.userIncome = userIncome;
        this.description = description;
        this.status = status;
        this.redirectUrl = redirectUrl;
        this.bannerUri = bannerUri;
        this.packageName = packageName;
        this.logoUrl = logoUrl;
        this.headline = headline;
        this.isToShowDetailScreen = isToShowDetailScreen;
        this.typage = typage;
        this.userAgent = userAgent;
        this.userGoalsList = userGoalsList;
        this.exitFromWebOnThankyou = exitFromWebOnThankyou;
        this.inApp = inApp;
        this.thankYouPageContent = thankYouPageContent;
        this.thankYouMessage = thankYouMessage;
    }

    public boolean isExitFromWebOnThankyou() {
        return exitFromWebOnThankyou;
    }

    public boolean isInApp() {
        return inApp;
    }

    public String getThankYouPageContent() {
        return thankYouPageContent;
    }

    public String getThankYouMessage() {
        return thankYouMessage;
    }

    public String getButton_text() {
        return button_text;
    }

    /**
     * The only setter, so clickText can be attached after construction.
     */
    public void setClickText(String clickText) {
        this.clickText = clickText;
    }

    public String getClickText() {
        return clickText;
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

    public String getUserIncome() {
        return userIncome;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getBannerUri() {
        return bannerUri;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getHeadline() {
        return headline;
    }

    /**
     * Returns the flag as raw text, not a boolean.
     */
    public String getIsToShowDetailScreen() {
        return isToShowDetailScreen;
    }

    public String getTypage() {
        return typage;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public List<UserGoal> getUserGoalsList() {
        return userGoalsList;
    }
}
