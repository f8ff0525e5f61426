package com.vellalia.model;

/**
 * A nearby store with favourite brands on deal. store_image is a file name under the shop image
 * folder.
 */
public class LiveNowStore {
	private String store_id;
	private String store_image;
	private String distance;
	private int product_count;

	public String getStore_id() {
		return store_id;
	}

	public String getStore_image() {
		return store_image;
	}

	public String getDistance() {
		return distance;
	}

	public int getProduct_count() {
		return product_count;
	}
}
