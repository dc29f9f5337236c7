/*
 * Data holder for a titled group of ads and its error strings.
 */
package com.dorvero.android.ads.common.model;

import java.util.List;

public class AdGroup {

    public String id, title;
    public List<Ad> ads;
    
    public List<String> errors;
}
