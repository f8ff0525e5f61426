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
import com.vellalia.utils.Utils;

public class DeeplinkCider extends BaseActivity{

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
		i.putExtra("categoryId","4");
		i.putExtra("store_id","0");	
		startActivity(i);
		finish();
		
	}

	@Override
	public void updateNewsFeed() {
		
	}

}
