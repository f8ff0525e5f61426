package com.vellalia.model;

import java.util.ArrayList;

/**
 * Status text and a category button list. The list is kept by reference and is null until parsed.
 */
public class VellaLiaCategoriesBtnModel {
	private String status;
	private ArrayList<Category> categories;

	public String getStatus() {
		return status;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}
}
