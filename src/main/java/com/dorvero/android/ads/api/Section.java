package com.dorvero.android.ads.api;

import java.util.Locale;

/**
 * Where in the app an ad is shown, sent with the ad request (pcat, scat, sec).
 */
public class Section {

    public enum PageCategory {
        HOME, LISTING, ARTICLE, VIDEO, OTHER;

        public String getValue() {
            return name().toLowerCase(Locale.ENGLISH);
        }
    }

    public enum SectionCategory {
        NEWS, SPORTS, ENTERTAINMENT, BUSINESS, TECHNOLOGY, LIFESTYLE, OTHER;

        public String getValue() {
            return name().toLowerCase(Locale.ENGLISH);
        }
    }

    public enum SectionType {
        FEED, DETAIL, VIDEO;

        public String getValue() {
            return name().toLowerCase(Locale.ENGLISH);
        }
    }
}
