package com.vellalia.model;

/**
 * One category button; has_subcategory is "yes" or "no".
 */
public class Category {
	private String id;
	private String c_name;
	private String has_subcategory;

	public String getId() {
		return id;
	}

	public String getC_name() {
		return c_name;
	}

	public String getHas_subcategory() {
		return has_subcategory;
	}
}
