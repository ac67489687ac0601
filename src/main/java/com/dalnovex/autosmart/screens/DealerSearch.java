/*
 * Lets the user set up a dealer search and then opens the results screen. The user picks one make
 * through the checklist picker, sets a distance on a seek bar, and chooses either device location
 * or a typed zip code. The make and zip go into the shared InventoryManager search criteria, and
 * the location choice goes into the CommonManager application settings. onCreate and onNewIntent
 * both call activityLoad, which fills the controls from the stored criteria. onResume brings the
 * location checkbox in line with the GPS state and listens for GPS change broadcasts until
 * onPause. showResultsClickHandler checks the zip code and then starts DealerSearchResults.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.InventoryManager;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.ValidationHelper;

import java.util.LinkedHashMap;

public class DealerSearch extends Activity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
	private Activity activity;
	private SlidingDrawer slidingDrawer;
	/**
	 * Holds the make id as last stored. A pick returned from the picker is compared against it, so
	 * the model id is reset only when the make really changes.
	 */
	private String lastSavedMakeId;
	protected LocationManager locationManager;
	/**
	 * Records which picker was launched, because every picker is started with request code 0.
	 * onActivityResult switches on this value.
	 */
	private int selectedList;
	/**
	 * Cached by activityLoad and used by setZipCodeAndLocationValue and onClick. activityLoad
	 * therefore has to run before onResume, as it does from onCreate.
	 */
	private EditText zip;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView. Its return value tells
		// customTitleBar whether the custom title layout can be applied.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screen_dealer_search);
		customTitleBar("Find Dealers", customTitleSupported);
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
		// Replaces the stored intent so later getIntent calls see the new one. activityLoad then
		// reloads the controls from the shared criteria.
		setIntent(intent);
		activityLoad();
	}
	
	public void headerLogoClickHandler(View view){
    	Intent intentDashboard = new Intent(this, com.dalnovex.autosmart.screens.Dashboard.class);
    	startActivity(intentDashboard);
	}	
	
	private void activityLoad(){
		activity = this;
		try {
			// Taken before any pick is made, so the first returned make is compared against the
			// stored criteria.
			lastSavedMakeId = InventoryManager.SearchCriteriaObject().getMakeId();
			setDistanceValue();

			TextView tvMake = (TextView) findViewById(R.id.makeSelection);
			tvMake.setText(Common.SelectedValues(AppData.TYPE_MAKES, InventoryManager.SearchCriteriaObject().getMakeId()));
			zip = (EditText) findViewById(R.id.zipCode);
			zip.setText(InventoryManager.SearchCriteriaObject().getZipCode());
			
			slidingDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawer);
			slidingDrawer.setOnDrawerOpenListener(this);
			slidingDrawer.setOnDrawerCloseListener(this);
		}
		catch (RuntimeException e) {
			// Any failure while binding views or reading criteria is shown and logged through
			// Common instead of ending the activity.
			Common.showAndLogMessage(activity, "activityLoad", e == null ? activity.getLocalClassName(): e.toString(), true);
		}
		catch (Exception ex) {
			Common.showAndLogMessage(activity, "activityLoad", ex == null ? activity.getLocalClassName(): ex.toString(), true);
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
    public void onResume() {
    	// Runs on every return to the screen, because GPS may have been switched on or off while
    	// the screen was away.
    	setZipCodeAndLocationValue();
		TableRow tblRow = (TableRow) findViewById(R.id.makeRow);
		tblRow.setBackgroundResource(android.R.color.transparent);		
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppData.GPS_CHANGE_BROADCAST);
		// Registered on each resume and unregistered in onPause, so GPS change broadcasts are
		// handled only while the screen is in the foreground.
		registerReceiver(mIntentReceiver, filter);
		Common.activityOnResume(this);
		super.onResume();
    }	
	
	@Override
    protected void onPause() {
      unregisterReceiver(mIntentReceiver);	
      super.onPause();	      
	}
	
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A GPS change broadcast runs the same checkbox and zip sync that onResume runs.
			setZipCodeAndLocationValue();
	    }
	};
		
	public void dashboardClickHandler (View view){
		Common.menuClick(view.getId(), this);
		slidingDrawer.close();
	}
	
    public boolean onSearchRequested(){
    	Common.searchClick(this);
        return true;
    }
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Common.menuHardKeyClick(slidingDrawer);
		return super.onPrepareOptionsMenu(menu);
	}
        
    private void setZipCodeAndLocationValue(){   	
		CheckBox location = (CheckBox) findViewById(R.id.locationCheckbox);
		// Starts from the stored preference. The GPS check below may override the checkbox, but it
		// does not change the stored setting.
		location.setChecked(CommonManager.ApplicationSettingObject().getUseLocation());
    	AppData.isGPSOn = AppCore.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);   	
    	location.setEnabled(true);
    	// With GPS off, location cannot be used: the checkbox is unchecked and disabled, and the
    	// zip field is shown for typed input.
    	if (!AppData.isGPSOn){
    		//~ Disable checkbox and allow user to enter zip code
    		location.setEnabled(false);
    		location.setChecked(false);
    		TextView zipLabel = (TextView) findViewById(R.id.zipCodeLabel);
    		zipLabel.setVisibility(View.VISIBLE);
    		zip.setVisibility(View.VISIBLE);
    	}

    	// The zip field is hidden only when location is checked and GPS is on. In every other case
    	// its visibility stays as it was.
    	if (location.isChecked() && AppData.isGPSOn){
    		TextView zipLabel = (TextView) findViewById(R.id.zipCodeLabel);
    		zipLabel.setVisibility(View.INVISIBLE);
    		zip.setVisibility(View.INVISIBLE);	    			    		
    	}
    
    }
	private void setDistanceValue() {		
		SeekBar sb = (SeekBar)findViewById(R.id.seekbar);
		TextView distanceLabel = (TextView) findViewById(R.id.distanceLabel);
		// Common sets the starting bar position and label. The listener below updates the label on
		// each progress change, whether the user or code made it.
		Common.setDistanceProgress(sb, distanceLabel);
		sb.setOnSeekBarChangeListener (new SeekBar.OnSeekBarChangeListener() {
			public void onStartTrackingTouch(SeekBar seekBar)  {
			}
 
			public void onStopTrackingTouch(SeekBar seekBar)  {
			}
 
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		    	TextView tv = (TextView) findViewById(R.id.distanceLabel);
		    	Common.setDistanceLabel(tv, progress);
			}
		});		
	}
	

	LinkedHashMap<String, String> list = null;
	public void onClick(View v) {
	    final int viewId = v.getId();
	    switch (viewId) {
	    	case R.id.makeRow:	    			    		
	    		v.setBackgroundResource(R.drawable.roundedcorner);
	    		// The request code is always 0, so selectedList records which picker was launched.
	    		// TYPE_MAKES is the same type key used to build the make label.
	    		selectedList = AppData.TYPE_MAKES;
	    		Intent i = new Intent(this, GenericCheckListSearch.class);
	    		i.putExtra("type", selectedList);
	    		i.putExtra("title", "Make");
	    		i.putExtra("allowMultiple", false);									
				i.putExtra("selections", InventoryManager.SearchCriteriaObject().getMakeId());
				startActivityForResult(i, 0);
				break;
	    	// Toggles the stored setting based on its stored value, not on the checkbox state.
	    	// Turning location on hides the zip field, and turning it off shows it.
	    	case R.id.locationCheckbox:
	    		 TextView zipLabel = (TextView) findViewById(R.id.zipCodeLabel);
	    		 if (CommonManager.ApplicationSettingObject().getUseLocation()) {
			    		zipLabel.setVisibility(View.VISIBLE);
			    		zip.setVisibility(View.VISIBLE);	    			    		
	    		     CommonManager.ApplicationSettingObject().setUseLocation(false);
	    		 }
	    		 else{
			    		zipLabel.setVisibility(View.INVISIBLE);
			    		zip.setVisibility(View.INVISIBLE);	    			    		
	    		     CommonManager.ApplicationSettingObject().setUseLocation(true); 		
	    		 }
	            break;
	    }	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){  	
		 super.onActivityResult(requestCode, resultCode, data);   		
		 // A picker closed without returning data leaves the criteria unchanged.
		 if (null == data) return;
		 Bundle extras = data.getExtras();
		 if (null == extras) return; 
		 String selections = extras.getString("selections");
		 switch (selectedList) {
		      case AppData.TYPE_MAKES: 		    
		    	  		// Example: stored make "5". Picking "5" keeps the model. Picking "7" sets
		    	  		// the model to "0", stores "7" and updates lastSavedMakeId, so a later
		    	  		// pick of "7" keeps the model.
		    	  		if (!selections.equals(lastSavedMakeId))
							InventoryManager.SearchCriteriaObject().setModelId("0");			    	  		
						InventoryManager.SearchCriteriaObject().setMakeId(selections);
						TextView tvMake = (TextView) findViewById(R.id.makeSelection);
						tvMake.setText(Common.SelectedValues(AppData.TYPE_MAKES, InventoryManager.SearchCriteriaObject().getMakeId()));
						lastSavedMakeId = selections;
				    break;
		 }		
	}	
	
	public void showResultsClickHandler(View view){
		try {
			CheckBox location = (CheckBox) findViewById(R.id.locationCheckbox);
			// The zip code is checked only when location is not used. With location on, the stored
			// zip criterion is left untouched.
			if (!location.isChecked()){
				EditText zip = (EditText) findViewById(R.id.zipCode);  	
				if (!ValidationHelper.isValidZipCode(Common.GetEditTextValue(zip))){
					Common.showAlertMessage(this, Common.m_missingFieldsTitle, "Zip code is required.");
					return;
				}	
				// The zip code is written to the criteria only after it passes validation.
				InventoryManager.SearchCriteriaObject().setZipCode(zip.getText().toString());
			}
			// The results screen is opened only when the shared connectivity flag is set.
			// Otherwise the no-internet message is shown.
			if (AppData.hasInternetConnecitvity) {	
				Intent intentResults = new Intent(this, com.dalnovex.autosmart.screens.DealerSearchResults.class);
				startActivity(intentResults);
			}
			else
			{	Common.showNoInternetMesssage(this);   	
			}		
		}
		catch (Exception ex) {
			Common.showGeneralErrorMessage(this);
		}
	}
	
}
