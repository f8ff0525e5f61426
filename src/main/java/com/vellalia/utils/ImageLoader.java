package com.vellalia.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads a picture from a URL into an ImageView in the background, through the process-wide
 * universal image loader (memory and disk cache). The placeholder shows while loading and stays
 * when the URL is empty or the download fails.
 */
public class ImageLoader {

	private com.nostra13.universalimageloader.core.ImageLoader mImageLoader;

	public ImageLoader(Context context) {
		mImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The SDK may have set it up already; then its configuration is kept.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void DisplayImage(String url, ImageView imageView, int placeholderResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderResId)
				.showImageForEmptyUri(placeholderResId)
				.showImageOnFail(placeholderResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		mImageLoader.displayImage(url, imageView, options);
	}
}
