package com.vellalia.model;

/**
 * One wine menu row; the first is by country, the second by grape.
 */
public class WineCategoryModel {
	private String id;
	private String menu_name;

	public String getId() {
		return id;
	}

	public String getMenu_name() {
		return menu_name;
	}
}
