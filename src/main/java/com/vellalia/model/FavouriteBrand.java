package com.vellalia.model;

/**
 * A brand in the user's favourites and the date it was added.
 */
public class FavouriteBrand {
	private String id;
	private String brand_name;
	private String added_on;

	public String getId() {
		return id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getAdded_on() {
		return added_on;
	}
}
