/*
 * Map marker overlay that remembers, for each marker, the index the caller assigned, so a tap on
 * marker position i is passed with that original index and the activity to
 * DealerMapView.onOverlayItemTap. populate runs after each add so the base class reads the new
 * items through size and createItem.
 */
package com.dalnovex.autosmart.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalnovex.autosmart.screens.DealerMapView;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MapOverlayItem extends ItemizedOverlay {
    private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
    private ArrayList<String> mOriginalIndex = new ArrayList<String>();
    private Activity mActivity;

    public MapOverlayItem(Drawable defaultMarker, Context context, Activity activity) {
      super(boundCenterBottom(defaultMarker));
      mActivity = activity; 
    }

    public void addOverlay(OverlayItem overlay,int originalIndex) {
       mOverlays.add(overlay);
       // Both lists grow together, so tap position i maps to entry i here.
       mOriginalIndex.add("" + originalIndex);
       populate();
    }

    protected OverlayItem createItem(int i) {
      return mOverlays.get(i);
    }

    public int size() {
      return mOverlays.size();
    }

    @Override
    public boolean onTap(int pIndex) {
      DealerMapView.onOverlayItemTap(Integer.parseInt(mOriginalIndex.get(pIndex)), mActivity);			
      return false;
    }
}
