/*
 * Forwards straight to the quantity screen for a fixed category, with subcategory and store "0".
 * It finishes itself at once, so Back skips it.
 */
package com.vellalia.deeplinkActivities;

import android.content.Intent;
import android.os.Bundle;

import com.vellalia.BaseActivity;
import com.vellalia.MyApplication;
import com.vellalia.QuantitysActivity;
import com.vellalia.RetailersActivity;
import com.vellalia.utils.Utils;

public class DeeplinkGin extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.prepareActionBar(this, true);
		getSupportActionBar().hide();
		Utils.checkInternetConnectivity(this);
		Utils.hidePopupLoader();
		MyApplication.activityResumed();
		getSupportActionBar().hide();		
		
		// Forward straight to the quantity selection for this category
		Intent i = new Intent(getApplicationContext(), QuantitysActivity.class);
		i.putExtra("subcategoryId","0");
		// The quantity screen reads this key as "categoryId", without an underscore.
		i.putExtra("categoryId","18");
		i.putExtra("store_id","0");	
		startActivity(i);
		finish();
		
	}


	/**
	 * Builds a retailers intent from caller-supplied ids, using the "category_id" and
	 * "quantity_id" keys that screen reads, then finishes this activity.
	 */
	private void startRetailerBrandsActivity(String store_id,
			String category_id, String subcategory_id, String quantity_id) {
		Intent i = new Intent(getApplicationContext(), RetailersActivity.class);
		i.putExtra("subcategoryId",subcategory_id);
		i.putExtra("category_id",category_id);
		i.putExtra("quantity_id",quantity_id);
		i.putExtra("store_id",store_id);	
		startActivity(i);
		finish();
	}


	@Override
	public void updateNewsFeed() {
		
	}

}
