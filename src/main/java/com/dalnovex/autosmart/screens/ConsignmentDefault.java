/*
 * Shows the first "Sell Your Ride" screen: a custom title, a description built from a string
 * resource, and a "Start" button that opens ConsignmentHome. activityLoad fills the views and
 * hooks up the sliding drawer. It runs on create and again on each new intent. Drawer events,
 * lifecycle steps, menu clicks and search are all passed to Common. The drawer is kept in a field
 * so the menu handlers can reach it.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.GenericListAdapter;
import com.dalnovex.autosmart.util.Common;

public class ConsignmentDefault extends Activity implements OnDrawerOpenListener, OnDrawerCloseListener {
	Activity activity;
	GenericListAdapter m_adapter;
	private SlidingDrawer slidingDrawer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, and its result decides whether
		// customTitleBar installs the title layout at all.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.common_textbutton);
		customTitleBar("Sell Your Ride", customTitleSupported);

		// activityLoad looks up views, so it must come after setContentView.
		activityLoad();
		activity = this;
	}

	public void customTitleBar(String title, boolean customTitleSupported) {
		if (customTitleSupported) {
			// setFeatureInt swaps in the titlebar layout that holds screenTitle; the null check
			// covers a layout without that view.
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
		// Storing the new intent makes later getIntent calls return it before the views are
		// refilled.
		setIntent(intent);
		activityLoad();
	}

	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}

	private void activityLoad() {
		TextView desc = (TextView) findViewById(R.id.topText);
		// The resource string is a format pattern whose argument is "<br>", and Html.fromHtml then
		// renders those tags as line breaks.
		desc.setText(Html.fromHtml(String.format(getApplicationContext().getResources().getString(R.string.ConsignmentDescription), "<br>")));

		Button button = (Button) findViewById(R.id.button);
		button.setText("Start");

		// Kept in a field because dashboardClickHandler closes it and onPrepareOptionsMenu passes
		// it to Common.
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);

	}

	public void buttonClickHandler(View target) {
		startActivity(new Intent(this, ConsignmentHome.class));
	}

	@Override
	public void onDrawerOpened() {
		Common.onDrawerOpened(this);
	}

	@Override
	public void onDrawerClosed() {
		Common.onDrawerClosed(this);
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

	public void dashboardClickHandler(View target) {
		Common.menuClick(target.getId(), this);
		// Closes the drawer after Common has handled the chosen item.
		slidingDrawer.close();
	}

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		// Returning true tells the framework the search key was handled here.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Common.menuHardKeyClick(slidingDrawer);
		return super.onPrepareOptionsMenu(menu);
	}

}
