/*
 * Provides a screen for editing extra vehicle details of the consignment held in the shared
 * ConsignmentObject: body style, doors, transmission, drive type, engine, exterior and interior
 * colour, and VIN. Each detail button opens GenericCheckList with a type code, a title and the
 * current selection. onActivityResult writes the returned selection both to ConsignmentObject and,
 * translated through SelectedValues, to the button label. mSelectionId and interiorColorSelected
 * carry state from the button tap to that result. doneButtonHandler checks the VIN and stores it
 * before closing the screen.
 */
package com.dalnovex.autosmart.screens;

import static com.dalnovex.autosmart.managers.ConsignmentManager.ConsignmentObject;
import static com.dalnovex.autosmart.util.Common.SelectedValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.ValidationHelper;

/**
 * Also listens to the sliding drawer so that opening and closing it can be passed on to Common.
 */
public class ConsignmentInputMore extends Activity implements OnDrawerOpenListener, OnDrawerCloseListener{
	/**
	 * Set by buttonHandler and read in onActivityResult to tell the two TYPE_COLOR pickers apart.
	 */
	boolean interiorColorSelected = false;
	Button tvBodyStyleSelection;
	Button tvDoorSelection;
	Button tvTransmissionSelection;
	Button tvDriveTypeSelection;
	Button tvEngineSelection;
	Button tvExteriorColorSelection;
	Button tvInteriorColorSelection;
	EditText etVIN;
	/**
	 * Type code of the picker most recently opened, kept so onActivityResult knows which field the
	 * returned selection belongs to.
	 */
	private int mSelectionId;
	private SlidingDrawer slidingDrawer;
	
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
        setContentView(R.layout.screen_consignment_inputmore);
        // Called after setContentView so the custom title layout can be installed and its
        // screenTitle view found.
        customTitleBar("Enter More Options",customTitleSupported);
        activityLoad();
    }
    public void customTitleBar(String title,boolean customTitleSupported )
	{
        if ( customTitleSupported ) 
        {
            // Only when the feature was granted does titlebar replace the default title, so the
            // title text is set only in that case.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
                      
            //TextView
            TextView tv = (TextView) findViewById(R.id.screenTitle);
    		if (tv != null)
    		{
    		    tv.setText(title);
    		}
        }        
	}
    @Override
    public void onNewIntent(Intent intnt)
    {
    	    super.onNewIntent(intnt);
    	    // Also rebinds the views and refreshes every label from ConsignmentObject when the
    	    // activity is reused.
    	    setIntent(intnt);
    	    activityLoad();
    }
    public void headerLogoClickHandler(View v)
    {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
    }
    private void activityLoad(){
		tvBodyStyleSelection = (Button)findViewById(R.id.bodyStyleButton);
		tvDoorSelection = (Button)findViewById(R.id.doorButton);
		tvDriveTypeSelection = (Button)findViewById(R.id.driveTypeButton);
		tvEngineSelection = (Button)findViewById(R.id.engineButton);
		tvExteriorColorSelection = (Button)findViewById(R.id.exteriorColorButton);
		tvInteriorColorSelection = (Button)findViewById(R.id.interiorColorButton);
		tvTransmissionSelection = (Button)findViewById(R.id.transmissionButton);
		etVIN = (EditText)findViewById(R.id.vin);
		
		// If any lookup throws, the rest of this block is skipped silently, so later labels keep
		// their layout text, while the drawer wiring below still runs.
		try {
			if(ConsignmentObject.getBodyStyle() != null){
				tvBodyStyleSelection.setText(Common.SelectedValues(AppData.TYPE_CONSIGNMENTBODYTYPE, ConsignmentObject.getBodyStyle()));
			}
			if(ConsignmentObject.getDoors() != null){
				// Doors use the TYPE_EXTERIORTYPE code, the same one buttonHandler and
				// onActivityResult use for the doors picker.
				tvDoorSelection.setText(Common.SelectedValues(AppData.TYPE_EXTERIORTYPE, ConsignmentObject.getDoors()));
			}
			if(ConsignmentObject.getDriveType() != null){
				tvDriveTypeSelection.setText(Common.SelectedValues(AppData.TYPE_DRIVETYPE, ConsignmentObject.getDriveType()));
			}
			if(ConsignmentObject.getEngine() != null){
				tvEngineSelection.setText(Common.SelectedValues(AppData.TYPE_CYLINDERTYPE, ConsignmentObject.getEngine()));
			}
			if(ConsignmentObject.getExteriorColor() != null){
				tvExteriorColorSelection.setText(Common.SelectedValues(AppData.TYPE_COLOR, ConsignmentObject.getExteriorColor()));
			}
			if(ConsignmentObject.getInteriorColor() != null){
				// Interior and exterior colour share TYPE_COLOR and differ only by which field they
				// read.
				tvInteriorColorSelection.setText(Common.SelectedValues(AppData.TYPE_COLOR, ConsignmentObject.getInteriorColor()));
			}
			if(ConsignmentObject.getTransmission() != null){
				tvTransmissionSelection.setText(Common.SelectedValues(AppData.TYPE_TRANSMISSIONTYPE, ConsignmentObject.getTransmission()));
			}
			if(ConsignmentObject.getVin() != null){
				etVIN.setText(ConsignmentObject.getVin());
			}
		} catch (Exception e) {
		}
		
		// The drawer is found here because dashboardClickHandler and onPrepareOptionsMenu use this
		// field.
		slidingDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawer);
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
    
    public void dashboardClickHandler(View v){
    	Common.menuClick(v.getId(),this);
    	// Closes the drawer after the menu action so it is not left open over the screen.
    	slidingDrawer.close();
    }
    
    @Override
	public boolean onSearchRequested() {
    	Common.searchClick(this);
    	// Returning true marks the search key as handled after Common deals with it.
    	return true;
    }
	
    @Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
	   Common.menuHardKeyClick(slidingDrawer);
	   return super.onPrepareOptionsMenu(menu);
	  
	 }
    /**
     * For example, tapping the interior colour button sets mSelectionId to TYPE_COLOR, sets
     * interiorColorSelected to true and sends the title "Interior Color" with the stored interior
     * colour, which may be null, as the preselection.
     */
    public void buttonHandler(View v){
    	Intent i = new Intent(this, GenericCheckList.class);
    	String title = "";
    	boolean allowMultiple=false; 
    	String selections = "";
    	
    	switch (v.getId()){
        	case R.id.bodyStyleButton:
        		mSelectionId = AppData.TYPE_CONSIGNMENTBODYTYPE;
        		title = "Body Type";
        		allowMultiple = false;
        		selections = ConsignmentObject.getBodyStyle();
        		break;
        	case R.id.doorButton:
        		mSelectionId = AppData.TYPE_EXTERIORTYPE;
        		title = "Doors";
        		allowMultiple = false;
				selections = ConsignmentObject.getDoors();
        		break;
        	case R.id.transmissionButton:
        		mSelectionId = AppData.TYPE_TRANSMISSIONTYPE;
        		title = "Transmission Type";
        		allowMultiple = false;
				selections = ConsignmentObject.getTransmission();
        		break;
        	case R.id.driveTypeButton:
        		mSelectionId = AppData.TYPE_DRIVETYPE;
        		title = "Drive Type";
        		allowMultiple = false;
				selections = ConsignmentObject.getDriveType();
        		break;
        	case R.id.engineButton:
        		mSelectionId = AppData.TYPE_CYLINDERTYPE;
        		allowMultiple = false;
				selections = ConsignmentObject.getEngine();
        		title = "Engine Type";
        		break;
        	case R.id.exteriorColorButton:
        		// Both colours use TYPE_COLOR, so this flag is the only thing telling
        		// onActivityResult which colour to update.
        		interiorColorSelected = false;
        		mSelectionId = AppData.TYPE_COLOR;
        		title = "Exterior Color";
        		allowMultiple = false;
				selections = ConsignmentObject.getExteriorColor();
        		break;
        	case R.id.interiorColorButton:
        		interiorColorSelected = true;
        		mSelectionId = AppData.TYPE_COLOR;
        		title = "Interior Color";
        		allowMultiple = false;
				selections = ConsignmentObject.getInteriorColor();
        		break;
        	// An unknown view id still starts the picker, with an empty title and selection and
        	// whatever mSelectionId was left by the previous tap.
        	default: 
        		break;  
    	}
    	i.putExtra("type", mSelectionId);
		i.putExtra("title", title);
		i.putExtra("allowMultiple", allowMultiple);
		i.putExtra("selections", selections );
		// Every picker uses request code 0, so results are routed by mSelectionId rather than by
		// requestCode.
		startActivityForResult(i, 0);
    }
    
	public void doneButtonHandler(View v) {
		//Validation here
		if(ValidationHelper.editTextHasValue(etVIN)) {
			if(ValidationHelper.isValidVIN(Common.GetEditTextValue(etVIN))) {
				// The update flag is set only when the VIN differs from the stored one, including
				// when none was stored. Re-saving the same VIN leaves the flag as it is.
				if((ConsignmentObject.getVin() == null) || (!ConsignmentObject.getVin().equals(Common.GetEditTextValue(etVIN)))) {
					ConsignmentObject.setUpdatesNeeded("1");
				}
				ConsignmentObject.setVin(Common.GetEditTextValue(etVIN));
				finish();
			}
			else {
				// The screen stays open so the user can correct the VIN.
				Common.showAlertMessage(this, "VIN Length", "Please enter a 17 character VIN");
			}
				
		}
		else {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned Intent with a non-empty "selections" value is
		// applied.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null){
				String selections = bundle.getString("selections");
				// A null or empty selection leaves both the label and ConsignmentObject unchanged,
				// so a picker cannot clear a value that is already stored.
				if(selections != null && selections.length() != 0){
					switch (mSelectionId) {
					case AppData.TYPE_CONSIGNMENTBODYTYPE:
						tvBodyStyleSelection.setText(SelectedValues(AppData.TYPE_CONSIGNMENTBODYTYPE, selections)); //setting matching check-box value names directly into text-box(s)
						ConsignmentObject.setBodyStyle(selections);
					break;
					case AppData.TYPE_EXTERIORTYPE:
						tvDoorSelection.setText(SelectedValues(AppData.TYPE_EXTERIORTYPE, selections)); //setting matching check-box value names directly into text-box(s)
						ConsignmentObject.setDoors(selections);
					break;	
					case AppData.TYPE_TRANSMISSIONTYPE:
						tvTransmissionSelection.setText(SelectedValues(AppData.TYPE_TRANSMISSIONTYPE, selections)); //setting matching check-box value names directly into text-box(s)
						ConsignmentObject.setTransmission(selections);
					break;
					case AppData.TYPE_DRIVETYPE:
						tvDriveTypeSelection.setText(SelectedValues(AppData.TYPE_DRIVETYPE, selections)); //setting matching check-box value names directly into text-box(s)
						ConsignmentObject.setDriveType(selections);
					break;
					case AppData.TYPE_CYLINDERTYPE:
						tvEngineSelection.setText(SelectedValues(AppData.TYPE_CYLINDERTYPE, selections)); //setting matching check-box value names directly into text-box(s)
						ConsignmentObject.setEngine(selections);
					break;
					// Both colour pickers return TYPE_COLOR, so the flag set in buttonHandler
					// decides whether the interior or the exterior colour is updated.
					case AppData.TYPE_COLOR:
						if(interiorColorSelected){
							tvInteriorColorSelection.setText(SelectedValues(AppData.TYPE_COLOR, selections)); //setting matching check-box value names directly into text-box(s)
							ConsignmentObject.setInteriorColor(selections);
						}
						else{
							tvExteriorColorSelection.setText(SelectedValues(AppData.TYPE_COLOR, selections)); //setting matching check-box value names directly into text-box(s)
							ConsignmentObject.setExteriorColor(selections);
						}
					break;	
					default:
						break;
					}
				}
			}
		} 
	}
}
