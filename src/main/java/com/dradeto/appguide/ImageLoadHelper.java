/*
 * Wraps the shared ImageLoader with fixed display options: power-of-two downsampling, ARGB_8888
 * bitmaps, in-memory caching and a short fade-in. display passes the URI, the view and an optional
 * listener to the loader. An out-of-memory error during that call clears the memory cache instead
 * of propagating.
 */
package com.dradeto.appguide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoadHelper {
	private static final DisplayImageOptions.Builder baseOptionsBuilder = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.displayer(new FadeInBitmapDisplayer(20, true, false, false))
	.cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.ARGB_8888);
	private static final DisplayImageOptions defaultOptions = baseOptionsBuilder.build();
	/**
	 * defaultOptions is built before this call swaps the builder's displayer, so it keeps the
	 * fade-in.
	 */
	private static final DisplayImageOptions roundedOptions = baseOptionsBuilder.displayer(
			new RoundedBitmapDisplayer(500)).build();
	public static void display(ImageView imageView, String imageUri, ImageLoadingListener listener){
		ImageLoader imageLoader = ImageLoader.getInstance();
		try {
			imageLoader.displayImage(imageUri, imageView, defaultOptions, listener);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			imageLoader.clearMemoryCache();
		}
	}
}
