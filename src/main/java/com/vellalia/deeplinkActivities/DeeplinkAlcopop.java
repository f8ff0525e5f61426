/*
 * Sets up and hides the action bar, then forwards straight to the retailers screen for a fixed
 * category and quantity, with store and subcategory "0". It finishes itself right after, so Back
 * does not return to this screen.
 */
package com.vellalia.deeplinkActivities;

import android.content.Intent;
import android.os.Bundle;

import com.vellalia.BaseActivity;
import com.vellalia.MyApplication;
import com.vellalia.RetailersActivity;
import com.vellalia.utils.Utils;

public class DeeplinkAlcopop extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.prepareActionBar(this, true);
		getSupportActionBar().hide();
		Utils.checkInternetConnectivity(this);
		Utils.hidePopupLoader();
		MyApplication.activityResumed();
		getSupportActionBar().hide();		

		// Forward straight to the retailer list for this category
		Intent i = new Intent(getApplicationContext(), RetailersActivity.class);
		// The retailers screen takes "category_id" and "quantity_id", unlike the "categoryId" key
		// the quantity screens receive.
		i.putExtra("subcategoryId","0");
		i.putExtra("category_id","17");
		i.putExtra("quantity_id","42");
		i.putExtra("store_id","0");	
		startActivity(i);
		finish();
	}




	/**
	 * Builds the same retailers intent as onCreate, but from caller-supplied ids, and then
	 * finishes this activity.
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
