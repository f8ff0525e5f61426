/*
 * On creation it runs the shared setup calls, then starts SubcategoriesActivity with a fixed
 * category, store and position-style extras, and finishes so the user lands straight on that
 * screen with nothing of this one left behind.
 */
package com.vellalia.deeplinkActivities;

import android.content.Intent;
import android.os.Bundle;

import com.vellalia.BaseActivity;
import com.vellalia.MyApplication;
import com.vellalia.SubcategoriesActivity;
import com.vellalia.utils.Utils;

public class DeeplinkWhiteGrape extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.prepareActionBar(this, true);
		getSupportActionBar().hide();
		Utils.checkInternetConnectivity(DeeplinkWhiteGrape.this);
		Utils.hidePopupLoader();
		MyApplication.activityResumed();
		getSupportActionBar().hide();
		

		Intent i = new Intent(getApplicationContext(),
				SubcategoriesActivity.class);
		// Three position-style keys are sent together: "SubCategory_Position" and "position" as
		// ints, "wineSubcategoryId" as a string.
		i.putExtra("SubCategory_Position", 1);
		// The category id is a String under "categoryid", the key spelling also sent to
		// SubcategoriesActivity from the other wine link.
		i.putExtra("categoryid", "5");
		i.putExtra("position", 3);

		// Store "0" is sent as a String, as in every link here.
		i.putExtra("store_id", "0");
		i.putExtra("wineSubcategoryId", "2");
		startActivity(i);
		finish();	
		
	}

	@Override
	public void updateNewsFeed() {
	
	}

}
