/*
 * Pairs a status string with a list of StoreDealResponseData entries. The getter returns the
 * stored list itself, so changing that list changes this object's contents.
 */
package com.vellalia.model;

import java.util.ArrayList;

public class VellaLiaDealsListModel {
	private String status;
	private ArrayList<StoreDealResponseData> storeDealResponseData;

	public ArrayList<StoreDealResponseData> getStoreDealResponseData() {
		return storeDealResponseData;
	}

	public void setStoreDealResponseData(
			ArrayList<StoreDealResponseData> storeDealResponseData) {
		this.storeDealResponseData = storeDealResponseData;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
