package com.vellalia.model;

import java.util.ArrayList;

/**
 * Status text and a subcategory button list. The list is kept by reference and is null until parsed.
 */
public class VellaLiaSubCategoriesBtnModel {
	private String status;
	private ArrayList<SubCategory> subCategories;

	public String getStatus() {
		return status;
	}

	public ArrayList<SubCategory> getSubCategories() {
		return subCategories;
	}
}
