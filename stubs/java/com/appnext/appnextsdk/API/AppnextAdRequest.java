// Stand-in for com.appnext.appnextsdk.API.AppnextAdRequest (AppNext ad SDK, not served by any
// registry): how many ads to ask for and the postback value.
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {

    private int count;
    private String postback;

    public AppnextAdRequest setCount(int count) {
        this.count = count;
        return this;
    }

    public AppnextAdRequest setPostback(String postback) {
        this.postback = postback;
        return this;
    }
}
