/*
 * On creation it runs the shared setup calls, then starts QuantitysActivity with a fixed category
 * id, subcategory "0" and store "0", and finishes so this activity never stays on the back stack.
 */
package com.vellalia.deeplinkActivities;

import android.content.Intent;
import android.os.Bundle;

import com.vellalia.BaseActivity;
import com.vellalia.MyApplication;
import com.vellalia.QuantitysActivity;
import com.vellalia.utils.Utils;

public class DeeplinkRum extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.prepareActionBar(this, true);
		getSupportActionBar().hide();
		Utils.checkInternetConnectivity(DeeplinkRum.this);
		Utils.hidePopupLoader();
		MyApplication.activityResumed();
		getSupportActionBar().hide();
		
		Intent i = new Intent(getApplicationContext(),
				QuantitysActivity.class);
		i.putExtra("subcategoryId", "0");
		// This target gets the camel-case key "categoryId", not "category_id" or "categoryid".
		i.putExtra("categoryId", "7");

		i.putExtra("store_id", "0");
		startActivity(i);
		finish();
	
	}

	@Override
	public void updateNewsFeed() {
	
	}

}
