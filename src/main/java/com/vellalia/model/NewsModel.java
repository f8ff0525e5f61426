package com.vellalia.model;

import java.util.ArrayList;

/**
 * One news item reply; the first result holds the HTML.
 */
public class NewsModel extends BaseModel {
	private ArrayList<News> result;

	public ArrayList<News> getResult() {
		return result;
	}
}
