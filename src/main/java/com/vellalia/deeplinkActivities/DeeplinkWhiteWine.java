/*
 * On creation it runs the shared setup calls, then starts WineSubCategoryActivity with a fixed
 * category id, int position and store id, and finishes so this activity is not left on the back
 * stack.
 */
package com.vellalia.deeplinkActivities;

import android.content.Intent;
import android.os.Bundle;

import com.vellalia.BaseActivity;
import com.vellalia.MyApplication;
import com.vellalia.WineSubCategoryActivity;
import com.vellalia.utils.Utils;

public class DeeplinkWhiteWine extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.prepareActionBar(this, true);
		getSupportActionBar().hide();
		Utils.checkInternetConnectivity(DeeplinkWhiteWine.this);
		Utils.hidePopupLoader();
		MyApplication.activityResumed();
		getSupportActionBar().hide();

		Intent i = new Intent(getApplicationContext(),
				WineSubCategoryActivity.class);
		i.putExtra("categoryid", "5");
		// Same keys as the other WineSubCategoryActivity link, with "position" as an int; only the
		// values differ.
		i.putExtra("position", 3);

		i.putExtra("store_id", "0");
		startActivity(i);
		finish();

	}

	@Override
	public void updateNewsFeed() {

	}

}
