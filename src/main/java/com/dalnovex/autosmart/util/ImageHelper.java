package com.dalnovex.autosmart.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads images into a cache directory (one file per url, named by the url's hash) and
 * decodes them scaled down towards a required size.
 */
public class ImageHelper {

	public static File getCacheDirectory(Context context) {
		File cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
		return cacheDir;
	}

	/**
	 * Downloads the url once, then decodes the cached file. Returns null on any failure.
	 */
	public static Bitmap getBitmap(String url, File cacheDir, boolean forSquareResize, int requiredSize) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					in.close();
					out.close();
				}
			}
			return decodeFile(file.getPath(), forSquareResize, requiredSize);
		} catch (Exception e) {
			// A partial download must not be taken for the image next time.
			file.delete();
			return null;
		}
	}

	/**
	 * Decodes with the largest power-of-two reduction that keeps both sides at least
	 * requiredSize. With forSquareResize the result is then scaled to fit a requiredSize square.
	 * Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeFile(String path, boolean forSquareResize, int requiredSize) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);

		int scale = 1;
		while (bounds.outWidth / (scale * 2) >= requiredSize && bounds.outHeight / (scale * 2) >= requiredSize) {
			scale *= 2;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && forSquareResize) {
			bitmap = scaleFile(bitmap, requiredSize);
		}
		return bitmap;
	}

	/**
	 * Scales the bitmap, keeping its proportions, so that its longer side is size.
	 */
	public static Bitmap scaleFile(Bitmap bitmap, int size) {
		float ratio = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static void clearCache(Context context) {
		File[] files = getCacheDirectory(context).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
