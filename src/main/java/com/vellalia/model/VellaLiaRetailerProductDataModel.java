package com.vellalia.model;

import java.util.ArrayList;

/**
 * Status text and the categories one retailer has deals in. The list is kept by reference and is null until parsed.
 */
public class VellaLiaRetailerProductDataModel {
	private String status;
	private ArrayList<RetailerCategory> category;

	public String getStatus() {
		return status;
	}

	public ArrayList<RetailerCategory> getCategory() {
		return category;
	}
}
