package com.vellalia.model;

/**
 * One news feed entry; summary_image is a file name under the shop image folder.
 */
public class NewsFeed {
	private int id;
	private String title;
	private String summary_image;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary_image() {
		return summary_image;
	}
}
