/*
 * Shows one dealership's details for the clientId passed in the intent extras. activityLoad checks
 * connectivity and the id, then starts MyTask, which fetches the dealer JSON off the UI thread
 * behind a cancelable progress dialog. PostBack stores that JSON in items, fills the header,
 * contact list and options, and then flips the ViewFlipper to the details. The click handlers and
 * the map context menu read items later, so they depend on PostBack having received a non-null
 * result. onNewIntent reruns the same load for another dealer.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.GenericListAdapter;
import com.dalnovex.autosmart.managers.DealerManager;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerDetail extends Activity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener
{
	GenericListAdapter m_adapter;	
	private ProgressDialog m_ProgressDialog = null;
	
	private ArrayList<String> rows;
	
	Activity activity;
	
	MyTask myTask;
	
	private ImageView mapDealer;
	private ImageLoader imageLoader; 
	
	private SlidingDrawer slidingDrawer;
	
	private String clientId;
	
	/**
	 * Dealer JSON set by PostBack; it is null until the task finishes, and handlers that read it
	 * turn any failure into the general error message.
	 */
	private JSONObject items;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, and its result decides whether
		// customTitleBar installs the custom title layout.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screen_dealer_detail);
		
		customTitleBar("Dealer Detail", customTitleSupported);
		
		activityLoad();
	}
	
	public void customTitleBar(String title, boolean customTitleSupported)
	{
		if ( customTitleSupported )
		{
			// The screenTitle view only exists after setFeatureInt inflates the titlebar layout,
			// hence the null check below.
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
		// Get the values from the previous screen.
		Bundle extras = getIntent().getExtras();
		// A new intent without extras keeps the clientId from the previous load.
		if (extras != null) { this.clientId = extras.getString("clientId"); }	
		
		boolean Continue = true;

		this.activity = this;
		
		// At most one message is shown: the missing-id error is only checked when connectivity
		// passed, because Continue is already false otherwise.
		if (!AppData.hasInternetConnecitvity)
		{
			Common.showNoInternetMesssage(this.activity);
			Continue = false;
		}	
				
		if ((clientId == null || clientId.length() == 0) && Continue) 
		{
			Common.showGeneralErrorMessage(this.activity);
			Continue = false;
		}

		// Load the details of the dealership.
		if (Continue)
		{
			CreateProgressDialog();
			// The loader must exist before the task ends, because setHeaderInformation in PostBack
			// uses it for the logo.
			imageLoader = new ImageLoader(AppCore.applicationContext, AppData.IMAGEREQUIREDSIZE_THUMB); 
			myTask = new MyTask();			
			myTask.execute();
		}	
		
		// The drawer and map context menu are wired even when the load was skipped.
		slidingDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawer);
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);		
		
		mapDealer = (ImageView)this.findViewById(R.id.mapDealer);
	    registerForContextMenu(mapDealer);				
	}
	
	private void setOptions()
		throws Exception
	{
		// Only the exact string "0" hides the inventory button; a missing key throws, and PostBack
		// catches it.
		if (items.getString("AutoCount").equals("0"))
		{
			ImageView viewInventory = (ImageView)findViewById(R.id.viewInventory);
			viewInventory.setVisibility(View.GONE);
		}
	}
	
	private void setHeaderInformation()
		throws Exception
	{
		TextView dealer = (TextView)findViewById(R.id.dealer);
		ImageView logo = (ImageView)findViewById(R.id.logo);
		TextView street = (TextView)findViewById(R.id.street);
		TextView cityStateZip = (TextView)findViewById(R.id.cityStateZip);
		TextView phone = (TextView)findViewById(R.id.phone);
	    
		dealer.setText(items.getString("Name"));
		// The tag holds the full logo path, DealerLogoImagePath plus LogoLocation, and
		// DisplayImage reads it back from the tag.
		logo.setTag(AppData.DealerLogoImagePath + items.getString("LogoLocation"));
		imageLoader.DisplayImage(logo.getTag().toString(), this, logo);
		street.setText(items.getString("Street"));
		cityStateZip.setText(items.getString("City") + ", " + items.getString("State") + " " + items.getString("Zip"));
		phone.setText(items.getString("Phone"));		
	}
	
	private void setContactInformation() 
		throws Exception
	{
    	m_adapter = new GenericListAdapter();		
    	rows = new ArrayList<String>();
    	
    	JSONArray contacts = items.getJSONArray("Contacts");
    	int height = 0;
    	for (int i = 0; i < contacts.length(); i++) 
		{
    		// Blank names are skipped, and each kept contact adds a "Name^Phone" row and 45 to
    		// height; three contacts with one blank name give two rows and a height of 90.
    		if (contacts.getJSONObject(i).getString("Name").trim().length() > 0)
    		{
    			rows.add(contacts.getJSONObject(i).getString("Name") + "^" + contacts.getJSONObject(i).getString("Phone"));
    			height += 45;
    		}
		}
    	
    	m_adapter.rows = rows.toArray(new String[rows.size()]);
	    
		ListView lv = (ListView)findViewById(android.R.id.list);
    	lv.setAdapter(m_adapter);
    	
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
    		@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) 
			{
    			try
    			{
	    			JSONArray contacts = items.getJSONArray("Contacts");
	    			// Rows skip contacts without a name, so map the row back to its contact.
	    			int row = -1;
	    			for (int i = 0; i < contacts.length(); i++)
	    			{
	    				// Because of short-circuiting, row only advances on named contacts; for
	    				// [blank, A, B] at position 1, row reaches 0 at A and 1 at B, so B is
	    				// called.
	    				if (contacts.getJSONObject(i).getString("Name").trim().length() > 0 && ++row == position)
	    				{
	    					Common.makeCall(contacts.getJSONObject(i).getString("Phone"), activity, clientId, null);
	    					break;
	    				}
	    			}
    			}
    			catch (Exception e) {}
			}
    	});
    	
    	ViewGroup.LayoutParams params = lv.getLayoutParams();
    	// The summed height goes through Common.convertPXToDip before it is set, and requestLayout
    	// applies the new size.
    	params.height = Common.convertPXToDip(height);
    	lv.requestLayout();			
	}
	
	public void optionsClickHandler(View v)
	{
		try
		{
			switch (v.getId())
			{
				case R.id.mapDealer:
						// Opens the context menu registered on mapDealer in activityLoad.
						this.openContextMenu(this.mapDealer);
					break;
				case R.id.viewInventory: 
						Intent i = new Intent(this, InventorySearchResults.class);
						// Passes the ClientID from the fetched JSON, not the clientId from the
						// intent.
						i.putExtra("clientId", items.getString("ClientID"));
						i.putExtra("showDealerInventory", true);
						startActivity(i);
					break;
				case R.id.callDealer: Common.makeCall(items.getString("Phone"), this, clientId, null); break;
			}
		}
		catch (Exception e)
		{
			Common.showGeneralErrorMessage(this);
		}
	}	
	
	@Override
	public void onDrawerOpened()
	{
		Common.onDrawerOpened(this);
	}

	@Override
	public void onDrawerClosed() 
	{
		Common.onDrawerClosed(this);
	}

	public void dashboardClickHandler(View target)
	{
		Common.menuClick(target.getId(), this);
		slidingDrawer.close();
	}	
		
	// Event - OnCreateContextMenu - used for map options 
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		// Item ids 0 and 1 are the cases handled in onContextItemSelected.
		menu.add(0, 0, 0, "Map Dealership");
		menu.add(0, 1, 1, "View Driving Directions");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		try
		{
			// The address is built before the switch, so a missing field shows the error for
			// either menu item.
			String address = items.getString("Street") + " " + items.getString("City") + ", " + items.getString("State") + " " + items.getString("Zip");
			
			switch (item.getItemId()) 
			{
				case 0: // View Dealership Mapped
					Common.sendToMapByPoint(address, clientId, this);
				break;
				case 1: // View Driving Directions
					Common.sendToMapByAddress(true, address, null, clientId, this);
				break;
			}
		}
		catch (Exception e)
		{
			Common.showGeneralErrorMessage(this);
		}
		
        // Returns true even after an error, so the selection counts as handled.
        return true;
	}	

	@Override
    public boolean onSearchRequested() 
	{
		Common.searchClick(this);
        return true;
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{		
		// The hardware menu key is routed to the drawer before the default menu preparation.
		Common.menuHardKeyClick(slidingDrawer);		
		return super.onPrepareOptionsMenu(menu);
	}	
	
    @Override
    protected void onStop() 
    {
    	super.onStop();
    	Common.activityOnStop(this);
    }

	@Override
	protected void onResume() 
	{
		super.onResume();
		Common.activityOnResume(this);
	}
	
  	protected void CreateProgressDialog()
	{
  		m_ProgressDialog = new ProgressDialog(DealerDetail.this);
  		// Cancelling the dialog cancels myTask, which then dismisses the dialog and finishes the
  		// screen in onCancelled.
  		m_ProgressDialog.setCancelable(true);
  		m_ProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					// myTask is assigned before execute, and the dialog only shows in
					// onPreExecute, so it is set whenever this runs.
					myTask.cancel(true);
				}  			
			});
  		m_ProgressDialog.setMessage("Retrieving data ...");
  		m_ProgressDialog.setTitle("Please wait...");		
	}
  	
	class MyTask extends AsyncTask<Void, Void, Object>
	{
		@Override
    	protected void onPreExecute() 
		{
        	super.onPreExecute();
        	// Runs on the UI thread before doInBackground starts.
        	m_ProgressDialog.show();
    	}
		
		@Override
    	protected Object doInBackground(Void... params)
		{
			// The only step off the UI thread; the result comes back as Object and PostBack casts
			// it.
			return DealerManager.GetDealerDetails(clientId);
    	}
		
		@Override
    	protected void onPostExecute(Object result)
		{
			PostBack(result);
    	}
		
    	@Override
    	protected void onCancelled()
    	{
    		super.onCancelled();
    		
    		// The dialog may already be gone when the cancellation came from the dialog itself.
    		if ( m_ProgressDialog.isShowing() )
    		{
    			m_ProgressDialog.dismiss();    			
    		}
    		
    		// Closes the screen, since a cancelled load leaves nothing to show.
    		finish();
    	}	
	}
	
    public void PostBack(Object result)
	{
    	items = (JSONObject)result;
    	
		if (items == null)
		{
			// A null result shows an alert whose OK button finishes the screen.
			new AlertDialog.Builder(this)
			.setTitle(AppData.errorTitle)
			.setMessage(AppData.errorMessage)
			.setPositiveButton( "OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					finish();
				}								
			}).show(); 
			m_ProgressDialog.dismiss();
		}
		else
		{
			try
			{
				// The order matters: an exception in any step skips the remaining steps and the
				// flip, and shows the general error instead.
				setHeaderInformation();
				setContactInformation();
    			setOptions();
    			
    			ViewFlipper vf = (ViewFlipper)findViewById(R.id.viewFlipper);
    			// The flipper shows the details (its second child) only when all three steps succeed,
    			// also when a new intent loads another dealer.
    			vf.setDisplayedChild(1);
			}
			catch (Exception e)
			{
				Common.showGeneralErrorMessage(this);
			}
			
			// Dismissed whether the steps above succeeded or failed.
			m_ProgressDialog.dismiss();	
		}
	}	
}
