/*
 * Carries a snapshot of a user's pending balances: four integer bonus amounts, three on-hold
 * flags, a count of referred users and the list of their details. Every value is given once to the
 * constructor and only read afterwards, since there are no setters.
 */
package com.alnonor.offers.beans;

import java.util.List;

public class PendingBalanceBean {
    private int Referral_Bonus,
                        Extra_Welcome_Bonus,
                        Daily_Bonus,
                        Contest_Bonus;
    /**
     * Flags kept apart from the amounts. The constructor takes them in this order, between the
     * four amounts and the referred-user count, so positional calls must follow it.
     */
    private boolean     remaining_welcome_bonus,
                        contest_participation_bonus_on_hold,
                        loyality_balance_on_hold;
    /**
     * Passed in separately from referred_user_details, so nothing here keeps it equal to that
     * list's size.
     */
    private int         total_reffred_users_count;
    private List<ReferredUserDetails> referred_user_details;

    public PendingBalanceBean(int referral_Bonus, int extra_Welcome_Bonus,
                              int daily_Bonus, int contest_Bonus,
                              boolean remaining_welcome_bonus,
                              boolean contest_participation_bonus_on_hold,
                              boolean loyality_balance_on_hold,
                              int total_reffred_users_count,
                              List<ReferredUserDetails> referred_user_details) {
        // The capitalised fields are assigned without this., because the lower-case parameter
        // names do not shadow them.
        Referral_Bonus = referral_Bonus;
        Extra_Welcome_Bonus = extra_Welcome_Bonus;
        Daily_Bonus = daily_Bonus;
        Contest_Bonus = contest_Bonus;
        this.remaining_welcome_bonus = remaining_welcome_bonus;
        this.contest_participation_bonus_on_hold = contest_participation_bonus_on_hold;
        this.loyality_balance_on_hold = loyality_balance_on_hold;
        this.total_reffred_users_count = total_reffred_users_count;
        this.referred_user_details = referred_user_details;
    }

    public int getReferral_Bonus() {
        return Referral_Bonus;
    }

    public int getExtra_Welcome_Bonus() {
        return Extra_Welcome_Bonus;
    }

    public int getDaily_Bonus() {
        return Daily_Bonus;
    }

    public int getContest_Bonus() {
        return Contest_Bonus;
    }

    public boolean isRemaining_welcome_bonus() {
        return remaining_welcome_bonus;
    }

    public boolean isContest_participation_bonus_on_hold() {
        return contest_participation_bonus_on_hold;
    }

    public boolean isLoyality_balance_on_hold() {
        return loyality_balance_on_hold;
    }

    public int getTotal_reffred_users_count() {
        return total_reffred_users_count;
    }

    /**
     * Returns the list passed to the constructor itself, or null if null was passed.
     */
    public List<ReferredUserDetails> getReferred_user_details() {
        return referred_user_details;
    }
}
