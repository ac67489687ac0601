/*
 * Collects an applicant's personal details for a loan application. It prefills them from the
 * shared applicant object in FinanceManager and the user object in CommonManager, and writes them
 * back only after validation passes. onCreate and onNewIntent both run activityLoad, which binds
 * the views, installs focus listeners that strip and reapply phone and SSN formatting, restores
 * the saved date of birth and computes the 18-year cutoff. The date button opens a
 * DatePickerDialog whose listener rejects dates after the cutoff, and the marital status button
 * opens a checklist screen whose answer returns through onActivityResult. buttonHandler runs save
 * before finishing with result 1 or moving on to the address screen.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;
import com.dalnovex.autosmart.util.ValidationHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FinancingApplyLoanPersonal extends Activity implements OnDrawerOpenListener, OnDrawerCloseListener{
	
	/**
	 * Assigned only after activityLoad in onCreate; the listeners and save use it later, on user
	 * action, as the context for messages.
	 */
	private Activity activity;
	private Button dateOfBirthSelection;
	private Button martialStatusSelection;
	private EditText applyPersonalEmail;
	private EditText applyPersonalFirstName;
	private EditText applyPersonalLastName;
	private EditText applyPersonalPhoneNumber;
	private EditText applyPersonalSSN;
	private EditText applyPersonalAccountNumber;
	InputMethodManager inputMgr;
	
	 /**
	  * actualAge holds the last picked or parsed birth date; minAge is the latest allowed birth
	  * date, set by setMinAge.
	  */
	 private Date actualAge;
	  private Date minAge;
	  /**
	   * onCreateDialog ignores the id it receives, so this is the only dialog the screen shows.
	   */
	  static final int DATE_DIALOG_ID = 0;
	  
	  /**
	   * Picker state with a zero-based month, as Calendar and DatePicker use; mYear of 0 means no
	   * birth date has been set yet.
	   */
	  private int mYear;
	  private int mMonth;
	  private int mDay;
	  
	  // the callback received when the user "sets" the value in the dialog
	     private DatePickerDialog.OnDateSetListener mDateSetListener =
	           new DatePickerDialog.OnDateSetListener() {
	           public void onDateSet(DatePicker view, int year, 
	                                 int monthOfYear, int dayOfMonth) {
	        	   
	        	   // Built with the same Date(year, month, day) constructor and raw year as minAge
	        	   // in setMinAge, so the compareTo below compares like with like.
	        	   actualAge = new Date(year, monthOfYear, dayOfMonth);
	        	   
	        	   // A date on or before the cutoff is accepted: a birthday exactly 18 years
	        	   // before today compares equal (0) and passes, while one a day later fails.
	        	   if(minAge.compareTo(actualAge) >= 0){
	        		   mYear = year;
		               mMonth = monthOfYear;
		               mDay = dayOfMonth;
		               updateDisplay();
	        	   } else{
	        		   // On rejection mYear, mMonth and mDay stay unchanged, so the button text
	        		   // keeps the last accepted date.
	        		   Common.showInvalidValuesMessage(activity, "You must be at least 18 years old.");
	        	   }
	               
	           }
	       };
	       
	private SlidingDrawer slidingDrawer;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must run before setContentView, which is why the title bar is set
        // up only after the layout.
        boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );

        setContentView(R.layout.screen_financing_applypersonal);
        
        customTitleBar("Personal Info", customTitleSupported);
        
        activityLoad();
        
        activity = this;
    }
	
	/**
	 * Installs the custom title layout only when the window granted the feature; otherwise the
	 * default title stays.
	 */
	public void customTitleBar(String title, boolean customTitleSupported){
        if (customTitleSupported) {                
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
            TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
            if (tvTitle != null) {
                    tvTitle.setText(title);
            }
        }
	}
	
	@Override 
    public void onNewIntent(Intent intent){ 
        super.onNewIntent(intent); 
        setIntent(intent);
        // Reloading repopulates every field from the shared objects, so unsaved edits on screen
        // are replaced, and the focus listeners are registered again.
        activityLoad();
    }
	
	public void headerLogoClickHandler(View target){
		// The Intent has no flags, so each tap starts a Dashboard on top of this screen.
		Intent intentDashboard = new Intent(this, Dashboard.class); 
	    startActivity(intentDashboard);
	}
	
	  private void activityLoad(){
		  dateOfBirthSelection = (Button) findViewById(R.id.applyPersonalDOB);
		  martialStatusSelection = (Button) findViewById(R.id.martialStatusButton);
		  applyPersonalEmail = (EditText) findViewById(R.id.applyPersonalEmail);
		  applyPersonalFirstName = (EditText) findViewById(R.id.applyPersonalFirstName);
		  applyPersonalLastName = (EditText) findViewById(R.id.applyPersonalLastName);
		  applyPersonalSSN = (EditText) findViewById(R.id.applyPersonalSSN);
		  applyPersonalPhoneNumber = (EditText) findViewById(R.id.applyPersonalPhoneNumber);
		  applyPersonalAccountNumber = (EditText) findViewById(R.id.applyPersonalAccountNumber);

		  // The tag keeps the layout's original label, recorded before any saved value replaces
		  // the button text below.
		  dateOfBirthSelection.setTag(dateOfBirthSelection.getText());
		  martialStatusSelection.setTag(martialStatusSelection.getText());
		  
		  inputMgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		  // Formatting is stripped on every focus change, so the user edits raw digits. On focus
		  // loss PHONE_FORMAT is applied again, and on focus gain the soft keyboard is requested.
		  applyPersonalPhoneNumber.setOnFocusChangeListener(new OnFocusChangeListener(){
			  public void onFocusChange(View v, boolean hasFocus){
				  FormatHelper.stripFormattingWithSelectionEditText(applyPersonalPhoneNumber);
				  
				  if(hasFocus) {
					  if(inputMgr != null )
					  inputMgr.showSoftInput(v, 0);
				  } else {
					  FormatHelper.addFormattingEditText(applyPersonalPhoneNumber, AppData.PHONE_FORMAT);				  
				  }
			  }
		  });
		
		  // Same strip-on-focus and reformat-on-blur cycle as the phone field, using SSN_FORMAT.
		  applyPersonalSSN.setOnFocusChangeListener(new OnFocusChangeListener(){
			  public void onFocusChange(View v, boolean hasFocus){
				  FormatHelper.stripFormattingWithSelectionEditText(applyPersonalSSN);

				  if(hasFocus) {
					  if(inputMgr != null )
					  inputMgr.showSoftInput(v, 0);
				  }else{
					  FormatHelper.addFormattingEditText(applyPersonalSSN, AppData.SSN_FORMAT);
				  }
			  }
		  });
		
		  // Only a non-empty saved birth date replaces the button's layout text.
		  if(FinanceManager.ApplicantObject.getDateOfBirth().length() > 0)
			  dateOfBirthSelection.setText(FinanceManager.ApplicantObject.getDateOfBirth().toString());
		  
		  // Email and names always come from the user object, while phone, SSN and account number
		  // come from the applicant object.
		  applyPersonalEmail.setText(CommonManager.UserObject().getEmail());
		  
		  if(FinanceManager.ApplicantObject.getMaritalStatusId() > 0)
			  martialStatusSelection.setText(Common.SelectedValues(AppData.TYPE_MARITALSTATUS, ""+ FinanceManager.ApplicantObject.getMaritalStatusId()));
		  
		  applyPersonalFirstName.setText(CommonManager.UserObject().getFirstName());
		  applyPersonalLastName.setText(CommonManager.UserObject().getLastName());
		  
		  applyPersonalPhoneNumber.setText(FinanceManager.ApplicantObject.getHomePhone());
		  
		  applyPersonalSSN.setText(FinanceManager.ApplicantObject.getSsn());
		  
		  // Non-members lose the account number row. save checks this row's visibility to decide
		  // whether an account number is required.
		  if(FinanceManager.ApplicantObject.getIsMember() == 0){
			  TableRow accountNumberRow = (TableRow) findViewById(R.id.applyPersonalAccountNumberRow);
			  accountNumberRow.setVisibility(View.GONE);
		  } else{
			  applyPersonalAccountNumber.setText(FinanceManager.ApplicantObject.getAccountNumber());
		  }
		  
		  // A birth date written by updateDisplay, such as "3-7-1990 ", still parses with
		  // "MM-dd-yyyy": parsing accepts single digits and ignores the trailing space.
		  if(ValidationHelper.textViewHasValue(dateOfBirthSelection)){
			  SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
			  Calendar lastSavedDate = Calendar.getInstance();
			  try {
				  actualAge = df.parse(Common.GetTextViewValue(dateOfBirthSelection));
			  } catch (ParseException e) {
				  	e.printStackTrace();
			  }
			  
			  //set the date to the last saved date of birth
			  lastSavedDate.setTime(actualAge);
			  // Calendar.MONTH is zero-based, matching what DatePickerDialog expects.
			  mYear = lastSavedDate.get(Calendar.YEAR);
			  mMonth = lastSavedDate.get(Calendar.MONTH);
			  mDay = lastSavedDate.get(Calendar.DAY_OF_MONTH);  
		  }

	       // Runs after the birth date restore, so the cutoff default only seeds the picker when
	       // no date was restored.
	       setMinAge();
		  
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
	  
	  /**
	   * Delegates the navigation choice to Common.menuClick by view id, then closes the drawer.
	   */
	  public void dashboardClickHandler(View target){ 
		  	Common.menuClick(target.getId(), this);
			slidingDrawer.close();
		}
	  
	  @Override
	    public boolean onSearchRequested() { 
	    	Common.searchClick(this);
	    	// Returning true reports the search key as handled.
	    	return true;
	    }
	    
	    @Override
	    public boolean onPrepareOptionsMenu(Menu menu) { 
	        // The menu key is routed to the drawer through Common, and the superclass result still
	        // decides whether a menu shows.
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
			
			// Reapplies phone and SSN formatting on every resume, including the return from the
			// checklist or address screen.
			formatData(false);
		}
	    
	    /**
	     * The cutoff is today's date minus 18 years; building a Date from year, month and day
	     * alone drops the time of day.
	     */
	    private void setMinAge(){
	    	Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 18);
	    	
	    	int Year = c.get(Calendar.YEAR);
	    	int Month = c.get(Calendar.MONTH);
	    	int Day = c.get(Calendar.DAY_OF_MONTH);
	    	
	    	//if never set a date, set the date to last applicable age
	    	if(mYear == 0){
		    	// With no saved birth date, the picker opens at the cutoff date.
		    	mYear = Year;
		    	mMonth = Month;
		    	mDay = Day;
	    	}
	    	
	    	minAge = new Date(Year, Month, Day);
	    }
	    
	    /**
	     * Opens the checklist in single-select mode and preselects the current marital status id
	     * when one exists; the result arrives in onActivityResult with request code 0.
	     */
	    public void martialStatusButtonHandler(View target){
		  	Intent i = new Intent(this, GenericCheckList.class);
		  	i.putExtra("type", AppData.TYPE_MARITALSTATUS);
		  	i.putExtra("title", "Martial Status");
		  	i.putExtra("allowMultiple", false);
		  	
		  	if(FinanceManager.ApplicantObject.getMaritalStatusId() > 0)
		  		i.putExtra("selections", "" + FinanceManager.ApplicantObject.getMaritalStatusId());  
		  
		  	startActivityForResult(i, 0);	
	    }
	    
	    public void applyPersonalDOBButtonHandler(View target){	
	    	// Clicking the button need not move focus off the phone or SSN field, so formatting is
	    	// reapplied here first.
	    	formatData(false);
	        showDialog(DATE_DIALOG_ID);
	    }
	    
	    @Override
	    protected Dialog onCreateDialog(int id) {
	        // The picker starts from mYear, mMonth and mDay as they stand when this method runs.
	        return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	    }
	    
	    // updates the date in the TextView
	    private void updateDisplay() {
	        // Converts the zero-based month and adds no zero padding: mMonth 2, mDay 7, mYear 1990
	        // gives "3-7-1990 ", including a trailing space.
	        dateOfBirthSelection.setText(new StringBuilder().append(mMonth + 1).append("-").append(mDay).append("-").append(mYear).append(" "));
	    }
	    
	    public void buttonHandler(View target){
	    	switch(target.getId()){
	    		case R.id.home: {
				  	if(save()){
				  		// Result 1 is also what the back key returns, but this path only finishes
				  		// after a successful save.
				  		setResult(1, new Intent());
				  		finish();
				  	}
				  	break;
				}
	    		case R.id.next: {
	    			if(save()){
		  	            Intent applypersonalAddress = new Intent(FinancingApplyLoanPersonal.this, FinancingApplyLoanAddress.class);
		  	            // The view id doubles as the request code, so onActivityResult sees the
		  	            // address screen's result too.
		  	            startActivityForResult(applypersonalAddress, target.getId());
	    			}
			  	    break;
				}
			}
	    }
	    
	    /**
	     * Validation runs in two stages. First, every required field, plus the account number when
	     * its row is visible, must hold a value; otherwise the Personal category is marked
	     * incomplete. Only then are email, SSN and phone checked by format.
	     */
	    private boolean save(){    	

	    	/*
	    	 * Initial validation to make sure required fields contain data.
	    	 * If all fields contain data, validate the values are correct by checking the regex. 
	    	 */
	    	if(ValidationHelper.editTextHasValue(applyPersonalEmail) &&
	    			ValidationHelper.editTextHasValue(applyPersonalFirstName) &&
	    			ValidationHelper.editTextHasValue(applyPersonalLastName) &&
	    			ValidationHelper.editTextHasValue(applyPersonalPhoneNumber) &&
	    			ValidationHelper.editTextHasValue(applyPersonalSSN) &&
	    			ValidationHelper.textViewHasValue(dateOfBirthSelection) &&
	    			ValidationHelper.textViewHasValue(martialStatusSelection) &&
	    			((((TableRow) findViewById(R.id.applyPersonalAccountNumberRow)).getVisibility() == View.GONE) || (ValidationHelper.textViewHasValue(applyPersonalAccountNumber)))){ 
	    		
	    		String errors = "";
	    		if(!ValidationHelper.isValidEmail(Common.GetEditTextValue(applyPersonalEmail))){
		    		errors += "Email, "; 
		    	}
		    	if(!ValidationHelper.isValidSSN(Common.GetEditTextValue(applyPersonalSSN))){
		    		errors += "SSN, "; 
		    	}
		    	if(!ValidationHelper.isValidPhoneNumber(Common.GetEditTextValue(applyPersonalPhoneNumber))){
		    		errors += "Phone Number, "; 
		    	}
		    	
		    	if(errors.length() > 0){
		    		// Drops the trailing ", ": "Email, SSN, " becomes "Email, SSN". A format
		    		// failure leaves the category status as it was.
		    		Common.showInvalidValuesMessage(activity, "Please correct the following field(s): " + errors.substring(0, errors.length() - 2));
		    		return false;
		    	} else{
		    		// The account number is copied even when its row is hidden.
		    		FinanceManager.ApplicantObject.setAccountNumber(Common.GetEditTextValue(applyPersonalAccountNumber));
		    		// SSN and phone are stored without their display formatting, while email and
		    		// names go to the shared user object.
		    		FinanceManager.ApplicantObject.setSsn(FormatHelper.stripFormatting(Common.GetEditTextValue(applyPersonalSSN)));
		    		FinanceManager.ApplicantObject.setDateOfBirth(Common.GetTextViewValue(dateOfBirthSelection));
		    		
		    		FinanceManager.ApplicantObject.setHomePhone(FormatHelper.stripFormatting(Common.GetTextViewValue(applyPersonalPhoneNumber)));
		    		
		    		CommonManager.UserObject().setEmail(Common.GetEditTextValue(applyPersonalEmail));
		    		CommonManager.UserObject().setFirstName(Common.GetEditTextValue(applyPersonalFirstName));
		    		CommonManager.UserObject().setLastName(Common.GetEditTextValue(applyPersonalLastName));
		    		
		    		// Marks the Personal section complete only after every value has been written.
		    		FinanceManager.UpdateLoanCategoryStatus("Personal", true);
		    		
		    		return true;
		    	}
	    	} else{
	    		Common.showMissingFieldMessage(activity);
	    		FinanceManager.UpdateLoanCategoryStatus("Personal", false);
	    		return false;
	    	} 
	    }
	
	    @Override  
		protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
			super.onActivityResult(requestCode, resultCode, data); 
		
			// This runs for every request code, so any returned Intent whose extras hold a
			// non-empty "selections" value is parsed as a marital status id and shown.
			if(data != null){
				Bundle extras = data.getExtras(); 

				if(extras != null){
					String selections = extras.getString("selections");
					if(selections != null && selections.length() > 0){
						FinanceManager.ApplicantObject.setMaritalStatusId(Integer.parseInt(selections));
						martialStatusSelection.setText(Common.SelectedValues(AppData.TYPE_MARITALSTATUS, selections));
					}	
				}			
					
			}
		}  
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean returnValue = true;

	        // Back finishes with result 1 without calling save, so unsaved edits are discarded,
	        // and the key is reported as consumed.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	Intent i = new Intent();
		  		setResult(1, i);
		  		finish(); 
	        }else{
	        	returnValue = super.onKeyDown(keyCode, event);
	        }
	        
	        return returnValue;
	    }
	    
	    /**
	     * Passing true only strips formatting. Passing false strips first, then reapplies
	     * PHONE_FORMAT and SSN_FORMAT, so repeated calls never stack formatting.
	     */
	    private void formatData(boolean removeFormat){
	    	if(removeFormat){
	    		FormatHelper.stripFormattingEditText(applyPersonalPhoneNumber);	
				FormatHelper.stripFormattingEditText(applyPersonalSSN);
	    	} else{
	    		formatData(true);
	    		
	    		FormatHelper.addFormattingEditText(applyPersonalPhoneNumber, AppData.PHONE_FORMAT);
	    		FormatHelper.addFormattingEditText(applyPersonalSSN, AppData.SSN_FORMAT);
	    	}
	    }
}
