/*
 * Shows the bitmaps held in AppCore.imageCache as a scrolling Gallery strip, with a larger
 * ImageView showing the chosen image. activityLoad snapshots the cache keys into an array, binds a
 * GenericGalleryAdapter over the same cache, shows the first entry, and installs a click listener
 * that looks up the bitmap for a tapped position through that key array. onNewIntent reruns
 * activityLoad to rebuild the strip.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.GenericGalleryAdapter;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.Common;

public class GenericGallery extends Activity {

	/**
	 * Assigned in activityLoad and read by the click listener to swap the displayed bitmap.
	 */
	ImageView imageView;
	
	@Override
	public void onCreate (Bundle icicle) {
		super.onCreate(icicle);
		boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );

		setContentView(R.layout.common_gallery);
		customTitleBar("Vehicle Gallery", customTitleSupported);

		activityLoad();
	}
	
	public void customTitleBar (String title, boolean customTitleSupported) {
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
		}
	}	  
	
	@Override
	public void onNewIntent (Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		activityLoad();
	}

	public void headerLogoClickHandler (View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}
	
	/**
	 * The key array is taken once per load, so entries added to the cache afterwards are not
	 * reachable by a tap until activityLoad runs again.
	 */
	private void activityLoad () {
		// work with the Gallery to load a fantastic image select screen!
		final String[] keys = AppCore.imageCache.keySet().toArray(new String[AppCore.imageCache.size()]);

		GenericGalleryAdapter imageAdapter = new GenericGalleryAdapter(this, AppCore.imageCache);
		Gallery ga = (Gallery) findViewById(R.id.gallery);
		ga.setAdapter(imageAdapter);

		imageView = (ImageView) findViewById(R.id.imageView);

		// by default, select the first entry in the cache
		ga.setSelection(0, true);
		// Guards an empty cache, where keys[0] would throw ArrayIndexOutOfBoundsException.
		if (keys.length > 0) {
			imageView.setImageBitmap(AppCore.imageCache.get(keys[0]));
		}
		
		// visible feedback of the selected image
		ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// Position n in the strip is resolved through keys[n], e.g. tapping the third item
				// shows the bitmap stored under keys[2].
				imageView.setImageBitmap(AppCore.imageCache.get(keys[position]));
			}
		});
	}

	@Override
	public boolean onSearchRequested () {
		// TURN ON THE SEARCH BOX
		Common.searchClick(this);
		return true;
	}
	
}
