/*
 * Plain data holder for one parsed ad: its identity, creatives and linear part.
 */
package com.dorvero.android.ads.common.model;

import java.util.List;

public class Ad {
    public String id;
    public String name;
    public List<Creative> creatives;
    
    public Linear linear;
}
