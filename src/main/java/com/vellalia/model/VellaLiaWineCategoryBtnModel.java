/*
 * Pairs a status string with a list of WineCategoryModel entries. The setter stores the given list
 * without copying, and the getter hands back that same list.
 */
package com.vellalia.model;

import java.util.ArrayList;

public class VellaLiaWineCategoryBtnModel {
	private String status;
	private ArrayList<WineCategoryModel> wineCategoryMenus;

	public ArrayList<WineCategoryModel> getWineCategoryMenus() {
		return wineCategoryMenus;
	}

	public void setWineCategoryMenus(ArrayList<WineCategoryModel> wineCategoryMenus) {
		this.wineCategoryMenus = wineCategoryMenus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
