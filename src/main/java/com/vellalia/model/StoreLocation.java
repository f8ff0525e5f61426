package com.vellalia.model;

/**
 * One store branch on the map; the coordinates are decimal text.
 */
public class StoreLocation {
	private String store_id;
	private String store_name;
	private String branch_name;
	private String s_latitude;
	private String s_longitude;

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getBranch_name() {
		return branch_name;
	}

	public String getS_latitude() {
		return s_latitude;
	}

	public String getS_longitude() {
		return s_longitude;
	}
}
