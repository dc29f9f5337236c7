/*
 * Mutable holder for one ad image's width, height, URL and target ImageView, with no validation or
 * defaults beyond Java's zero and null. The ImageView can only be set here, not read back.
 */
package com.dorvero.android.ads.nativeads;

import android.widget.ImageView;

public class VmaxImage {
	private int width;
	private int height;
	private ImageView imageView;
	private String url;
	
	public int getHeight() {
		return height;
	}
	public String getUrl() {
		return url;
	}
	public int getWidth() {
		return width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	
}
