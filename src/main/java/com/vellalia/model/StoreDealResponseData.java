package com.vellalia.model;

import java.util.ArrayList;

/**
 * One store with its brands on deal. The image values are full URLs and distance is text.
 */
public class StoreDealResponseData {
	private String store_id;
	private String store_name;
	private String store_image;
	private String store_imagelong;
	private String distance;
	private ArrayList<Brands> brands;

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_image() {
		return store_image;
	}

	public String getStore_imagelong() {
		return store_imagelong;
	}

	public String getDistance() {
		return distance;
	}

	public ArrayList<Brands> getBrands() {
		return brands;
	}
}
