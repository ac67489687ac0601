/*
 * Shows a fixed two-item menu of calculators and opens the one that is tapped. activityLoad fills
 * a GenericListAdapter with the labels. onListItemClick matches the clicked label to choose
 * PaymentCalculator or AffordabilityCalculator. The drawer, search key, menu key and lifecycle
 * hooks are delegated to Common, as on the app's other screens.
 */
package com.dalnovex.autosmart.screens;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.GenericListAdapter;
import com.dalnovex.autosmart.util.Common;

public class Calculators extends ListActivity implements SlidingDrawer.OnDrawerOpenListener,
		SlidingDrawer.OnDrawerCloseListener {

	private SlidingDrawer slidingDrawer;
	/**
	 * Kept as a field so onListItemClick can read the labels back by position.
	 */
	private GenericListAdapter m_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.common_listview);

		// Set title bar custom for this project
		customTitleBar("Calculators", customTitleSupported);

		// Load activity
		activityLoad();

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

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// Load activity
		activityLoad();
	}

	// Header Click Handlers
	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);

	}

	private void activityLoad() {

		m_adapter = new GenericListAdapter();
		// These labels double as the keys that onListItemClick matches against. Renaming a row
		// means changing its comparison string too.
		m_adapter.rows = new String[] { "Payment Calculator",
				"Affordability Calculator" };
		setListAdapter(m_adapter);

		slidingDrawer = ((SlidingDrawer) findViewById(R.id.slidingDrawer));
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);

	}

	public void onDrawerOpened() {
		Common.onDrawerOpened(this);
	}

	public void onDrawerClosed() {
		Common.onDrawerClosed(this);
	}

	// Dashboard click events
	public void dashboardClickHandler(View target) {
		Common.menuClick(target.getId(), this);

		// Closes the drawer after a menu choice so it is not still open when the user comes back.
		slidingDrawer.close();
	}

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		// Returning true consumes the search key, leaving all handling to Common.searchClick.
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		Common.menuHardKeyClick(slidingDrawer);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Set that we are not on this activity
		Common.activityOnStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Lets Common record that this screen is active again, pairing with the activityOnStop
		// call.
		Common.activityOnResume(this);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Labels are lowercased and trimmed before comparing, so differences in case or
		// surrounding spaces still match. A row matching neither label does nothing.
		if (m_adapter.rows[position].toLowerCase().trim()
				.equals("payment calculator")) {

			Intent i = new Intent(this, PaymentCalculator.class);
			startActivity(i);

		} else if (m_adapter.rows[position].toLowerCase().trim()
				.equals("affordability calculator")) {

			Intent i = new Intent(this, AffordabilityCalculator.class);
			startActivity(i);

		}

	}

}
