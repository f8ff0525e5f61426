/*
 * On creation it runs the shared setup calls, then starts SubcategoriesActivity with a fixed
 * category id, an empty quantity id and store id "0", and finishes so it leaves no screen behind.
 */
package com.vellalia.deeplinkActivities;

import android.content.Intent;
import android.os.Bundle;

import com.vellalia.BaseActivity;
import com.vellalia.MyApplication;
import com.vellalia.SubcategoriesActivity;
import com.vellalia.utils.Utils;

public class DeeplinkOtherWine extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.prepareActionBar(this, true);
		getSupportActionBar().hide();
		Utils.checkInternetConnectivity(DeeplinkOtherWine.this);
		Utils.hidePopupLoader();
		MyApplication.activityResumed();
		getSupportActionBar().hide();
		
		Intent i = new Intent(getApplicationContext(),
				SubcategoriesActivity.class);
		// The category key here is "categoryid" with no underscore, unlike the "category_id" key
		// sent to RetailersActivity.
		i.putExtra("categoryid", "8");
		i.putExtra("quantity_id", "");

		i.putExtra("store_id", "0");
		startActivity(i);
		finish();	
		
	}

	@Override
	public void updateNewsFeed() {
	
	}

}
