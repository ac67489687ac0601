// Stand-in for the Google Maps add-on's MapView: a View that layouts can hold, that keeps its
// overlays and controller, and hands a tap at a point to its overlays. It draws no map.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public boolean tap(GeoPoint p) {
		for (Overlay overlay : overlays) {
			if (overlay.onTap(p, this)) {
				return true;
			}
		}
		return false;
	}
}
