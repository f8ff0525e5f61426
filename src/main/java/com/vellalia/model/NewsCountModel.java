/*
 * Holds a count and a code, both as Strings, so the count is never parsed or checked here.
 */
package com.vellalia.model;

public class NewsCountModel {
	private String newsfeedCount;
	private String code;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getNewsfeedCount() {
		return newsfeedCount;
	}
	public void setNewsfeedCount(String newsfeedCount) {
		this.newsfeedCount = newsfeedCount;
	}
}
