/*
 * Holds a wallet summary of balance, total earned, total redeemed and last redeem time, all as
 * String, plus two history lists. Each redeem entry is a RedeemHistoryDetails and each earning
 * entry an EarningHistoryDetails; both are nested static classes filled once through their
 * constructors. Nothing here sums the history lists into the totals, which are separate values
 * supplied by the caller.
 */
package com.alnonor.offers.beans;

import java.util.List;

public class MyWalletDetails {
    String walletBalance;
    String totalEarning;
    String totalRedeem;
    String lastRedeemTime;
    /**
     * Both lists are stored as passed, by reference and without a null check, so the getters
     * return the caller's own list objects.
     */
    List<EarningHistoryDetails> listEarningHistory;
    List<RedeemHistoryDetails> listRedeemHistory;

    public MyWalletDetails(String walletBalance, String totalEarning, String totalRedeem, String lastRedeemTime, List<EarningHistoryDetails> listEarningHistory, List<RedeemHistoryDetails> listRedeemHistory) {
        this.walletBalance = walletBalance;
        this.totalEarning = totalEarning;
        this.totalRedeem = totalRedeem;
        this.lastRedeemTime = lastRedeemTime;
        this.listEarningHistory = listEarningHistory;
        this.listRedeemHistory = listRedeemHistory;
    }

    public String getLastRedeemTime() {
        return lastRedeemTime;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public String getTotalEarning() {
        return totalEarning;
    }

    public String getTotalRedeem() {
        return totalRedeem;
    }

    public List<EarningHistoryDetails> getListEarningHistory() {
        return listEarningHistory;
    }

    public List<RedeemHistoryDetails> getListRedeemHistory() {
        return listRedeemHistory;
    }

    /**
     * One redeem record: amount, time, type, status, icon URL, the number it was redeemed on, and
     * operator and circle strings.
     */
    public static class RedeemHistoryDetails {
        String redeemAmount;
        String redeemTime;
        String redeemType;
        String redeemStatus;
        String redeemIconUrl;
        String redeemOnNumber;
        String operator;
        String circle;

        public String getCircle() {
            return circle;
        }

        public String getOperator() {
            return operator;
        }

        /**
         * Argument order differs from field order: the icon URL comes before status, and circle
         * before operator. All eight are String, so swapping status and icon in a call still
         * compiles but stores each value in the other's field.
         */
        public RedeemHistoryDetails(String redeemAmount, String redeemTime, String redeemType, String redeemIconUrl, String redeemStatus, String redeemOnNumber, String circle,String operator) {
            this.redeemAmount = redeemAmount;
            this.redeemTime = redeemTime;
            this.redeemType = redeemType;
            this.redeemStatus = redeemStatus;
            this.redeemIconUrl = redeemIconUrl;
            this.redeemOnNumber = redeemOnNumber;
            this.operator = operator;
            this.circle = circle;
        }

        public String getRedeemAmount() {
            return redeemAmount;
        }

        public String getRedeemTime() {
            return redeemTime;
        }

        public String getRedeemType() {
            return redeemType;
        }

        public String getRedeemStatus() {
            return redeemStatus;
        }

        public String getRedeemOnNumber() {
            return redeemOnNumber;
        }

        public String getRedeemIconUrl() {
            return redeemIconUrl;
        }
    }

    /**
     * One earning record: amount, time, type, source and its icon URL, and a referred mobile
     * number.
     */
    public static class EarningHistoryDetails {
        String earningAmount;
        String earningTime;
        String earningTpye;
        String earningFromIconUrl;
        String earningFrom;
        String refferedMobileNo;

        public String getRefferedMobileNo() {
            return refferedMobileNo;
        }

        /**
         * Argument order is amount, time, source, source icon, type, then referred number, which
         * differs from the field order. All six are String, so swapped arguments compile and store
         * values in the wrong fields.
         */
        public EarningHistoryDetails(String earningAmount, String earningTime, String earningFrom, String earningFromIconUrl, String earningTpye,String refferedMobileNo) {
            this.earningAmount = earningAmount;
            this.earningTime = earningTime;
            this.earningTpye = earningTpye;
            this.earningFromIconUrl = earningFromIconUrl;
            this.earningFrom = earningFrom;
            this.refferedMobileNo = refferedMobileNo;
        }

        public String getEarningAmount() {
            return earningAmount;
        }

        public String getEarningTime() {
            return earningTime;
        }

        /**
         * The getter name keeps the field's spelling, so callers must use getEarningTpye.
         */
        public String getEarningTpye() {
            return earningTpye;
        }

        public String getEarningFromIconUrl() {
            return earningFromIconUrl;
        }

        public String getEarningFrom() {
            return earningFrom;
        }
    }
}
