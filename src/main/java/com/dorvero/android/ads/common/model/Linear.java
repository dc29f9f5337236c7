/*
 * Data holder for a linear ad's companions, tracking, duration string and media files.
 */
package com.dorvero.android.ads.common.model;

import java.util.List;

public class Linear {
	
	public List<Companion> companions;
	
	public Tracking tracking;
	
	public String duration;
	
	public List<MediaFile> mediaFiles;
	


}
