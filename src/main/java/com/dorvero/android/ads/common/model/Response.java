/*
 * Data holder with the same shape as AdGroup: id, title, ads and errors.
 */
package com.dorvero.android.ads.common.model;

import java.util.List;

public class Response {
	
	public String id, title;
	
	public List<Ad> ads;
	
	public List<String> errors;

}
