// Stand-in for the old Google Maps add-on's MapActivity (com.google.android.maps), which no
// registry serves: a plain Activity with the two questions the add-on asked its subclasses.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();

	protected boolean isLocationDisplayed() {
		return false;
	}
}
