package com.vellalia.api;

import com.vellalia.model.BaseModel;

/**
 * Delete favourite reply. brandId is not in the reply: DeleteFavouriteListApi sets the id it sent.
 */
public class DeleteFavouriteModel extends BaseModel {
	private String brandId;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
}
