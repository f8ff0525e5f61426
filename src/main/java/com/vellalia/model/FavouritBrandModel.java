/*
 * Extends BaseModel with a list of FavouriteBrand entries. The list is stored and returned as the
 * same object, not a copy. toString prints it.
 */
package com.vellalia.model;

import java.util.ArrayList;

public class FavouritBrandModel extends BaseModel {

	private ArrayList<FavouriteBrand> brands;

	@Override
	public String toString() {
		return "FavouritBrandModel [brands=" + brands + "]";
	}

	public FavouritBrandModel() {
	}

	public ArrayList<FavouriteBrand> getBrands() {
		return brands;
	}

	public void setBrands(ArrayList<FavouriteBrand> brands) {
		this.brands = brands;
	}

	public FavouritBrandModel(ArrayList<FavouriteBrand> brands) {
		super();
		this.brands = brands;
	}
}
