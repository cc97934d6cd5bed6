package com.quavivik.coolbar.model;

/** The cover's banner as the banner request answers it: its picture and the page it opens. */
public class CoverBannerModel {
	private String img;
	private String url;

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
