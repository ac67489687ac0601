/*
 * Shows the results of a pre-approval search as a list under a header that greets the signed-in
 * user by first name. activityLoad fills the header, attaches a fresh adapter and wires the
 * sliding drawer, and it runs on create and again on each new intent. Tapping a row logs the click
 * and opens the detail screen, passing the row position as the "index" extra. Drawer, menu-key,
 * search-key and lifecycle events are handed to Common.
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
import com.dalnovex.autosmart.adapters.FinancingSearchLoanResultAdapter;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;

public class FinancingSearchLoanResult extends ListActivity implements SlidingDrawer.OnDrawerOpenListener,
		SlidingDrawer.OnDrawerCloseListener {

	private SlidingDrawer slidingDrawer;

	// =========================================================================
	// Activity entry point
	// =========================================================================
	/**
	 * Activity entry point
	 * **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, so this comes first.
		// Its result is kept so the title layout is only installed when the window accepted the
		// feature.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.common_listviewwithheader);
		customTitleBar("Pre-approval Results", customTitleSupported);
		activityLoad();
	}

	/**
	 * Installs the shared title bar layout and sets its text. Nothing happens when the feature was
	 * refused, and the text is skipped if the layout has no screenTitle view.
	 */
	public void customTitleBar(String title, boolean customTitleSupported) {
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it, then rebuilds the screen.
		setIntent(intent);
		activityLoad();
	}

	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}

	private void activityLoad() {

		TextView text = (TextView) findViewById(R.id.textHeader);
		text.setText("Congratulations " + CommonManager.UserObject().getFirstName()
				+ " the following pre-approval(s) were found:");
		text.setVisibility(View.VISIBLE);
		// create the adapter to convert the array to views
		FinancingSearchLoanResultAdapter m_adapter = new FinancingSearchLoanResultAdapter();
		// Each load replaces the list adapter with a new one.
		setListAdapter(m_adapter);

		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		// The activity itself receives drawer open and close events and forwards them to Common.
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);
	}

	@Override
	public void onDrawerOpened() {
		Common.onDrawerOpened(this);
	}

	@Override
	public void onDrawerClosed() {
		Common.onDrawerClosed(this);
	}

	public void dashboardClickHandler(View target) {
		Common.menuClick(target.getId(), this);
		// The drawer is closed after the menu choice is handled so it is not left open behind the
		// next screen.
		slidingDrawer.close();
	}

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		// Returning true consumes the search key once Common has handled it.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Each time the options menu is about to show, the hard menu key is routed to the drawer
		// through Common. The default menu preparation still runs afterwards.
		Common.menuHardKeyClick(slidingDrawer);
		return super.onPrepareOptionsMenu(menu);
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

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		// log a direct click into the button
		CommonManager.LogDirectClick(AppData.FINANCE_OPTIONS_CLICK, "Viewed Finance Options Detail; - View Details");

		Intent i = new Intent(this, FinancingSearchLoanResultDetails.class);
		// The details screen uses this value as an index into FinanceManager.SearchedLoans. It is
		// only correct while the adapter's rows follow that array's order.
		i.putExtra("index", position);
		startActivity(i);
	}

}
