/*
 * Pairs a total count with per-country and per-grape quantity lists. The lists stay null until
 * their setters run, and the getters hand back the stored list objects themselves.
 */
package com.vellalia.model;

import java.util.ArrayList;

public class WineCategoryRetailerModel {
	private  int All;
	private ArrayList<CountryQuantityModel> Bycountry;
	private ArrayList<GrapeQuantityModel> Bygrape;
	
	
	public ArrayList<CountryQuantityModel> getBycountry() {
		return Bycountry;
	}
	public void setBycountry(ArrayList<CountryQuantityModel> bycountry) {
		Bycountry = bycountry;
	}
	public ArrayList<GrapeQuantityModel> getBygrape() {
		return Bygrape;
	}
	public void setBygrape(ArrayList<GrapeQuantityModel> bygrape) {
		Bygrape = bygrape;
	}
	public int getAll() {
		return All;
	}
	public void setAll(int all) {
		All = all;
	}

}
