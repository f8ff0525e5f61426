package com.vellalia.model;

import java.util.ArrayList;

/**
 * Status text and a store location list. The list is kept by reference and is null until parsed.
 */
public class VellaLiaStoreLocationModel {
	private String status;
	private ArrayList<StoreLocation> storeLocation;

	public String getStatus() {
		return status;
	}

	public ArrayList<StoreLocation> getStoreLocation() {
		return storeLocation;
	}
}
