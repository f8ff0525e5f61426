/*
 * Shows one image full screen: its URL comes in the "Image_Url" intent extra, and ImageLoader
 * draws it into the layout's ImageView with the white color resource as its third argument. The
 * lifecycle hooks keep MyApplication's session state in step. Each resume and pause is reported,
 * and when the app goes to the background the session start and end times are sent before the
 * activity is marked stopped.
 */
package com.vellalia;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.ImageLoader;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;

public class ActivityImageView extends BaseActivity  {

	private ImageView mProductImV;
	private String mImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		Utils.prepareActionBar(this,true);
		// Without this extra, mImageUrl stays null, and that null is what initailize hands to
		// ImageLoader.
		if(getIntent().getExtras().containsKey("Image_Url")){
			mImageUrl = getIntent().getExtras().getString("Image_Url");

		}
		initailize();
	}

	/**
	 * INITIALIZE
	 */
	public void initailize(){

		mProductImV = (ImageView) findViewById(R.id.activity_imageview_productImv);
		new ImageLoader(getApplicationContext()).DisplayImage(mImageUrl,mProductImV, R.color.white);
	}

	@Override
	public void updateNewsFeed() {

	}

	public void popUpMenu(View v) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {

		super.onResume();
		MyApplication.activityResumed();

	}

	@Override
	protected void onPause() {

		super.onPause();
		MyApplication.activityPaused();

	}

	@Override
	protected void onStop() {

		super.onStop();

		if (Utils.isApplicationSentToBackground(this)) {
			new VellaLiaClient().sendAppSessionDetails(this,Utils.getDeviceId(this),MyApplication.mStartSessionTime,MyApplication.mEndSessionTime,new WebAid.onDataRecievedListener() {

				@Override
				public void DataRecieved(String response) {

				}
			});
			MyApplication.activityStopped();
		}
	}
}
