package com.vellalia.model;

import java.util.ArrayList;

/**
 * Status text and a quantity button list. The list is kept by reference and is null until parsed.
 */
public class VellaLiaQuantitiesBtnModel {
	private String status;
	private ArrayList<RetailerQuatity> quantities;

	public String getStatus() {
		return status;
	}

	public ArrayList<RetailerQuatity> getQuantities() {
		return quantities;
	}
}
