package com.vellalia.model;

/**
 * A catalogue brand; isfav is 1 when the user has it in the favourites.
 */
public class Brand {
	private String id;
	private String brand_name;
	private int isfav;

	public String getId() {
		return id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public int getIsfav() {
		return isfav;
	}
}
