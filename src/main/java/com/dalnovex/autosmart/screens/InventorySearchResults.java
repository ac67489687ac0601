/*
 * Shows vehicle search results as a paged list. Each load resets the search criteria shared
 * through InventoryManager to page 1 and order id 5, then MyTask fetches either one dealer's
 * inventory (by the clientId extra) or the general search result off the UI thread and hands it to
 * PostBack. PostBack ends the screen through an alert when the result is null or empty; otherwise
 * it replaces or appends the rows and rebuilds the adapter through loadListView. The sort menu and
 * loadMoreData change the page or order in the shared criteria before starting another MyTask, and
 * isSorting tells PostBack and loadListView whether to replace rows and skip the scroll restore.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.InventorySearchResultsAdapter;
import com.dalnovex.autosmart.managers.InventoryManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class InventorySearchResults extends ListActivity implements SlidingDrawer.OnDrawerOpenListener,
		SlidingDrawer.OnDrawerCloseListener {

	/**
	 * Holds this activity, set in activityLoad, and is passed to the adapter; the field activity
	 * below holds the same object and is used for error messages.
	 */
	private Activity m_Ac;

	private ProgressDialog m_ProgressDialog = null;
	/**
	 * All rows loaded so far, in list order; onListItemClick reads the entry at the clicked list
	 * position, so a row's position is its index here.
	 */
	private JSONArray items;
	private InventorySearchResultsAdapter m_adapter;
	private TextView tvHeader;
	/**
	 * Replaced on every load because an AsyncTask runs only once; the progress dialog's cancel
	 * listener always cancels the latest one.
	 */
	private MyTask myTask;
	private SlidingDrawer slidingDrawer;
	private Activity activity;
	/**
	 * Read from the intent extras; it picks the dealer-inventory fetch and hides Refine Search
	 * from the menu.
	 */
	private Boolean showDealerInventory = false;
	private String clientId;
	/**
	 * Row index that loadListView selects after a rebuild; 0 means no restore.
	 */
	private int scrollPosition = 0;
	private int sortId;
	private boolean isSorting = false;
	/**
	 * Written by doInBackground on the worker thread and read by loadListView after onPostExecute,
	 * to tell the adapter which kind of list it shows.
	 */
	private boolean isDealerInventoryView = false;
	private boolean customTitleSupported;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 // requestWindowFeature must run before setContentView; its result decides whether
		 // customTitleBar installs the custom title.
		 customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.common_listviewwithheader);
		customTitleBar("Search Results", this.customTitleSupported);

		activityLoad();

	}

	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// Refine Search opens the general search form, so it is only offered for general results.
		if (this.showDealerInventory == false)
			menu.add(0, 100, 0, "Refine Search");

		SubMenu sortMenu = menu.addSubMenu(0, 200, 1, "Sort");

		// Each SortList key is parsed to an int and used as the menu item id, so keys must be
		// numeric; onOptionsItemSelected treats any id other than 100, 200 and 300 as a sort key.
		for (String key : InventoryManager.SortList().keySet()) {
			sortMenu.add(0, Integer.parseInt(key), 0, InventoryManager.SortList()
					.get(key)); // add an entry to the Sort submenu
		}

		menu.add(0, 300, 2, "Main Menu");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == 100) {
			Intent i = new Intent(this, InventorySearch.class);
			startActivity(i);
		} else if (item.getItemId() == 300) {
			Common.menuHardKeyClick(this.slidingDrawer);
		} else if (item.getItemId() != 200) // top menu shouldn't trigger
		{
			// A sort entry's id is its SortList key, so it becomes the new order id through
			// loadMoreData(1).
			sortId = item.getItemId();
			loadMoreData(1);
		}

		return true;
	}

	public void customTitleBar(String title,boolean  customTitleSupported) {

		if (customTitleSupported) {
			// The titlebar layout is only inflated here, so screenTitle can be found only after
			// this call.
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
		// Without setIntent, activityLoad's getIntent would still return the intent that first
		// started the activity and read its old extras.
		setIntent(intent);
		activityLoad();
	}

	private void activityLoad() {
		
		activity = this; 
		
		// These override the page and order left by earlier screens in the shared criteria, so
		// each new intent starts at page 1 with order id 5.
		InventoryManager.SearchCriteriaObject().setPageNumber(1);
		InventoryManager.SearchCriteriaObject().setOrderById(5);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			this.showDealerInventory = extras.getBoolean("showDealerInventory");
			this.clientId = extras.getString("clientId");
		}
		
		tvHeader = (TextView) findViewById(R.id.textHeader);
		m_Ac = this;
		// A new search starts from no rows at the top of the list.
		items = null;
		scrollPosition = 0;

		// execute runs onPreExecute on this thread first, so the progress dialog is already
		// showing before the drawer listeners are set.
		myTask = new MyTask();
		myTask.execute();
		
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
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

	public void loadMoreData(int loadType) {
		
		// Any other loadType changes no criteria and simply fetches the current page again.
		switch (loadType) {
		case 0: // load more

			// capture the scroll position
			scrollPosition = (InventoryManager.SearchCriteriaObject().getPageNumber() * AppData.RECORDSPERSEARCH) - 1;
			// With 20 rows per page on page 2, the position becomes 2*20-1 = 39, the last row
			// already shown, and the page becomes 3; isSorting stays false, so PostBack appends.
			InventoryManager.SearchCriteriaObject().setPageNumber(
					InventoryManager.SearchCriteriaObject().getPageNumber() + 1);
			break;
		case 1: // sort
			// isSorting makes PostBack replace the rows and loadListView skip the scroll restore,
			// because the new order starts at the top.
			InventoryManager.SearchCriteriaObject().setPageNumber(1);
			InventoryManager.SearchCriteriaObject().setOrderById(this.sortId);
			this.isSorting = true;
			scrollPosition = 0;
			break;
		}

		myTask = new MyTask();
		myTask.execute();

	}


	private void loadListView() {
		// A new adapter over the whole items array is set every time, which returns the list to
		// its first row until the selection below is applied.
		this.m_adapter = new InventorySearchResultsAdapter(items, m_Ac, this,this.isDealerInventoryView);
		setListAdapter(this.m_adapter);

		// re-establish the scroll position

		if (this.scrollPosition != 0 && !this.isSorting) {
			ListView listview = (ListView) findViewById(android.R.id.list);
			listview.setSelection(scrollPosition);
		}
		
		try
		{
			// The total comes from the TotalVehicles field of the first row, and the sort name
			// from looking up the current order id as a string key in SortList; any failure is
			// swallowed, leaving the header text and visibility unchanged.
			tvHeader.setText("Search Found " + FormatHelper.addFormatting(items.getJSONObject(0).getString("TotalVehicles"), AppData.NUMBER_FORMAT)
					+ " vehicle(s) " + "\nSorted By: "
					+ InventoryManager.SortList()
							.get(InventoryManager.SearchCriteriaObject().getOrderById() +  ""));
			
			if (tvHeader.getVisibility()==View.INVISIBLE) { tvHeader.setVisibility(View.VISIBLE); }
		}
		catch(Exception ex) {}
		

	}

	/**
	 * One fetch per instance: a progress dialog before, the InventoryManager call in the
	 * background, PostBack after.
	 */
	class MyTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onCancelled() {
			super.onCancelled();

			if (m_ProgressDialog.isShowing()) {
				m_ProgressDialog.dismiss();
			}

			// Cancelling the dialog ends the whole screen rather than leaving a partly loaded
			// list.
			finish();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ShowProgress();
		}

		@Override
		protected Object doInBackground(Void... params) {

			JSONArray data = null;

			// clientId is only used for the dealer fetch; the branch also records which view the
			// adapter will get.
			if (showDealerInventory) {
				isDealerInventoryView = true;
				data = InventoryManager.GetDealerInventory(clientId);
			} else {
				isDealerInventoryView = false;
				data = InventoryManager.GetInventoryResult();
			}

			// PostBack treats a null return as an error and an empty array as no vehicles found.
			return data;
		}

		// -- gets called after doInBackground() to display the result
		@Override
		protected void onPostExecute(Object result) {

			PostBack(result);

		}

	}

	protected void ShowProgress() {
		// A new dialog is made for every fetch and replaces the field, so the dismiss calls in
		// PostBack and onCancelled act on the latest one.
		m_ProgressDialog = new ProgressDialog(this);

		m_ProgressDialog.setCancelable(true);
		m_ProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						myTask.cancel(true); // onCancelled finishes the
												// activity

					}
				});

		m_ProgressDialog.setMessage("Retrieving data ...");
		m_ProgressDialog.setTitle("Please wait...");

		m_ProgressDialog.show();

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		try {
			JSONObject o = items.getJSONObject(position);

			String vehicleId = o.getString("VehicleID");
			String imageLocation = o.getString("ImageLoc");
			String imageLocType = o.getString("ImageLocType");

			Intent i = new Intent(this, InventoryDetail.class);
			i.putExtra("vehicleId", vehicleId);
			// Common.GetImagePath builds the detail image path from the location type and
			// location.
			i.putExtra("imageLocation", Common.GetImagePath(imageLocType, imageLocation));
			startActivity(i);

		} catch (Exception ex) {
			Common.showAndLogMessage(activity, "onListItemClick",
					ex==null?activity.getLocalClassName():ex.toString(), true);
		}

	}

	public void PostBack(Object result) {

		try {
			if (result == null) {

				// Alert dismissal finishes the activity, so a failed fetch never leaves the screen
				// open with stale rows.
				new AlertDialog.Builder(this)
				.setTitle(AppData.errorTitle)
				.setMessage(AppData.errorMessage)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
				
				m_ProgressDialog.dismiss();
				
			}  // result returns null
			else if ( ((JSONArray) result).length()==0 )
			{
				
				// This also applies to a later page, so an empty load-more or sort result ends the
				// whole screen.
				new AlertDialog.Builder(this)
				.setTitle(getApplicationContext().getResources().getString(R.string.NoVehiclesFoundTitle))
				.setMessage(getApplicationContext().getResources().getString(R.string.NoVehiclesFoundMessage))
				.setPositiveButton(getApplicationContext().getResources().getString(R.string.NoVehiclesFoundActionButton),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
				
				m_ProgressDialog.dismiss();
				
				
			} else // result is ok
			{
				try {
					// A sort result replaces the rows; otherwise the new page is appended after
					// the existing rows, which activityLoad cleared to null for a fresh search; a
					// failure here is ignored and the list is rebuilt from whatever items holds.
					if (this.isSorting)
						items = (JSONArray) result;
					else // more data
						items = Common.ConcatJSONArray(items, (JSONArray) result);
				} catch (Exception ex) {
				}


				loadListView();

				m_ProgressDialog.dismiss();

				// Cleared only on this path; the null and empty paths finish the screen instead.
				isSorting = false;
			}

		}
		catch (Exception ex) {
			
			// Reached on any exception, including a result that is not a JSONArray; the dialog is
			// closed but no message is shown.
			if (m_ProgressDialog.isShowing()) { 
				m_ProgressDialog.dismiss();
			}
		}

	}

}
