/*
 * Plain data holder for one creative's descriptive ad fields plus its companion list and
 * impression tracking URLs.
 */
package com.dorvero.android.ads.common.model;

import java.util.List;

public class Creative {

    public String adId;
    public String adSequence;
    public String adTitle;
    public String adType;
    public String adSystem;
    public String adDescription;

    public List<Companion> companions;
    public List<TrackingUrl> impressions;


}
