/*
 * A pass-through screen with no content of its own. onCreate runs the shared BaseActivity setup
 * calls, then starts RetailersActivity with four fixed String extras and finishes, so this
 * activity does not stay on the back stack.
 */
package com.vellalia.deeplinkActivities;

import android.content.Intent;
import android.os.Bundle;

import com.vellalia.BaseActivity;
import com.vellalia.MyApplication;
import com.vellalia.RetailersActivity;
import com.vellalia.utils.Utils;

public class DeeplinkOtherSpirits extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.prepareActionBar(this, true);
		getSupportActionBar().hide();
		Utils.checkInternetConnectivity(DeeplinkOtherSpirits.this);
		Utils.hidePopupLoader();
		MyApplication.activityResumed();
		getSupportActionBar().hide();	
		
		Intent i = new Intent(getApplicationContext(),
				RetailersActivity.class);
		// All four ids are put as String values, not ints, under underscore-style keys.
		i.putExtra("subcategoryId", "0");
		i.putExtra("category_id", "19");
		i.putExtra("quantity_id", "46");
		i.putExtra("store_id", "0");
		startActivity(i);
		finish();	
		
		
	}

	@Override
	public void updateNewsFeed() {
	
	}
	/**
	 * Builds the same RetailersActivity intent as onCreate, using the same keys but filled from
	 * its four arguments, then starts it and finishes this activity.
	 */
	private void startRetailerBrandsActivity(String store_id,String category_id,String subcategory_id,String quantity_id) {
		Intent i=new Intent(getApplicationContext(),RetailersActivity.class);
		i.putExtra("subcategoryId",subcategory_id);
		i.putExtra("category_id",category_id);
		i.putExtra("quantity_id",quantity_id);
		i.putExtra("store_id",store_id);

		startActivity(i);
		finish();
	}	

}
