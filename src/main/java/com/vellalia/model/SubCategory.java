/*
 * Holds one subcategory button's id and its display name, unparsed.
 */
package com.vellalia.model;

/**
 * One subcategory button.
 */
public class SubCategory {
	private String id;
	private String sc_name;

	public String getId() {
		return id;
	}

	public String getSc_name() {
		return sc_name;
	}
}
