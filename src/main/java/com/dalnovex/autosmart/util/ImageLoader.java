package com.dalnovex.autosmart.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows images on views that callers have tagged with the image url. A bitmap already in
 * AppCore.imageCache is shown at once; any other is loaded on a background thread through
 * ImageHelper and shown only if the view still bears the url, since list rows are reused.
 */
public class ImageLoader {
	private int requiredSize;
	private File cacheDir;

	public ImageLoader(Context context, int requestedSize) {
		requiredSize = requestedSize;
		cacheDir = ImageHelper.getCacheDirectory(context);
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		Bitmap cached = AppCore.imageCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}

		Thread loader = new Thread() {
			public void run() {
				final Bitmap bitmap = ImageHelper.getBitmap(url, cacheDir, false, requiredSize);
				if (bitmap != null) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		};
		loader.setPriority(Thread.NORM_PRIORITY - 1);
		loader.start();
	}
}
