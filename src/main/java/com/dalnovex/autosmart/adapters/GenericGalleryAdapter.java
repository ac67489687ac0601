/*
 * Shows bitmaps from a String-to-Bitmap map in a Gallery. A keys array, taken as a snapshot of the
 * map's key set, sets both the count and the order of images. The order follows HashMap iteration
 * unless Keys supplies another. DataSource replaces the map and retakes the snapshot together.
 */
package com.dalnovex.autosmart.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.util.AppCore;

import java.util.HashMap;

public class GenericGalleryAdapter extends BaseAdapter {

	private Context mContext;
	HashMap<String,Bitmap> images;
	String[] keys;
	
	public GenericGalleryAdapter(Context c, HashMap<String,Bitmap> images) {
		mContext = c;
		TypedArray typedArray = AppCore.applicationContext
				.obtainStyledAttributes(R.styleable.GalleryTheme);
		mGalleryItemBackground = typedArray.getResourceId(0, 0);
		typedArray.recycle();
		
		this.images=images;
		// The snapshot does not follow later changes to the map; only DataSource refreshes it.
		this.keys=images.keySet().toArray(new String[images.size()]);		
	}

	public int getCount() {
		return keys.length;
	}

	public Bitmap getItem(int position) {		
		return images.get(keys[position]);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Sets the display order, and getCount follows this array's length; any key missing from the
	 * map gives a null bitmap at its position.
	 */
	public void Keys(String[] keys){
		this.keys=keys;
	}
	
	public void DataSource(HashMap<String,Bitmap> images){
		this.images=images;
		this.keys=images.keySet().toArray(new String[images.size()]);
	}

	/**
	 * A new ImageView is created for each position, sized 140x105 and stretched with FIT_XY.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(mContext);

		i.setImageBitmap(getItem(position));
		// width and height
		i.setLayoutParams(new Gallery.LayoutParams(140, 105));
		// scale style
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		// Set the background
		i.setBackgroundResource(mGalleryItemBackground);

		return i;
	}

	int mGalleryItemBackground;

}
