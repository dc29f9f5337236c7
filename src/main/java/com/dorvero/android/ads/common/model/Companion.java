/*
 * Plain data holder pairing a companion's id with its URL.
 */
package com.dorvero.android.ads.common.model;

public class Companion {
    public String id;
    public String url;
}
