/*
 * On creation it runs the shared setup calls, then starts WineSubCategoryActivity with a fixed
 * category id, position and store id, and finishes so it leaves nothing on the back stack.
 */
package com.vellalia.deeplinkActivities;

import android.content.Intent;
import android.os.Bundle;

import com.vellalia.BaseActivity;
import com.vellalia.MyApplication;
import com.vellalia.WineSubCategoryActivity;
import com.vellalia.utils.Utils;

public class DeeplinkRedWine extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.prepareActionBar(this, true);
		getSupportActionBar().hide();
		Utils.checkInternetConnectivity(DeeplinkRedWine.this);
		Utils.hidePopupLoader();
		MyApplication.activityResumed();
		getSupportActionBar().hide();
		
		Intent i = new Intent(getApplicationContext(),
				WineSubCategoryActivity.class);
		i.putExtra("categoryid", "3");
		// "position" is the only extra put as an int; the others are Strings.
		i.putExtra("position", 2);

		i.putExtra("store_id", "0");
		startActivity(i);
		finish();	
		
	}

	@Override
	public void updateNewsFeed() {
	
	}

}
