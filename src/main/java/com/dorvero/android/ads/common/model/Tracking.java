/*
 * Data holder for a tracking type string and its impression URLs.
 */
package com.dorvero.android.ads.common.model;

import java.util.List;

public class Tracking {

    public String type;
    public List<TrackingUrl> impressions;

}
