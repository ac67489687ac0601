/*
 * Shows dealer search results one page at a time. activityLoad resets the page to 1 and runs
 * MyTask, which shows a progress dialog and calls DealerManager.LocateDealers off the UI thread.
 * PostBack then runs on the UI thread and reads the shared DealerManager.CurrentDealerResults
 * together with the task's result. On page 1 it builds the list adapter; on later pages it only
 * refreshes it. loadMoreData moves to the next page and remembers where to scroll. Cancelling the
 * progress dialog cancels the task and closes the screen.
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
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.DealerSearchResultsAdapter;
import com.dalnovex.autosmart.managers.DealerManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;

public class DealerSearchResults extends ListActivity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
	/**
	 * Static, so every instance shares it. activityLoad resets it to 1, loadMoreData increments
	 * it, and the task reads it when fetching a page.
	 */
	public static 	int pageNumber = 1;
	private Activity activity;
	private ProgressDialog m_ProgressDialog = null;
	private DealerSearchResultsAdapter m_adapter;
	/**
	 * List index to scroll to after a page is added. 0 means no scrolling.
	 */
	private int scrollPosition = 0;
	private TextView tvHeader;
	private SlidingDrawer slidingDrawer;
	private boolean customTitleSupported;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.common_listviewwithheader);
		customTitleBar("Search Results", customTitleSupported);
		activityLoad();
	}	

	public void customTitleBar(String title, boolean customTitleSupported ){	
		if (customTitleSupported){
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
		setIntent(intent);
		activityLoad();
	}
	
	public void headerLogoClickHandler(View view){
    	Intent intentDashboard = new Intent(this, com.dalnovex.autosmart.screens.Dashboard.class);
    	startActivity(intentDashboard);
	}
	
	
	private MyTask myTask;
	private void activityLoad(){
		activity = this;
		if (!AppData.hasInternetConnecitvity) {
			Common.showNoInternetMesssage(activity);
		}
		else {
			// The dialog has to exist before the task runs, because onPreExecute shows it and the
			// cancel listener cancels myTask.
			CreateProgressDialog();
			pageNumber = 1;
			tvHeader = (TextView) findViewById(R.id.textHeader);
			// A new task is made for each fetch, because an AsyncTask instance can be executed
			// only once.
			myTask = new MyTask();
			myTask.execute();	
		   
			slidingDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawer);
			slidingDrawer.setOnDrawerOpenListener(this);
			slidingDrawer.setOnDrawerCloseListener(this);
		}		
	}

    @Override
    public void onDrawerOpened() {
    	Common.onDrawerOpened(this);	
    }
    public void onDrawerClosed() {
    	Common.onDrawerClosed(this);    	
    }
    
    @Override
    protected void onStop(){
       super.onStop();
       Common.activityOnStop(this);
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
		Common.activityOnResume(this);
    }	
    
	public void dashboardClickHandler (View view){		
		Common.menuClick(view.getId(), this);		
		slidingDrawer.close();
    }
	
    public boolean onSearchRequested(){
    	Common.searchClick(this);
        return true;
    }
	
	public void loadMoreData() {
		// Points at the last row of the pages already loaded. If RECORDSPERSEARCH were 20, then on
		// page 1 the position becomes 19 and the page number becomes 2.
		scrollPosition = (DealerSearchResults.pageNumber * AppData.RECORDSPERSEARCH) - 1;
		DealerSearchResults.pageNumber = DealerSearchResults.pageNumber + 1;
		
		myTask = new MyTask();
		myTask.execute();			
	}
	
	protected void CreateProgressDialog(){
		m_ProgressDialog = new ProgressDialog(this);
		// Cancelling the dialog cancels myTask, and onCancelled then dismisses the dialog and
		// finishes the activity.
		m_ProgressDialog.setCancelable(true);
		m_ProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				myTask.cancel(true);
			}
		});	
		m_ProgressDialog.setMessage("Retrieving data ...");
		m_ProgressDialog.setTitle("Please wait...");		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  super.onCreateOptionsMenu(menu);		
	  // Item ids 1 and 2 are the values onOptionsItemSelected compares against.
	  menu.add(0, 1, 0, "View Map");
	  menu.add(0, 2, 1, "Main Menu");	
	  return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			Intent i = new Intent(this, DealerMapView.class);
			startActivity(i);
		}
	    else if (item.getItemId() == 2) {	
	    	Common.menuHardKeyClick(slidingDrawer);
		}
	    return true;
	}  
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		try {
			// The tapped row position is used directly as the index into CurrentDealerResults to
			// read the ClientID passed to DealerDetail.
			String clientId = DealerManager.CurrentDealerResults.getJSONObject(position).getString("ClientID");
			Intent i = new Intent(this, DealerDetail.class);
			i.putExtra("clientId", clientId);			
			startActivity(i);		
	   }
	 	catch (RuntimeException e) {
	 		Common.showAndLogMessage(activity, "onListItemClick", e == null ? activity.getLocalClassName(): e.toString(), false);
	    } 
	    catch (Exception ex) {
	    	Common.showAndLogMessage(activity,"onListItemClick", ex == null ? activity.getLocalClassName() : ex.toString(), false);
	    }
	}
	
	class MyTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			m_ProgressDialog.show();
		}

		@Override
		protected Object doInBackground(Void... params) {
			// Fetches the current page. PostBack reads the returned object's string form as a
			// boolean that says whether anything was found.
			return DealerManager.LocateDealers(DealerSearchResults.pageNumber);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Get reference to Activity and call it back to check the result.
			DealerSearchResults.this.PostBack(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (m_ProgressDialog.isShowing()) {
				m_ProgressDialog.dismiss();
			}
			// A cancelled search closes the results screen instead of leaving it empty.
			finish();		
	    }
		

	}
	
	public void PostBack(Object result)
	{  
		// Null shared results mean the lookup failed. The error dialog's OK button finishes the
		// activity.
		if (DealerManager.CurrentDealerResults == null) {
			new AlertDialog.Builder(DealerSearchResults.this)
			.setTitle(AppData.errorTitle)
			.setMessage(AppData.errorMessage)
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
			m_ProgressDialog.dismiss();
		}
		else {
			// Boolean.parseBoolean is true only for "true" in any case. Any other string, "false"
			// included, leads to the no-results dialog, which finishes the screen.
			if (!Boolean.parseBoolean(result.toString())) {
				m_ProgressDialog.dismiss();
				new AlertDialog.Builder(DealerSearchResults.this)
				.setTitle(this.getApplicationContext().getResources().getString(R.string.NoVehiclesFoundTitle))
				.setMessage(this.getApplicationContext().getResources().getString(R.string.NoVehiclesFoundMessage))
				.setPositiveButton(this.getApplicationContext().getResources().getString(R.string.NoVehiclesFoundActionButton),
					new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
						}
					}).show();
			}
			else {
	    		// Page 1 attaches a new adapter. Later pages reuse the page 1 adapter and only
	    		// notify it that the data changed.
	    		if (DealerSearchResults.pageNumber == 1) {
	    			m_adapter = new DealerSearchResultsAdapter(this);
					setListAdapter(m_adapter);	    			
					
				}
				else {
					m_adapter.notifyDataSetChanged();
				}   	      	 
				m_ProgressDialog.dismiss();
				
				// Stays at 0 on page 1, so the list jumps only after more pages are loaded.
				if (scrollPosition != 0) {
					ListView listview = (ListView) findViewById(android.R.id.list);
		            listview.setSelection(scrollPosition);
				}
	     	       	      
			}
			try {
				// The total count is read from the first result element and formatted with
				// NUMBER_FORMAT. Any failure, such as an empty array, is ignored, and the header
				// stays as it was.
				tvHeader.setText("Search Found " + FormatHelper.addFormatting(DealerManager.CurrentDealerResults.getJSONObject(0).getString("TotalCount"), AppData.NUMBER_FORMAT)  + " Dealership(s)");
				if (tvHeader.getVisibility() == View.INVISIBLE) {
					tvHeader.setVisibility(View.VISIBLE);
				}
			}
			catch (Exception ex) {		
			}			
		}
	}
	
	
}
