/*
 * Mutable holder of one brand's offer data: names, quantities, prices, deal dates and two flags.
 * Every field is a String with a plain getter and setter. No values are parsed, compared or
 * checked, so any conversion to numbers, dates or booleans happens outside this class.
 */
package com.vellalia.model;

public class Brands {
	/**
	 * All fourteen fields share one declaration; each starts out null until its setter is called.
	 */
	private String qty_type_vol,isFav,brand_id,b_name,quantity_type,quantity_volume,total_products,
	retail_price,deal_price,deal_description,deal_valid_from,deal_expiry_date,deal_id,has_alcoholnotes;

	/**
	 * qty_type_vol is stored on its own. Nothing here builds it from quantity_type and
	 * quantity_volume or keeps the three in step.
	 */
	public String getQty_type_vol() {
		return qty_type_vol;
	}

	public void setQty_type_vol(String qty_type_vol) {
		this.qty_type_vol = qty_type_vol;
	}

	public String getIsFav() {
		return isFav;
	}

	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getB_name() {
		return b_name;
	}

	public void setB_name(String b_name) {
		this.b_name = b_name;
	}

	public String getQuantity_type() {
		return quantity_type;
	}

	public void setQuantity_type(String quantity_type) {
		this.quantity_type = quantity_type;
	}

	public String getQuantity_volume() {
		return quantity_volume;
	}

	public void setQuantity_volume(String quantity_volume) {
		this.quantity_volume = quantity_volume;
	}

	public String getTotal_products() {
		return total_products;
	}

	public void setTotal_products(String total_products) {
		this.total_products = total_products;
	}

	public String getRetail_price() {
		return retail_price;
	}

	public void setRetail_price(String retail_price) {
		this.retail_price = retail_price;
	}

	/**
	 * Deal and retail prices are independent text values; nothing checks that the deal price is
	 * the lower of the two.
	 */
	public String getDeal_price() {
		return deal_price;
	}

	public void setDeal_price(String deal_price) {
		this.deal_price = deal_price;
	}

	public String getDeal_description() {
		return deal_description;
	}

	public void setDeal_description(String deal_description) {
		this.deal_description = deal_description;
	}

	public String getDeal_valid_from() {
		return deal_valid_from;
	}

	public void setDeal_valid_from(String deal_valid_from) {
		this.deal_valid_from = deal_valid_from;
	}

	/**
	 * Nothing checks that this date comes after deal_valid_from; both are raw text.
	 */
	public String getDeal_expiry_date() {
		return deal_expiry_date;
	}

	public void setDeal_expiry_date(String deal_expiry_date) {
		this.deal_expiry_date = deal_expiry_date;
	}

	public String getDeal_id() {
		return deal_id;
	}

	public void setDeal_id(String deal_id) {
		this.deal_id = deal_id;
	}

	public String getHas_alcoholnotes() {
		return has_alcoholnotes;
	}

	public void setHas_alcoholnotes(String has_alcoholnotes) {
		this.has_alcoholnotes = has_alcoholnotes;
	}
}
