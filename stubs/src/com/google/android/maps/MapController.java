// Stand-in for the Google Maps add-on's MapController: it keeps the zoom and centre it is given.
package com.google.android.maps;

public class MapController {
	private GeoPoint center;
	private int zoom;

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getZoom() {
		return zoom;
	}
}
