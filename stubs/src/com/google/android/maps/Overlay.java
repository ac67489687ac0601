// Stand-in for the Google Maps add-on's Overlay: something drawn over a MapView that can take a tap
// at a point of the map. No map tiles are drawn here.
package com.google.android.maps;

public abstract class Overlay {
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
