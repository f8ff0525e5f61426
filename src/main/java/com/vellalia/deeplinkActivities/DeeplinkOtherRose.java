/*
 * Deep-link entry that does the shared setup, launches RetailersActivity with preset ids and then
 * calls finish() so it is dropped from the back stack.
 */
package com.vellalia.deeplinkActivities;

import android.content.Intent;
import android.os.Bundle;

import com.vellalia.BaseActivity;
import com.vellalia.MyApplication;
import com.vellalia.RetailersActivity;
import com.vellalia.utils.Utils;

public class DeeplinkOtherRose extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.prepareActionBar(this, true);
		getSupportActionBar().hide();
		Utils.checkInternetConnectivity(this);
		Utils.hidePopupLoader();
		MyApplication.activityResumed();
		getSupportActionBar().hide();
		Intent i = new Intent(getApplicationContext(), RetailersActivity.class);
		// Values are fixed string ids sent unchanged; only subcategoryId distinguishes this entry
		// from the other Deeplink Other activities.
		i.putExtra("subcategoryId", "30");
		i.putExtra("category_id", "8");
		i.putExtra("quantity_id", "19");
		i.putExtra("store_id", "0");
		startActivity(i);
		finish();
	}

	@Override
	public void updateNewsFeed() {

	}

}
