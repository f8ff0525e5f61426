package com.vellalia.model;

/**
 * Add favourite reply. brandId is not in the reply: AddFavouriteApi sets the id it sent.
 */
public class AddFavouriteModel extends BaseModel {
	private String brandId;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
}
