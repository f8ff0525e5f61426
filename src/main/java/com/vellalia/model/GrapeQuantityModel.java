package com.vellalia.model;

/**
 * One "by grape" wine button of a retailer.
 */
public class GrapeQuantityModel {
	private String button_name;
	private String id;

	public String getButton_name() {
		return button_name;
	}

	public String getId() {
		return id;
	}
}
