/*
 * Holds a named entry's ad group, response and body text, which starts empty.
 */
package com.dorvero.android.ads.common.model;

public class AdEntry {
	
	 public String name;
     public AdGroup pod;
     public Response wrapper;
     public String body = "";
}
