/*
 * Holds one subcategory's id, name and quantity list, exposed through getters only.
 */
package com.vellalia.model;

import java.util.ArrayList;

/**
 * One subcategory of a retailer's category with its quantities.
 */
public class RetailerSubCategory {
	private String subCategory_id;
	private String subCategory_name;
	private ArrayList<RetailerQuantityModel> subCategory_quantity;

	public String getSubCategory_id() {
		return subCategory_id;
	}

	public String getSubCategory_name() {
		return subCategory_name;
	}

	public ArrayList<RetailerQuantityModel> getSubCategory_quantity() {
		return subCategory_quantity;
	}
}
