/*
 * Screen for editing the inventory search criteria kept in InventoryManager.SearchCriteriaObject()
 * and for starting a results search from them. onCreate and onNewIntent both go through
 * activityLoad, which copies the stored criteria into the row labels and wires up the distance
 * seek bar and the sliding drawer. Tapping a criteria row opens a checklist screen for a result,
 * using the list type as the request code. onActivityResult writes the returned "selections" back
 * into the shared criteria object and refreshes that row's label. onResume syncs the location
 * checkbox and zip field with the GPS state, and showResultsClickHandler checks the zip before
 * opening the results screen.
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.InventoryManager;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;
import com.dalnovex.autosmart.util.ValidationHelper;

/**
 * The drawer listener interfaces let the sliding drawer report open and close, which this class
 * passes straight to Common.
 */
public class InventorySearch extends Activity implements OnDrawerOpenListener,
		OnDrawerCloseListener {

	/**
	 * Null until activityLoad runs, so dashboardClickHandler and onPrepareOptionsMenu depend on
	 * onCreate having finished first.
	 */
	private SlidingDrawer slidingDrawer;

	/**
	 * Which list screen is open, as the code passed in its "type" extra (998 make, 997 model, 999
	 * year, 5 price, 4 mileage, 3 condition, 1 body type). It is also the request code, which
	 * onActivityResult branches on, so a reply still finds its row after the screen was recreated.
	 */
	private int selectedList;
	
	// Used to save the last make id that was selected.  The list requires the makeId to display a filtered list of models
    private String lastSavedMakeId;

	// Location manager
	protected LocationManager locationManager;

	// Zip code
	protected EditText zip;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and its return value says whether
		// the custom title can be installed afterwards.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screen_inventory_search);
		customTitleBar("Find Cars", customTitleSupported);
		activityLoad();
	}
	
    /**
     * The titlebar layout is applied only when the feature was granted; screenTitle can exist only
     * after that layout is set, hence the null check.
     */
    public void customTitleBar(String title, boolean customTitleSupported) {
        if ( customTitleSupported ) {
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
		// setIntent makes later getIntent calls see the new intent, and activityLoad re-reads the
		// shared criteria so a reused instance shows current values.
		setIntent(intent);
		activityLoad();
	}
	
	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}
	
	private void activityLoad(){
		// Set the make id to be the current make id upon loading the activity
	    lastSavedMakeId = InventoryManager.SearchCriteriaObject().getMakeId();
	    
		// Set the distance/radius value
		setDistanceValue();

		// Search criteria values
		setSearchCriteriaValues();
		
		// The drawer is looked up here rather than in onCreate so each reload rebinds both
		// listeners to this activity.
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
		// The drawer is closed after delegating the menu choice so it is not left open over the
		// criteria table.
		slidingDrawer.close();
	};

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		// Returning true reports the search request as handled, so the platform's default search
		// UI is not started.
		return true;
	};	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the options menu is about to show, so the hardware menu key acts on the
		// drawer through Common.
		Common.menuHardKeyClick(slidingDrawer);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onResume() {
		setZipCodeAndLocationValue();
		// Every row tagged "criteriaRow" is reset to transparent, clearing the rounded highlight
		// that onCriteriaClick applies, even when the checklist returned nothing.
		TableLayout tl = (TableLayout) findViewById(R.id.criteriaTable);
		for (int i = 0; i < tl.getChildCount(); i++) {
			// Untagged children are skipped, because calling equals on a null tag would throw.
			if (tl.getChildAt(i).getTag() != null) {
				if (tl.getChildAt(i).getTag().equals("criteriaRow")) {
					((TableRow) tl.getChildAt(i))
							.setBackgroundResource(android.R.color.transparent);
				}
			}
		}
		IntentFilter intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter.addAction(AppData.GPS_CHANGE_BROADCAST); 
		// Registered here and unregistered in onPause, so GPS change broadcasts refresh the fields
		// only while this screen is in the foreground; the two calls must stay paired or
		// unregisterReceiver throws.
		registerReceiver(mIntentReceiver, intentToReceiveFilter);				
		Common.activityOnResume(this);
		super.onResume();
	}
	
	// Refreshes the zip code and location fields when the GPS state changes
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			InventorySearch.this.setZipCodeAndLocationValue();
		}
	};
		
	@Override
	protected void onPause() {
		unregisterReceiver(mIntentReceiver);
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Common.activityOnStop(this);
	}

	/**
	 * The seek bar gets its starting progress and label from Common, and the listener rewrites the
	 * label on every change, whether or not fromUser is set.
	 */
	private void setDistanceValue() {
		SeekBar sb = (SeekBar) findViewById(R.id.seekbar);
		TextView distanceLabel = (TextView) findViewById(R.id.distanceLabel);
		Common.setDistanceProgress(sb, distanceLabel);

		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				TextView tv = (TextView) findViewById(R.id.distanceLabel);
				Common.setDistanceLabel(tv, progress);
			}
		});
	}

	/**
	 * The checkbox starts from the stored use-location setting. With GPS off it is disabled and
	 * unchecked and the zip field is shown. With GPS on and the box checked the zip is hidden.
	 * With GPS on and the box unchecked the zip visibility is left as it was. zip must already be
	 * assigned, which activityLoad does before onResume runs.
	 */
	private void setZipCodeAndLocationValue() {
		CheckBox location = (CheckBox) findViewById(R.id.locationCheckbox);
		location.setChecked(CommonManager.ApplicationSettingObject().getUseLocation());
		final LocationManager manager = AppCore.locationManager;
		
	    // The provider state is stored in the shared AppData flag, so other code reads the value
	    // found here.
	    AppData.isGPSOn = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	    location.setEnabled(true);
	    if (!AppData.isGPSOn) {
	    	location.setEnabled(false);
	    	// Only the checkbox is unchecked; the stored use-location setting is not changed, so
	    	// it comes back once GPS is on again.
	    	location.setChecked(false);
			// Show zip if there is no GPS
			TextView zipLabel = (TextView) findViewById(R.id.zipCodeLabel);
			zipLabel.setVisibility(View.VISIBLE);
			zip.setVisibility(View.VISIBLE);	         
	    }
		if ( location.isChecked() && AppData.isGPSOn) {
			// Hide zip if location is checked and GPS is on
			TextView zipLabel = (TextView) findViewById(R.id.zipCodeLabel);
			zipLabel.setVisibility(View.INVISIBLE);
			zip.setVisibility(View.INVISIBLE);
		}			
	}	

	// Populate Search Criteria values
	private void setSearchCriteriaValues() {
		// zip is assigned here and is used later by setZipCodeAndLocationValue, onLocationClick
		// and showResultsClickHandler.
		zip = (EditText) findViewById(R.id.zipCode);
		TextView tvType = (TextView) findViewById(R.id.typeSelection);
		TextView tvBodyType = (TextView) findViewById(R.id.bodyTypeSelection);
		TextView tvMake = (TextView) findViewById(R.id.makeSelection);
		TextView tvModel = (TextView) findViewById(R.id.modelSelection);
		TextView tvYear = (TextView) findViewById(R.id.yearSelection);
		TextView tvPrice = (TextView) findViewById(R.id.priceSelection);
		TextView tvMileage = (TextView) findViewById(R.id.mileageSelection);
	
		// Zip
		zip.setText(InventoryManager.SearchCriteriaObject().getZipCode());
		
		// Type/Physical Condition
		tvType.setText(Common.SelectedValues(
				AppData.TYPE_PHYSICALCONDITION, InventoryManager.SearchCriteriaObject().getPhysicalConditions()));
		// Body type
		tvBodyType.setText(Common.SelectedValues(
				AppData.TYPE_BODYTYPE, InventoryManager.SearchCriteriaObject().getBodyTypes()));
		// Make
		tvMake.setText(Common.SelectedValues(AppData.TYPE_MAKES, InventoryManager.SearchCriteriaObject().getMakeId()));

		// Model
		tvModel.setText(Common.SelectedValues(AppData.TYPE_MODELS, InventoryManager.SearchCriteriaObject().getModelId()));

		// Year
		tvYear.setText(Common.SelectedValues(AppData.TYPE_YEARS, InventoryManager.SearchCriteriaObject().getYears()));
		
		// Price
        if (InventoryManager.SearchCriteriaObject().getCalculatedAmount().length() > 0 

                && !InventoryManager.SearchCriteriaObject().getCalculatedAmount().equals("0") ) {         
                // A calculated amount wins over the price list when it is non-empty and not "0".
                // For example, "15000" is shown formatted and the list prices are cleared to "".
                // Only one of the two ever drives the search.
                tvPrice.setText(FormatHelper.addFormatting(InventoryManager.SearchCriteriaObject().getCalculatedAmount(), AppData.CURRENCY_FORMAT));
                // Clear the price list selection
                InventoryManager.SearchCriteriaObject().setPrices("");
        } else {
        	// With no usable calculated amount, the price list selection is shown, and the
        	// calculated amount is cleared so the next load takes this branch again.
        	tvPrice.setText(Common.SelectedValues(AppData.TYPE_PRICE, InventoryManager.SearchCriteriaObject().getPrices()));
        	// Clear the calculated price
        	InventoryManager.SearchCriteriaObject().setCalculatedAmount("");
        }
		
		// Mileage
		tvMileage.setText(Common.SelectedValues(
				AppData.TYPE_MILEAGE, InventoryManager.SearchCriteriaObject().getMileageId()));
	}

	/**
	 * Toggles the stored setting rather than reading the checkbox. If the setting was true, it
	 * becomes false and the zip is shown; if false, it becomes true and the zip is hidden.
	 */
	public void onLocationClick(View v) {
	    TextView zipLabel;
		zipLabel = (TextView) findViewById(R.id.zipCodeLabel);
		if (CommonManager.ApplicationSettingObject().getUseLocation()) {

			CommonManager.ApplicationSettingObject().setUseLocation(false);
				zipLabel.setVisibility(View.VISIBLE);
				zip.setVisibility(View.VISIBLE);
		} else {
			zipLabel.setVisibility(View.INVISIBLE);
			zip.setVisibility(View.INVISIBLE);
			CommonManager.ApplicationSettingObject().setUseLocation(true);
		}
	}

	public void onCriteriaClick(View v) {
		Intent i = null;
		// Highlights the tapped row until onActivityResult or onResume resets it to transparent.
		v.setBackgroundResource(R.drawable.roundedcorner);
		switch (v.getId()) {	
		case R.id.makeRow:
			i = new Intent(this, GenericCheckListSearch.class);
			// selectedList is set before the intent is built because it becomes both the "type"
			// extra and the request code that onActivityResult switches on.
			selectedList = AppData.TYPE_MAKES;
			i.putExtra("type", selectedList);
			i.putExtra("title", "Make");		
			i.putExtra("allowMultiple", false);
			i.putExtra("selections", InventoryManager.SearchCriteriaObject().getMakeId());
			break;
		case R.id.modelRow:
			i = new Intent(this, GenericCheckListSearch.class);
			selectedList = AppData.TYPE_MODELS;
			i.putExtra("type", selectedList);
			i.putExtra("title", "Model");			
			i.putExtra("allowMultiple", false);
			// The current make id is passed as parentId so the model list shows only that make's
			// models.
			i.putExtra("parentId", InventoryManager.SearchCriteriaObject().getMakeId());
			i.putExtra("selections", InventoryManager.SearchCriteriaObject().getModelId());
			break;
		case R.id.yearRow:
			// Year, price, mileage, condition and body type use GenericCheckList, while make and
			// model use GenericCheckListSearch.
			i = new Intent(this, GenericCheckList.class);
			selectedList = AppData.TYPE_YEARS;
			i.putExtra("type", selectedList);
			i.putExtra("title", "Year");			
			i.putExtra("allowMultiple", true);
			i.putExtra("selections", InventoryManager.SearchCriteriaObject().getYears());
			break;
		case R.id.priceRow:
			i = new Intent(this, GenericCheckList.class);
			selectedList = AppData.TYPE_PRICE;
			i.putExtra("type", selectedList);
			i.putExtra("title", "Price");
			i.putExtra("allowMultiple", true);
			i.putExtra("selections", InventoryManager.SearchCriteriaObject().getPrices());
			break;
		case R.id.mileageRow:
			i = new Intent(this, GenericCheckList.class);
			selectedList = AppData.TYPE_MILEAGE;
			i.putExtra("type", selectedList);
			i.putExtra("title", "Mileage");
			i.putExtra("allowMultiple", false);
			i.putExtra("selections", InventoryManager.SearchCriteriaObject().getMileageId());
			break;
		case R.id.typeRow:
			i = new Intent(this, GenericCheckList.class);
			selectedList = AppData.TYPE_PHYSICALCONDITION;
			i.putExtra("type", selectedList);
			i.putExtra("title", "Condition(s)");
			i.putExtra("allowMultiple", true);
			i.putExtra("selections", InventoryManager.SearchCriteriaObject().getPhysicalConditions());
			break;
		case R.id.bodyTypeRow:
			i = new Intent(this, GenericCheckList.class);
			selectedList = AppData.TYPE_BODYTYPE;
			i.putExtra("type", selectedList);
			i.putExtra("title", "Body Type(s)");
			i.putExtra("allowMultiple", true);
			i.putExtra("selections", InventoryManager.SearchCriteriaObject().getBodyTypes());
			break;			
		}
		startActivityForResult(i, selectedList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the checklist returns no data or no extras, the criteria stay unchanged; onResume,
		// which runs after this, still clears the highlight.
		if (data != null) {
			Bundle extras = data.getExtras();if (extras != null) {
				String selections = extras.getString("selections");
				TextView tv;
				View view = null;				
				switch (requestCode) {			
				// lastSavedMakeId starts as the make loaded in activityLoad. For example, with
				// saved make "12", a returned "12" keeps the model, while a returned "7" sets the
				// model to "0" before the new make is stored.
				case AppData.TYPE_MAKES:
                    // If the user selected a new make id, then reset the model id.  This
				    // will require the user to make a new selection for the model
                    if ( !selections.equals(lastSavedMakeId)){
                        InventoryManager.SearchCriteriaObject().setModelId("0");
                        tv = (TextView) findViewById(R.id.modelSelection);
                        tv.setText(Common.SelectedValues(AppData.TYPE_MODELS, InventoryManager.SearchCriteriaObject().getModelId()));
                    }

				    // The make is stored after the model reset so the comparison above sees the
				    // previous make, not the new one.
				    InventoryManager.SearchCriteriaObject().setMakeId(selections);
					tv = (TextView) findViewById(R.id.makeSelection);
					tv.setText(Common.SelectedValues(AppData.TYPE_MAKES, InventoryManager.SearchCriteriaObject().getMakeId()));

					// Save the last make id to use when comparing later
                    lastSavedMakeId = selections;
					view = findViewById(R.id.makeRow);
					break;
				case AppData.TYPE_MODELS:
					InventoryManager.SearchCriteriaObject().setModelId(selections);
					tv = (TextView) findViewById(R.id.modelSelection);
					tv.setText(Common.SelectedValues(AppData.TYPE_MODELS, InventoryManager.SearchCriteriaObject().getModelId()));
					view = findViewById(R.id.modelRow);
					break;
				case AppData.TYPE_YEARS:
					InventoryManager.SearchCriteriaObject().setYears(selections);
					tv = (TextView) findViewById(R.id.yearSelection);
					tv.setText(Common.SelectedValues(AppData.TYPE_YEARS, InventoryManager.SearchCriteriaObject().getYears()));
					view = findViewById(R.id.yearRow);
					break;
				case AppData.TYPE_PHYSICALCONDITION:
					InventoryManager.SearchCriteriaObject().setPhysicalConditions(selections);
					tv = (TextView) findViewById(R.id.typeSelection);
					tv.setText(Common.SelectedValues(
							AppData.TYPE_PHYSICALCONDITION, InventoryManager.SearchCriteriaObject().getPhysicalConditions()));
					view = findViewById(R.id.typeRow);
					break;
				case AppData.TYPE_BODYTYPE:
					InventoryManager.SearchCriteriaObject().setBodyTypes(selections);
					tv = (TextView) findViewById(R.id.bodyTypeSelection);
					tv.setText(Common.SelectedValues(
							AppData.TYPE_BODYTYPE, InventoryManager.SearchCriteriaObject().getBodyTypes()));
					view = findViewById(R.id.bodyTypeRow);
					break;					
				// An empty selection leaves both the list prices and the calculated amount as they
				// were. A non-empty one sets the calculated amount to "0", which
				// setSearchCriteriaValues treats as absent on the next load.
				case AppData.TYPE_PRICE:
					// Only update the prices when a selection was returned
		            if ( selections.length() > 0 ) {
					    InventoryManager.SearchCriteriaObject().setPrices(selections);
					    tv = (TextView) findViewById(R.id.priceSelection);
					    tv.setText(Common.SelectedValues(AppData.TYPE_PRICE, InventoryManager.SearchCriteriaObject().getPrices()));
		                
		                // Clear the calculated price
		                InventoryManager.SearchCriteriaObject().setCalculatedAmount("0");
		            }		
					view = findViewById(R.id.priceRow);
					break;
				case AppData.TYPE_MILEAGE:
					InventoryManager.SearchCriteriaObject().setMileageId(selections);
					tv = (TextView) findViewById(R.id.mileageSelection);
					tv.setText(Common.SelectedValues(
							AppData.TYPE_MILEAGE, InventoryManager.SearchCriteriaObject().getMileageId()));
					view = findViewById(R.id.mileageRow);
					break;					
				}
				// view stays null only when requestCode matches no case.
				if ( view != null ) {
					view.setBackgroundResource(android.R.color.transparent);
				}
			}
		}
	}

	/**
	 * The zip is checked and saved only when the location checkbox is unchecked; with location in
	 * use, the stored zip is left as it is. Any exception in this path shows the general error
	 * message instead of the results.
	 */
	public void showResultsClickHandler(View target) {
		try {
			CheckBox location = (CheckBox) findViewById(R.id.locationCheckbox);
			if (!location.isChecked()) {
				// The zip code should have a value if we are not using location
				if (!ValidationHelper.isValidZipCode(Common.GetEditTextValue(zip))) {
					Common.showAlertMessage(this, Common.m_missingFieldsTitle, "Zip code is required.");
					return;
				}
				// The same text that passed validation is written into the shared criteria, so the
				// results screen reads the checked zip.
				InventoryManager.SearchCriteriaObject().setZipCode(Common.GetEditTextValue(zip));
			} 
			// Connectivity comes from the shared AppData flag, not from a live check at tap time.
			if ( AppData.hasInternetConnecitvity ) {
				Intent i = new Intent(this, InventorySearchResults.class);
				startActivity(i);
			} else {
				Common.showNoInternetMesssage(this);
			}
		} catch (Exception e) {
			Common.showGeneralErrorMessage(this);
		}
	}
}
