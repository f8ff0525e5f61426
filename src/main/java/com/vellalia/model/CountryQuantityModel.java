package com.vellalia.model;

/**
 * One "by country" wine button of a retailer.
 */
public class CountryQuantityModel {
	private String button_name;
	private String subCategory_id;

	public String getButton_name() {
		return button_name;
	}

	public String getSubCategory_id() {
		return subCategory_id;
	}
}
