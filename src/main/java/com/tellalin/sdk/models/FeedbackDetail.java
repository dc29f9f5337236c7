package com.tellalin.sdk.models;

import android.net.Uri;

import com.tellalin.sdk.AdManager;

/**
 * A user's feedback on an ad, sent by SendFeedbackTask.
 */
public class FeedbackDetail {

    private final String offerId;
    private final String feedback;

    public FeedbackDetail(String offerId, String feedback) {
        this.offerId = offerId;
        this.feedback = feedback;
    }

    public String getOfferId() {
        return offerId;
    }

    /**
     * "appId=…&offerId=…&feedback=…", values URL-encoded.
     */
    public String getQueryParams() {
        return "appId=" + Uri.encode(AdManager.getInstance().getApplicationId())
                + "&offerId=" + Uri.encode(offerId)
                + "&feedback=" + Uri.encode(feedback);
    }
}
