/*
 * Holds either one wallet earning row or a set of earning totals. Each group is filled by its own
 * constructor, and the other group's fields stay null. Getters read the fields, and
 * setVideoEarning is the only way to change one after construction.
 */
package com.alnonor.offers.beans;

public class WalletFilterHistory {
    /**
     * Always stays at its initial 0, because the second constructor never assigns its noUse
     * parameter to this field.
     */
    int noUse=0;
    String earningAmount, earningTime, earningType, earningIconUrl, earningFrom;
    String refferedMobileNo,totalEarning,totalAppEarning,totalLoyaltyEarning,totalReferralEarning,totalContestEarning,videoEarning;

    /**
     * Single earning row. The earningIcon argument is stored as earningIconUrl and mobileNo as
     * refferedMobileNo, and all totals fields stay null.
     */
    public WalletFilterHistory(String earningAmount, String earningTime, String earningType, String earningIcon,
                               String earningFrom,String mobileNo) {
        this.earningAmount = earningAmount;
        this.earningTime = earningTime;
        this.earningType = earningType;
        this.earningIconUrl = earningIcon;
        this.earningFrom =earningFrom;
        refferedMobileNo = mobileNo;
    }

    /**
     * Earning totals. Without the trailing int, this constructor would clash with the row
     * constructor above, since both take six Strings. Its value is ignored, and the row fields
     * stay null.
     */
    public WalletFilterHistory(String totalEarning, String totalAppEarning,
                               String totalLoyaltyEarning, String totalReferralEarning,String totalContestEarning,
                               String videoEarning,int noUse) {
        this.totalEarning = totalEarning;
        this.totalAppEarning = totalAppEarning;
        this.totalLoyaltyEarning = totalLoyaltyEarning;
        this.totalReferralEarning=totalReferralEarning;
        this.totalContestEarning = totalContestEarning;
        this.videoEarning=videoEarning;
    }

    public String getEarningAmount() {
        return earningAmount;
    }

    public String getVideoEarning() {
        return videoEarning;
    }

    public void setVideoEarning(String videoEarning) {
        this.videoEarning = videoEarning;
    }

    public String getTotalContestEarning() {
        return totalContestEarning;
    }

    public String getEarningTime() {
        return earningTime;
    }

    public String getEarningType() {
        return earningType;
    }

    public String getEarningIconUrl() {
        return earningIconUrl;
    }

    public String getEarningFrom() {
        return earningFrom;
    }

    public String getTotalEarning() {
        return totalEarning;
    }

    public String getTotalAppEarning() {
        return totalAppEarning;
    }

    public String getRefferedMobileNo() {
        return refferedMobileNo;
    }

    public String getTotalLoyaltyEarning() {
        return totalLoyaltyEarning;
    }

    public String getTotalReferralEarning() {
        return totalReferralEarning;
    }
}
