/*
 * Home screen of the app. onCreate drops a second instance brought to the front; otherwise it sets
 * up the title, initializes AppCore and starts StartUpService. It then calls activityLoad, which
 * checks connectivity and GPS, records GPS state in AppData and wires the sliding drawer menu.
 * AppCore.init has to run before activityLoad, because activityLoad reads AppCore.locationManager.
 * MyManualSyncTask wraps SyncManager.DataSync in a progress dialog and runs it off the UI thread.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.SyncManager;
import com.dalnovex.autosmart.services.StartUpService;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;

public class Dashboard extends Activity implements
		OnDrawerOpenListener, OnDrawerCloseListener {

	private SlidingDrawer slidingDrawer;
	protected LocationManager locationManager;
	String[] images;
	ProgressDialog m_ProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the launch carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this new instance finishes at
		// once. The return skips all setup, including layout and service start.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			this.finish();
			return;
		}

		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		customTitleBar("Dashboard", customTitleSupported);

		// Has to come before activityLoad, which uses AppCore.locationManager.
		AppCore.init(this);

		Intent intService = new Intent(Dashboard.this, StartUpService.class);
		this.startService(intService);

		activityLoad();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Common.activityOnStop(this);
	}

	/**
	 * The resume hook runs on onRestart, so it fires only when the screen comes back after being
	 * stopped, not on its first showing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Common.activityOnResume(this);
	}

	public void customTitleBar(String title, boolean customTitleSupported) {
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
			TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
		}
	}

	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		activityLoad();
	}

	private void activityLoad() {
		// Only warns; the GPS check and drawer setup still run without internet.
		if (!AppData.hasInternetConnecitvity)
			Common.showNoInternetMesssage(this);

		// The result is stored in the shared AppData.isGPSOn, and a current location is requested
		// only while the GPS provider is enabled.
		if (AppCore.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AppData.isGPSOn = true;
			Common.setCurrentLocation();
		} else {
			AppData.isGPSOn = false;
		}
		
		// The GPS alert appears only when internet is available. Without internet the user sees
		// just the no-internet message.
		if (!AppData.isGPSOn && AppData.hasInternetConnecitvity)
			Common.createGpsDisabledAlert(this);

		// Get the sliding drawer from the xml layout file
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		// Register the onDrawerOpenListener of the slidingDrawer to the main
		// activity
		slidingDrawer.setOnDrawerOpenListener(this);
		// Register the onDrawerCloseListener of the slidingDrawer to the main
		// activity
		slidingDrawer.setOnDrawerCloseListener(this);

	}

	public void onDrawerOpened() {
		Common.onDrawerOpened(this);
	}

	public void onDrawerClosed() {
		Common.onDrawerClosed(this);
	}

	// Header, footer menu click event
	public void dashboardClickHandler(View target) {
		Common.menuClick(target.getId(), this);
		// Closes the drawer after the chosen menu action has been dispatched.
		slidingDrawer.close();
	}

	// Header Logo click event
	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}

	/**
	 * Overridden to capture the search button.
	 */
	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		return true;
	}

	// Hard Key(Menu) handler
	public boolean onPrepareOptionsMenu(Menu menu) {
		Common.menuHardKeyClick(slidingDrawer);

		// we want to perform the default action as well
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The dialog is stored in m_ProgressDialog so MyManualSyncTask.onPostExecute can dismiss it.
	 */
	protected void ShowProgress() {
		m_ProgressDialog = ProgressDialog.show(this, "Please wait...",
				"Loading Data", true);
	}	
	
	/**
	 * Shows the dialog on the UI thread, runs SyncManager.DataSync on a worker thread and
	 * dismisses the dialog afterwards. The null result carries no data.
	 */
	class MyManualSyncTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShowProgress();
		}

		@Override
		protected Object doInBackground(Void... params) {
			
			SyncManager.DataSync();			

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			m_ProgressDialog.dismiss();
		}
	}	
	
}
