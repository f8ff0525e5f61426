/*
 * Describes one category: an id, a name, an order value and two child lists of RetailerSubCategory
 * and WineCategoryRetailerModel entries. All fields are set through setters and start out null.
 * Lists are stored as given, not copied.
 */
package com.vellalia.model;

import java.util.ArrayList;

public class RetailerCategory {
	private String category_id;
	private String category_name;
	/**
	 * The order is a String, so sorting by it as text puts "10" before "2". Nothing here converts
	 * it to a number.
	 */
	private String category_order;
	private ArrayList<RetailerSubCategory> sub_categories;
	private ArrayList<WineCategoryRetailerModel> wine_categories;
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public ArrayList<RetailerSubCategory> getSub_categories() {
		return sub_categories;
	}
	public void setSub_categories(ArrayList<RetailerSubCategory> sub_categories) {
		this.sub_categories = sub_categories;
	}
	public ArrayList<WineCategoryRetailerModel> getWine_categories() {
		return wine_categories;
	}
	public void setWine_categories(
			ArrayList<WineCategoryRetailerModel> wine_categories) {
		this.wine_categories = wine_categories;
	}
	public String getCategory_order() {
		return category_order;
	}
	public void setCategory_order(String category_order) {
		this.category_order = category_order;
	}
}
