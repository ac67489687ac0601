/*
 * Shows the consignment rows held by ConsignmentManager in a list and sends a tapped or
 * long-pressed row to the status or summary screen. activityLoad binds a new ConsignmentAdapter,
 * registers the list for context menus and wires the sliding drawer, and it runs both on create
 * and on each new intent. Before the next screen starts, the chosen row is put into the static
 * ConsignmentManager.ConsignmentObject. When any started screen returns, the adapter is only told
 * to refresh.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.ConsignmentAdapter;
import com.dalnovex.autosmart.managers.ConsignmentManager;
import com.dalnovex.autosmart.models.Consignment;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;

public class ConsignmentList extends ListActivity implements
		OnDrawerOpenListener, OnDrawerCloseListener {

	private SlidingDrawer slidingDrawer;
	Activity m_activity;
	ConsignmentAdapter m_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The feature has to be requested before setContentView, and whether it succeeded decides
		// if customTitleBar swaps in the title layout.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.common_listview);
		customTitleBar("Vehicles For Sale", customTitleSupported);

		activityLoad();
	}

	/**
	 * When the custom title was not granted, the default title stays and the text is never set.
	 */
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
		// Storing the new intent makes later getIntent calls return it rather than the one that
		// first created the activity.
		setIntent(intent);
		activityLoad();
	}

	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}

	/**
	 * A fresh adapter is built on every call, so a reload from onNewIntent replaces the list's
	 * data source.
	 */
	private void activityLoad() {
		m_activity = this;
		m_adapter = new ConsignmentAdapter(this);
		setListAdapter(m_adapter);
		ListView list = (ListView) findViewById(android.R.id.list);
		// Without this registration a long press would never reach onCreateContextMenu.
		registerForContextMenu(list);

		this.slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		this.slidingDrawer.setOnDrawerOpenListener(this);
		this.slidingDrawer.setOnDrawerCloseListener(this);
	}

	// handle on sliding drawer open
	@Override
	public void onDrawerOpened() {
		Common.onDrawerOpened(this);
	}

	// handle on sliding drawer close
	@Override
	public void onDrawerClosed() {
		Common.onDrawerClosed(this);
	}

	// handle on sliding drawer menu option click
	public void dashboardClickHandler(View target) {
		Common.menuClick(target.getId(), this);
		// The drawer is closed only after the click has been handled.
		slidingDrawer.close();
	}

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Common.activityOnStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Common.activityOnResume(this);
	}

	// load options menu only while quota remains
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;
		// With quotaRemaining at zero or below, this returns false and no options menu is shown.
		if (ConsignmentManager.quotaRemaining > 0) {
			super.onCreateOptionsMenu(menu);
			menu.add(0, 1, 0, "Add");
			menu.add(0, 2, 1, "Main Menu");
			result = true;
		}
		return result;
	}

	// handle click options
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Add is called before ConsignmentInputSummary starts, and its result comes back
			// through onActivityResult.
			ConsignmentManager.Add();
			startActivityForResult(
					new Intent(this, ConsignmentInputSummary.class), AppData.REQUESTCODE_CONSIGNMENT);
			break;
		case 2:
			Common.menuHardKeyClick(slidingDrawer);
			break;
		}
		// Returns true even for ids not handled above.
		return true;
	}

	// on consignment list row click
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// After GetConsignmentDetails(position), the row is read from ConsignmentObject. Only
		// vehicle type "1" opens a screen: status "inactive" in any case goes to the change status
		// screen, "sold" opens nothing, and any other status goes to the summary. For example,
		// "Sold" lowercases to "sold", so nothing opens.
		ConsignmentManager.GetConsignmentDetails(position);
		// inactive rows open the change status screen, unsold ones the summary
		if (ConsignmentManager.ConsignmentObject.getVehicleTypeId().equals("1")) {
			if (ConsignmentManager.ConsignmentObject.getStatus().toLowerCase()
					.equals("inactive")) {
				startActivityForResult(new Intent(this,
						ConsignmentChangeStatus.class), AppData.REQUESTCODE_CONSIGNMENT);
			} else if (!ConsignmentManager.ConsignmentObject.getStatus()
					.toLowerCase().equals("sold")) {
				startActivityForResult(new Intent(this,
						ConsignmentInputSummary.class), AppData.REQUESTCODE_CONSIGNMENT);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes whatever the request or result code is, including the code 0 used by the
		// context menu.
		m_adapter.notifyDataSetChanged();
	}

	// load context menu with items specific to a consignment row
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		if (v.getId() == android.R.id.list) {
			// The context menu position is used directly as an index into consignmentObjects.
			Consignment c = ConsignmentManager.consignmentObjects
					.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
			// if the row is not sold, show the change status menu
			if (c.getVehicleTypeId().equals("1")) {
				if (!c.getStatus().toLowerCase().equals("sold")) {
					menu.setHeaderTitle("Options");
					menu.add(0, 0, 1, "Change Status");
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		// The row picked from the menu becomes ConsignmentObject before the change status screen
		// opens.
		ConsignmentManager.ConsignmentObject = ConsignmentManager.consignmentObjects
				.get(info.position);
		startActivityForResult(new Intent(AppCore.applicationContext,
				ConsignmentChangeStatus.class), 0);
		return true;
	}
}
