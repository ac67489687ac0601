/*
 * Supplies a Gallery with one fixed-size image for each Photo in the list it holds, using the
 * bitmap from each Photo's getImage. The list given to the constructor or to DataSource backs
 * getCount and getItem directly.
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
import com.dalnovex.autosmart.models.Photo;
import com.dalnovex.autosmart.util.AppCore;

import java.util.ArrayList;

public class ConsignmentPhotoAdapter extends BaseAdapter {

	private Context mContext;
	ArrayList<Photo> images;

	public ConsignmentPhotoAdapter(Context c, ArrayList<Photo> images) {
		mContext = c;
		TypedArray typedArray = AppCore.applicationContext
				.obtainStyledAttributes(R.styleable.GalleryTheme);
		// Reads the first attribute of the GalleryTheme styleable as a background resource id,
		// with 0 when it is absent.
		mGalleryItemBackground = typedArray.getResourceId(0, 0);
		typedArray.recycle();
		
		this.images=images;
	}

	public int getCount() {
		return images.size();
	}

	public Bitmap getItem(int position) {
		return images.get(position).getImage();
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Swaps in a new list, which getCount and getView read on their next call.
	 */
	public void DataSource(ArrayList<Photo> images){
		this.images=images;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a fresh ImageView on every call rather than reusing convertView; each image is
		// stretched to 140x105 by FIT_XY.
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
