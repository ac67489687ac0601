package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.DealerManager;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.MapOverlayItem;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

import org.json.JSONObject;

/**
 * Shows the current dealer search results as map pins. Fields are static because onOverlayItemTap
 * is static and needs mapView and the selected index, so the most recent activityLoad wins across
 * instances.
 */
public class DealerMapView extends MapActivity
{
	private static MapView mapView;
	private static MapController mapController;
	private static List<Overlay> mapOverlays;	

	private static MapOverlayItem itemizedOverlayActive;
	private static MapOverlayItem itemizedOverlayInactive;	
	
	private static int mSelectedOverlay;
	private Activity activity;
	
	private static boolean customTitleSupported;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Stored so that activityLoad, which also runs from onNewIntent, can reuse the result.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.common_mapview);
		
		activityLoad();
	}
	
	public void customTitleBar(String title, boolean customTitleSupported)
	{
		if ( customTitleSupported )
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);	
			
			TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
			if ( tvTitle != null )
			{
				tvTitle.setText(title);
			}
		}
	}
		
	// Called whenever a new intent is received.
	@Override
	public void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		
		// Replace the current intent.
		setIntent(intent);
		
		activityLoad();
	}
	
	public void headerLogoClickHandler(View target)
	{
		Intent intentDashboard = new Intent(this, Dashboard.class);		
		startActivity(intentDashboard);		
	}
	
	private void activityLoad()
	{
		this.activity = this;
		
		try
		{
			// Get the values from the previous screen.
			Bundle extras = getIntent().getExtras();
			String screenTitle = "Dealer Map View";
	    		
			// Extras without a "title" keep the default title.
			if (extras != null && extras.getString("title") != null) { screenTitle = extras.getString("title"); }	
			
			customTitleBar(screenTitle, customTitleSupported);
			
			// Set any map specific controls. Controller, existing controls, etc...
			mapView = (MapView) findViewById(R.id.mapview);
			mapController = mapView.getController();
			mapController.setZoom(12);
			mapView.invalidate();
			// This is the map's live overlay list, so adding to it displays the overlays. It is
			// cleared first, so a reload shows only the current results.
			mapOverlays = mapView.getOverlays();
			mapOverlays.clear();
			
			itemizedOverlayActive = new MapOverlayItem(
					this.getResources().getDrawable(R.drawable.map_marker_active), 
					this, 
					this);
			
			itemizedOverlayInactive = new MapOverlayItem(
					this.getResources().getDrawable(R.drawable.map_marker_inactive), 
					this, 
					this);			
			
			GeoPoint centerPoint = null;
			GeoPoint pointDealershipLocation;
			JSONObject dealerDetail = null;
			
			// Loop through the dealerships 
			for (int i = 0; i < DealerManager.CurrentDealerResults.length(); i++) 
			{    
				try
				{
					dealerDetail = DealerManager.CurrentDealerResults.getJSONObject(i);
					
					// Create a point from the latitude and longitude. 
					int iLatitude = (int) (Double.parseDouble(dealerDetail.getString("Latitude")) * 1E6);
					int iLongitude = (int) (Double.parseDouble(dealerDetail.getString("Longitude")) * 1E6);							
					pointDealershipLocation = new GeoPoint(iLatitude, iLongitude);
				}
				catch (Exception e)
				{
					// A dealer with missing or unparseable coordinates gets no pin.
					continue;
				}
					
				try
				{
					// Setup the information that will be shown on the overlay.
	    			OverlayItem overlayItem  = new OverlayItem(pointDealershipLocation, dealerDetail.getString("Name"), "");
	    			
	    			// Add the pin to the applicable overlay itemized class depending on whether the dealer is live.
	    			if (Integer.parseInt(dealerDetail.getString("LiveInInv")) == 0) { itemizedOverlayInactive.addOverlay(overlayItem, i); }
	    			else { itemizedOverlayActive.addOverlay(overlayItem, i); }
	    			
	    			// Use the middle dealership of the list as the map's center point. 
	    			if (i == DealerManager.CurrentDealerResults.length() / 2) { centerPoint = pointDealershipLocation; }				
				}
	    		catch (Exception e) {}
			}
	    		
			// Add the active and inactive overlays.		
			if (DealerMapView.itemizedOverlayActive.size() > 0) { mapOverlays.add(itemizedOverlayActive); }
			if (DealerMapView.itemizedOverlayInactive.size() > 0) { mapOverlays.add(itemizedOverlayInactive);	}	    		
					
			mapView.invalidate();
			
			// Set the zoom controls to show.
			mapView.setBuiltInZoomControls(true);
			
			// Center on the center point.
			if (centerPoint != null) { mapController.animateTo(centerPoint); }
			
	    	// Register the map for a context menu click. 
			registerForContextMenu(mapView);	
		}
		catch (RuntimeException e)
		{
			Common.showAndLogMessage(activity, "activityLoad", e == null ? activity.getLocalClassName() : e.toString(), true);
		}	
		catch (Exception ex)
		{
			Common.showAndLogMessage(activity, "activityLoad", ex == null ? activity.getLocalClassName() : ex.toString(), true);
		}
	}

	// Event Handler - OnCreateContextMenu 
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		// Get information for the selected dealership.
		String title = null;
		String phone = null;
		// LiveOnInv stays 0 when the lookup fails, so no items are added and the header may be
		// null.
		int LiveOnInv = 0;
		
		try
		{
			JSONObject dealerDetail = DealerManager.CurrentDealerResults.getJSONObject(mSelectedOverlay);
			title = dealerDetail.getString("Name");
			phone = dealerDetail.getString("Phone");
			LiveOnInv = Integer.parseInt(dealerDetail.getString("LiveInInv"));
		}
		catch (Exception e)
		{
			Common.showAndLogMessage(activity, "onCreateContextMenu", e == null ? activity.getLocalClassName() : e.toString(), false);
		}
		
		if (LiveOnInv == 1) // Only show if the dealer is considered live.
		{
			// Ids 0 to 4 must match the cases in onContextItemSelected.
			menu.add(0, 0, 0, "View Inventory");
			menu.add(0, 1, 1, "View Dealer Info");
			menu.add(0, 2, 2, "Call Dealer - " + phone);
			menu.add(0, 3, 3, "Map Dealership");
			menu.add(0, 4, 4, "View Driving Directions");
		}		
		
		menu.setHeaderTitle(title);			
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onSearchRequested() 
	{
		Common.searchClick(this);
        return true;
    }	

	// Event Handler - OnContextItemSelected
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		Intent iClick;
		String phone = null;
		String clientId = null;
		String address = null;
		int LiveOnInv = 0;
		
		try
		{
			JSONObject dealerDetail = DealerManager.CurrentDealerResults.getJSONObject(mSelectedOverlay);
			phone = dealerDetail.getString("Phone");
			clientId = dealerDetail.getString("ClientID");
			address = dealerDetail.getString("Street") + " " + dealerDetail.getString("City") + ", " + dealerDetail.getString("State") + " " + dealerDetail.getString("Zip");
			LiveOnInv = Integer.parseInt(dealerDetail.getString("LiveInInv"));
		}
		catch (Exception e)
		{
			Common.showAndLogMessage(activity, "onContextItemSelected", e == null ? activity.getLocalClassName() : e.toString(), false);
		}	

		// Get/Load the selected menu item.
		switch (item.getItemId()) 
		{
			case 0: // View Dealership Inventory
				// The live status is checked again because it is re-read from the data here.
				if (LiveOnInv == 1) 
				{
					Intent iViewInventory = new Intent(this, InventorySearchResults.class);
					iViewInventory.putExtra("clientId", clientId);
					iViewInventory.putExtra("showDealerInventory", true);
					startActivity(iViewInventory);					
				}
			break;
			case 1: // View Dealership Details
				iClick = new Intent(AppCore.applicationContext, DealerDetail.class);
				iClick.putExtra("clientId", clientId);
				startActivity(iClick);				
				break;
			case 2: // Call Dealership
				Common.makeCall(phone, this, clientId, null);
				break;
			case 3: // View Dealership Mapped
				Common.sendToMapByPoint(address, clientId, this);
				break;
			case 4: // View Driving Directions
				Common.sendToMapByAddress(true, address, null, clientId, this);
				break;
		}		
        return true;				
	}

	// Setter Event - Called when the overlay item is tapped. Stores the 
	// selected item into a private variable.
	public static void onOverlayItemTap(int index, Activity activity)
	{
		// The index is stored first, because both context menu handlers read mSelectedOverlay.
		mSelectedOverlay = index;

        int LiveOnInv = 0;
        String nonLiveInInventoryText = "";
        try
        {
            JSONObject dealerDetail = DealerManager.CurrentDealerResults.getJSONObject(mSelectedOverlay);
            LiveOnInv = Integer.parseInt(dealerDetail.getString("LiveInInv"));
            nonLiveInInventoryText = dealerDetail.getString("Name");
        }
        catch (Exception e)
        {
        	Common.showAndLogMessage(activity, "onOverlayItemTap", e == null ? activity.getLocalClassName() : e.toString(), false);
        }
        
        if (LiveOnInv == 1)
        {
            // This goes through the static mapView that activityLoad registered for a context
            // menu.
            activity.openContextMenu(mapView);
        }
        else
        {
            // A non-live dealer, or a failed lookup, gets a centered toast instead of a menu.
            Toast toast = android.widget.Toast.makeText(
                    AppCore.applicationContext, 
                    nonLiveInInventoryText + "\nNo options available for non live dealers",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
	}

	@Override
	protected boolean isLocationDisplayed() 
	{
		// No location or route is drawn, so both of these report false to MapActivity.
		return false;
	}

	@Override
	protected boolean isRouteDisplayed() 
	{
		return false;
	}
}
