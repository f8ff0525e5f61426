package com.vellalia.model;

import java.util.ArrayList;

/**
 * The whole brand catalogue, each brand marked with isfav.
 */
public class FavouriteModel extends BaseModel {
	private ArrayList<Brand> brands;

	public ArrayList<Brand> getBrands() {
		return brands;
	}
}
