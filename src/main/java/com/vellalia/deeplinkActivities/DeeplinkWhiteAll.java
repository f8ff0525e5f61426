/*
 * On creation it runs the shared setup calls, then starts RetailersActivity with fixed String
 * subcategory, category, quantity and store ids, and finishes so pressing back from the target
 * does not return here.
 */
package com.vellalia.deeplinkActivities;

import android.content.Intent;
import android.os.Bundle;

import com.vellalia.BaseActivity;
import com.vellalia.MyApplication;
import com.vellalia.RetailersActivity;
import com.vellalia.utils.Utils;

public class DeeplinkWhiteAll extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.prepareActionBar(this, true);
		getSupportActionBar().hide();
		Utils.checkInternetConnectivity(DeeplinkWhiteAll.this);
		Utils.hidePopupLoader();
		MyApplication.activityResumed();
		getSupportActionBar().hide();
		
		Intent i = new Intent(getApplicationContext(),
				RetailersActivity.class);
		// Same four keys and String types as the other RetailersActivity links; only the category
		// and quantity values differ.
		i.putExtra("subcategoryId", "0");
		i.putExtra("category_id", "5");
		i.putExtra("quantity_id", "20");
		i.putExtra("store_id", "0");
		startActivity(i);
		finish();	
		
	}

	@Override
	public void updateNewsFeed() {
	
	}

}
