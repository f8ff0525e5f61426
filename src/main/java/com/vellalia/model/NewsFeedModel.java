/*
 * Extends BaseModel with a list of NewsFeed entries. The getter returns the stored list itself,
 * and there is no toString override.
 */
package com.vellalia.model;

import java.util.ArrayList;

public class NewsFeedModel extends BaseModel {

	private ArrayList<NewsFeed> result;

	public NewsFeedModel() {
	}

	public NewsFeedModel(ArrayList<NewsFeed> result) {
		super();
		this.result = result;
	}

	public ArrayList<NewsFeed> getResult() {
		return result;
	}

	public void setResult(ArrayList<NewsFeed> result) {
		this.result = result;
	}

}
