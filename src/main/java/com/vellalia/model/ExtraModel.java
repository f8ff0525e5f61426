/*
 * Holds three link and description strings, one set for Android and one for iPhone, with plain
 * getters and setters and no checks.
 */
package com.vellalia.model;

public class ExtraModel {

	private String android_link;
	private String iphone_link;
	private String android_description;

	public String getAndroid_link() {
		return android_link;
	}

	public void setAndroid_link(String android_link) {
		this.android_link = android_link;
	}

	public String getIphone_link() {
		return iphone_link;
	}

	public void setIphone_link(String iphone_link) {
		this.iphone_link = iphone_link;
	}

	public String getAndroid_description() {
		return android_description;
	}

	public void setAndroid_description(String android_description) {
		this.android_description = android_description;
	}
}
