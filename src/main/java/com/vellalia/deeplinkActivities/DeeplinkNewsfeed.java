/*
 * Deep-link entry that forwards straight to PulsateInboxActivity. After the shared setup it starts
 * the inbox and calls finish(), so it never sets a layout and is not left on the back stack.
 */
package com.vellalia.deeplinkActivities;

import android.content.Intent;
import android.os.Bundle;

import com.vellalia.BaseActivity;
import com.vellalia.MyApplication;
import com.vellalia.PulsateInboxActivity;
import com.vellalia.utils.Utils;

public class DeeplinkNewsfeed extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.prepareActionBar(this, true);
		getSupportActionBar().hide();
		Utils.checkInternetConnectivity(this);
		Utils.hidePopupLoader();
		MyApplication.activityResumed();
		getSupportActionBar().hide();
        Intent intent = new Intent();
        intent.setClass(DeeplinkNewsfeed.this, PulsateInboxActivity.class);
        startActivity(intent);
        finish();
	}

	@Override
	public void updateNewsFeed() {
		
	}
}
