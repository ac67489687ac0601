/*
 * Collects the applicant's employment details on three tabs (employed, unemployed, retired) and
 * writes the one filled-in tab into FinanceManager.ApplicantObject. activityLoad binds the fields,
 * adds the tabs once, installs focus formatters and refills the tab that matches the stored
 * employment status; onResume reapplies currency and phone formatting. The frequency buttons open
 * GenericCheckList, and onActivityResult stores the chosen frequency on the applicant and relabels
 * the button on the current tab. homeHandler runs save, which needs exactly one tab with input and
 * that tab complete, and on success finishes with result code 1.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;
import com.dalnovex.autosmart.util.ValidationHelper;

public class FinancingApplyLoanEmployment extends TabActivity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
    /**
     * Tab indexes in the order the tabs are added; clearHandler and onActivityResult compare
     * getCurrentTab against these.
     */
    private static final int mType_employed = 0;
    private static final int mType_unEmployed = 1;
    private static final int mType_retired = 2;
    
	private SlidingDrawer slidingDrawer;
	/**
	 * Checklist type sent to GenericCheckList; onActivityResult passes it to Common.SelectedValues
	 * to turn the returned id into a button label.
	 */
	private int mSelectionId;
	/**
	 * Set in activityLoad and used as the context for the alerts raised by save.
	 */
	private Activity activity;
	
	private EditText retiredSource;
	private EditText retiredGrossIncome;
	private Button retiredFrequencySelection;
	private EditText unemployedPreviousEmployer;
	private EditText employedEmployer;
	private EditText employedPosition;
	private Button employedFrequencySelection;
	private EditText employedWorkPhone;
	private EditText employedGrossIncome;
	private EditText employedYears;
	private EditText employedMonths;
	private EditText unemployedPosition;
	private EditText unemployedYears;
	private EditText unemployedMonths;
    
    /**
     * Used by the focus listeners to show the soft keyboard; when it is null the keyboard request
     * is skipped.
     */
    InputMethodManager inputMgr;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The window feature must be requested before setContentView, and the result decides
		// whether customTitleBar installs the title layout.
		boolean titleBarVisible = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.screen_financing_applyemployment);
		customTitleBar("Employment Info",titleBarVisible);
		activityLoad();
	}
	
	TabHost mTabHost;	
	public void customTitleBar(String pPageTitle,boolean pLoadTitleBar){
		if (pLoadTitleBar)
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			TextView tv = (TextView) findViewById(R.id.screenTitle);
			if (tv != null)
				tv.setText(pPageTitle);
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	   super.onNewIntent(intent);
	   setIntent(intent);
	   activityLoad();
	}
	
	public void headerLogoClickHandler(View pView) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}
	
	private void activityLoad() {
		activity = this;
		
		employedEmployer = (EditText)findViewById(R.id.employedEmployer);
		employedPosition = (EditText)findViewById(R.id.employedPosition);
		employedFrequencySelection = (Button)findViewById(R.id.employedFrequencyButton);
		employedWorkPhone = (EditText)findViewById(R.id.employedWorkPhone);
		employedYears = (EditText)findViewById(R.id.employedYears);
		employedMonths = (EditText)findViewById(R.id.employedMonths);
		employedGrossIncome = (EditText)findViewById(R.id.employedGrossIncome);
		
		unemployedPreviousEmployer = (EditText)findViewById(R.id.unemployedPreviousEmployer);
		unemployedPosition = (EditText)findViewById(R.id.unemployedPosition);
		unemployedYears = (EditText)findViewById(R.id.unemployedYears);
		unemployedMonths = (EditText)findViewById(R.id.unemployedMonths);
		
		retiredSource = (EditText)findViewById(R.id.retiredSource);
		retiredGrossIncome = (EditText)findViewById(R.id.retiredGrossIncome);
		retiredFrequencySelection = (Button)findViewById(R.id.retiredFrequencyButton);
		
		// The tag keeps the button's initial text so that clearHandler can restore it as the
		// label. A new intent keeps the tags and the tabs of the first load.
		if (employedFrequencySelection.getTag() == null) {
			employedFrequencySelection.setTag(employedFrequencySelection.getText());
			retiredFrequencySelection.setTag(retiredFrequencySelection.getText());
		}
		
		mTabHost = getTabHost();
		if (mTabHost.getTabWidget().getTabCount() == 0) {
			// The tabs are added in employed, unemployed, retired order, which must match the
			// mType constants and the status id minus one used below.
			mTabHost.addTab(mTabHost.newTabSpec("tab_employed").setIndicator("Employed").setContent(R.id.employedControls));
			mTabHost.addTab(mTabHost.newTabSpec("tab_unemployed").setIndicator("Unemployed").setContent(R.id.unemployedControls));
			mTabHost.addTab(mTabHost.newTabSpec("tab_retired").setIndicator("Retired").setContent(R.id.retiredControls));
		}
		
		inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		   
	       // Formatting is stripped on every focus change so the field holds raw digits while
	       // edited; losing focus reapplies the currency format, gaining focus asks for the
	       // keyboard.
	       employedGrossIncome.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				public void onFocusChange(View view, boolean hasFocus) {
					FormatHelper.stripFormattingWithSelectionEditText(employedGrossIncome);
					
					if (hasFocus) {
					      if (inputMgr != null)
					    	  inputMgr.showSoftInput(view, 0);    
					    }
					else
						FormatHelper.addFormattingEditText(employedGrossIncome, AppData.CURRENCY_FORMAT);
				}   
	       });
	       // Same strip-on-focus, format-on-blur handling as the employed income field, using the
	       // currency format.
	       retiredGrossIncome.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				public void onFocusChange(View view, boolean hasFocus) {
					FormatHelper.stripFormattingWithSelectionEditText(retiredGrossIncome);
					if (hasFocus) {
					      if (inputMgr != null)
					    	  inputMgr.showSoftInput(view, 0);    
					    }					
					else
						FormatHelper.addFormattingEditText(retiredGrossIncome, AppData.CURRENCY_FORMAT);
				}   
	       });		       
	       // Same handling for the work phone, reformatted with the phone format when focus
	       // leaves.
	       employedWorkPhone.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				public void onFocusChange(View view, boolean hasFocus) {
					FormatHelper.stripFormattingWithSelectionEditText(employedWorkPhone);
					if (hasFocus) {
					      if (inputMgr != null)
					    	  inputMgr.showSoftInput(view, 0);    
					    }					
					else
						FormatHelper.addFormattingEditText(employedWorkPhone, AppData.PHONE_FORMAT);
				}   
	       });		       
		
		// Employment status ids start at 1 (0 = not set); tab indexes start at 0
		int employedId = FinanceManager.ApplicantObject.getEmploymentStatusId();
		if (employedId ==0)
			mTabHost.setCurrentTab(0);
		else{
			employedId = employedId-1;
			mTabHost.setCurrentTab(employedId);
			// The stored time at employer is in months and is split back into years and months,
			// e.g. 27 months gives 2 years and 3 months.
			int totalMonths = FinanceManager.ApplicantObject.getTimeAtEmployer();
			int yrs = totalMonths/12;
			int months = totalMonths % 12;
			
			// Only the tab that matches the stored status is filled; the other tabs keep the text
			// they had.
			if (employedId == 0)
			{
				employedEmployer.setText(FinanceManager.ApplicantObject.getEmployer());
				employedPosition.setText(FinanceManager.ApplicantObject.getPosition());
				employedWorkPhone.setText(FinanceManager.ApplicantObject.getWorkPhone());
				employedGrossIncome.setText(FormatHelper.addFormatting( FinanceManager.ApplicantObject.getGrossIncome() +"" , AppData.CURRENCY_FORMAT));
				employedMonths.setText( months + "");
				employedYears.setText( yrs + "");
				// The stored frequency id is turned into the button label; the tag set above still
				// holds the original label for clearHandler.
				employedFrequencySelection.setText(Common.SelectedValues(AppData.TYPE_INCOMEFREQUENCY, FinanceManager.ApplicantObject.getIncomeFrequencyTypeId() + ""));
			}
			else if (employedId == 1)
			{
				unemployedPreviousEmployer.setText(FinanceManager.ApplicantObject.getEmployer());
				unemployedPosition.setText(FinanceManager.ApplicantObject.getPosition());
				unemployedMonths.setText( months + "");
				unemployedYears.setText( yrs + "");			
			}
			else if (employedId == 2)
			{
				retiredGrossIncome.setText( FormatHelper.addFormatting( FinanceManager.ApplicantObject.getGrossIncome() + "" , AppData.CURRENCY_FORMAT));
				retiredSource.setText(FinanceManager.ApplicantObject.getIncomeSource());
				retiredFrequencySelection.setText(Common.SelectedValues(AppData.TYPE_INCOMEFREQUENCY, FinanceManager.ApplicantObject.getIncomeFrequencyTypeId() + ""));
			}
		}
		
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		// The activity itself handles drawer open and close, passing both to Common.
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);		
	}
	
	public void onDrawerOpened() {
		Common.onDrawerOpened(this);
	}

	public void onDrawerClosed() {
		Common.onDrawerClosed(this);
	}

	public void dashboardClickHandler(View view) {
		Common.menuClick(view.getId(), this);
		slidingDrawer.close();
	}
	
	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		return true;
	} 	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Common.menuHardKeyClick(slidingDrawer);
		return super.onPrepareOptionsMenu(menu);
	} 	
	
	protected void onStop() {
		super.onStop();
		Common.activityOnStop(this);
	}

	protected void onResume() {
		super.onResume();
		Common.activityOnResume(this);
		// Runs on every resume, including the return from GenericCheckList, so the income and
		// phone fields show their formatted text again.
		formatData(false);
	}
	
	/**
	 * The current frequency id is passed as the preselection only when it is above 0, meaning one
	 * has been chosen; request code 0 is not checked in onActivityResult.
	 */
	public void employedFrequencyButtonHandler(View pView) {
		Intent intent = new Intent(this, GenericCheckList.class);
		mSelectionId = AppData.TYPE_INCOMEFREQUENCY;

		intent.putExtra("type", mSelectionId);
		intent.putExtra("title", "Income Frequency");
		intent.putExtra("allowMultiple", false);
		if (FinanceManager.ApplicantObject.getIncomeFrequencyTypeId() > 0)
			intent.putExtra("selections", FinanceManager.ApplicantObject.getIncomeFrequencyTypeId() + "");
		startActivityForResult(intent, 0);		
	}	
	
	/**
	 * Same request as the employed button; onActivityResult picks which button to relabel from the
	 * current tab, not from this handler.
	 */
	public void retiredFrequencyButtonHandler(View pView) {
		Intent intent = new Intent(this, GenericCheckList.class);
		mSelectionId = AppData.TYPE_INCOMEFREQUENCY;

		intent.putExtra("type", mSelectionId);
		intent.putExtra("title", "Income Frequency");
		intent.putExtra("allowMultiple", false);
		if (FinanceManager.ApplicantObject.getIncomeFrequencyTypeId() > 0)
			intent.putExtra("selections", FinanceManager.ApplicantObject.getIncomeFrequencyTypeId() + "");
		startActivityForResult(intent, 0);		
	}	
	
	public void homeHandler(View pView) {
		if (save() == true)
		{
			Intent intent = new Intent();
			setResult(1,intent);		
			finish();
		}
	}	
	
	/**
	 * Only the current tab is cleared; the frequency buttons get back their original label from
	 * the tag instead of empty text.
	 */
	public void clearHandler(View pView){
		switch (mTabHost.getCurrentTab())
		{
		case mType_employed:
			employedEmployer.setText("");
			employedFrequencySelection.setText(employedFrequencySelection.getTag().toString());
			employedMonths.setText("");
			employedPosition.setText("");
			employedWorkPhone.setText("");
			employedYears.setText("");
			employedGrossIncome.setText("");
			break;
		case mType_unEmployed:
			unemployedMonths.setText("");
			unemployedPosition.setText("");
			unemployedPreviousEmployer.setText("");
			unemployedYears.setText("");
			break;
		case mType_retired:
			retiredFrequencySelection.setText(retiredFrequencySelection.getTag().toString());
			retiredGrossIncome.setText("");
			retiredSource.setText("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each tab raises hasValueTabCount once, whether fully or partly filled, and a full tab also
	 * sets its flag; exactly one counted tab may go on to be checked and saved.
	 */
	private boolean save(){
		boolean result = false;
		boolean employedTabHasAllValues = false;
		boolean unemployedTabHasAllValues = false;
		boolean retiredTabHasAllValues = false;
		int hasValueTabCount = 0;
		
		// A tab is complete when every field has a value, with years or months either enough for
		// the time at the employer.
		if (ValidationHelper.editTextHasValue(employedEmployer) &&
			(ValidationHelper.editTextHasValue(employedMonths) || ValidationHelper.editTextHasValue(employedYears)) &&
			ValidationHelper.editTextHasValue(employedPosition) &&
			ValidationHelper.editTextHasValue(employedWorkPhone) &&
			ValidationHelper.editTextHasValue(employedGrossIncome) &&
			ValidationHelper.textViewHasValue(employedFrequencySelection))
		{
			employedTabHasAllValues = true;
			hasValueTabCount = hasValueTabCount +1;
		}
		else if (
			ValidationHelper.editTextHasValue(employedEmployer) ||
			ValidationHelper.editTextHasValue(employedMonths)  || ValidationHelper.editTextHasValue(employedYears) ||
			ValidationHelper.editTextHasValue(employedPosition) ||
			ValidationHelper.editTextHasValue(employedWorkPhone) ||
			ValidationHelper.editTextHasValue(employedGrossIncome) ||
			ValidationHelper.textViewHasValue(employedFrequencySelection))
		{
			// A partly filled tab still counts, so it blocks saving any other tab and, if it is
			// the only one, reaches the missing-fields alert at the end.
			hasValueTabCount = hasValueTabCount +1;
		}
		
		if (ValidationHelper.editTextHasValue(unemployedPreviousEmployer) &&
			(ValidationHelper.editTextHasValue(unemployedMonths) || ValidationHelper.editTextHasValue(unemployedYears)) &&
			ValidationHelper.editTextHasValue(unemployedPosition))
		{
			unemployedTabHasAllValues = true;
			hasValueTabCount = hasValueTabCount +1;
		}		
		else if (
			ValidationHelper.editTextHasValue(unemployedPreviousEmployer) ||
			ValidationHelper.editTextHasValue(unemployedMonths)  || ValidationHelper.editTextHasValue(unemployedYears) ||
			ValidationHelper.editTextHasValue(unemployedPosition))
		{
			hasValueTabCount = hasValueTabCount +1;
		}
			
		if (ValidationHelper.editTextHasValue(retiredSource) &&
			ValidationHelper.textViewHasValue(retiredFrequencySelection) && 
			ValidationHelper.editTextHasValue(retiredGrossIncome))
		{
			retiredTabHasAllValues = true;
			hasValueTabCount = hasValueTabCount +1;
		}		
		else if (
			ValidationHelper.editTextHasValue(retiredSource) ||
			ValidationHelper.textViewHasValue(retiredFrequencySelection) ||
			ValidationHelper.editTextHasValue(retiredGrossIncome))
		{
			hasValueTabCount = hasValueTabCount +1;
		}
		
		if (hasValueTabCount == 0)
		{
			Common.showAlertMessage(activity, 
									"Field Required", 
									"Please enter value for all fields in one of the tabs");
		}
		else if (hasValueTabCount>1)
		{
			// E.g. a complete employed tab plus a stray value in the unemployed years gives a
			// count of 2 and this alert, so nothing is saved.
			Common.showAlertMessage(activity,"Field Required", "You have entered info in more than one tabs");
		}
		else{
			// yrs and mths start at 0, so a blank years or months box adds nothing to the total.
			int yrs = 0, mths = 0, total;
			String errors = "";
			
			if (employedTabHasAllValues)
			{
				try{
					if (ValidationHelper.editTextHasValue(employedYears))
						yrs = Integer.parseInt(Common.GetTextViewValue(employedYears));
					if (ValidationHelper.editTextHasValue(employedMonths))
						mths = Integer.parseInt(Common.GetTextViewValue(employedMonths));
					// Total months, e.g. 2 years and 5 months gives 29.
					total = (yrs*12) + mths;
					
					if (!ValidationHelper.isValidAmount(Common.GetEditTextValue(employedGrossIncome)))
								errors += "Gross income must be more than 0, ";
					if (!ValidationHelper.isValidPhoneNumber(Common.GetEditTextValue(employedWorkPhone)))
								errors += "Phone Number, ";
					if (total == 0 )
						errors += "Time at Employer, ";
					
					if (errors.length() > 0){
						// The substring drops the trailing ", " of the last entry, e.g. "Phone
						// Number, Time at Employer, " ends as "Phone Number, Time at Employer".
						Common.showInvalidValuesMessage(activity, "Please correct the following field(s): " + errors.substring(0,errors.length()-2));						
					}
					else
					{
						// Status 1 maps back to tab 0 in activityLoad; income and phone are stored
						// with formatting stripped, and the income source is cleared. The
						// frequency id is not set here because onActivityResult stores it on the
						// applicant as soon as it is chosen.
						FinanceManager.ApplicantObject.setEmploymentStatusId(1);
						FinanceManager.ApplicantObject.setGrossIncome(Integer.parseInt(FormatHelper.stripFormatting(Common.GetEditTextValue(employedGrossIncome))));
						FinanceManager.ApplicantObject.setEmployer(Common.GetEditTextValue(employedEmployer));
						FinanceManager.ApplicantObject.setPosition(Common.GetEditTextValue(employedPosition));
						FinanceManager.ApplicantObject.setWorkPhone(FormatHelper.stripFormatting(Common.GetEditTextValue(employedWorkPhone)));
						FinanceManager.ApplicantObject.setTimeAtEmployer(total);
						FinanceManager.ApplicantObject.setIncomeSource("");
												
						FinanceManager.UpdateLoanCategoryStatus("Employment", true);
						result = true;
					}
				}
				catch (Exception e){
				}
			}
			else if (unemployedTabHasAllValues)
			{
				try{
					if (ValidationHelper.editTextHasValue(unemployedYears))
						yrs = Integer.parseInt(Common.GetTextViewValue(unemployedYears));
					if (ValidationHelper.editTextHasValue(unemployedMonths))
						mths = Integer.parseInt(Common.GetTextViewValue(unemployedMonths));
					total = (yrs*12) + mths;
					
					// Unlike the employed branch, a zero total gives its own message rather than a
					// list of fields.
					if (total> 0)
					{
						// Status 2 maps back to tab 1; the phone, income and frequency fields are
						// reset to empty or 0.
						FinanceManager.ApplicantObject.setEmploymentStatusId(2);
						FinanceManager.ApplicantObject.setEmployer(Common.GetEditTextValue(unemployedPreviousEmployer));
						FinanceManager.ApplicantObject.setPosition(Common.GetEditTextValue(unemployedPosition));
						FinanceManager.ApplicantObject.setTimeAtEmployer(total);
						FinanceManager.ApplicantObject.setIncomeSource("");
						FinanceManager.ApplicantObject.setWorkPhone("");
						FinanceManager.ApplicantObject.setGrossIncome(0);
						FinanceManager.ApplicantObject.setIncomeFrequencyTypeId(0);
						
						FinanceManager.UpdateLoanCategoryStatus("Employment", true);
						result = true;
					}
					else
						Common.showInvalidValuesMessage(activity, "Time at Employer must be more than 0.");
				}
				catch (Exception e){
				}
			}
			else if (retiredTabHasAllValues)
			{
				try{
					
					// The income is the only field checked for a valid amount; a failing value
					// shows the message and nothing is saved.
					if (!ValidationHelper.isValidAmount(Common.GetEditTextValue(retiredGrossIncome)))
					{
						Common.showInvalidValuesMessage(activity, "The amount entered more than 0.");
					}
					else{
						// Status 3 maps back to tab 2; employer, position, phone and time at
						// employer are reset, while the frequency id chosen earlier is kept.
						FinanceManager.ApplicantObject.setEmploymentStatusId(3);
						FinanceManager.ApplicantObject.setIncomeSource(Common.GetEditTextValue(retiredSource));
						FinanceManager.ApplicantObject.setGrossIncome(Integer.parseInt(FormatHelper.stripFormatting(Common.GetEditTextValue(retiredGrossIncome))));
						FinanceManager.ApplicantObject.setEmployer("");
						FinanceManager.ApplicantObject.setPosition("");
						FinanceManager.ApplicantObject.setWorkPhone("");
						FinanceManager.ApplicantObject.setTimeAtEmployer(0);						
						
						FinanceManager.UpdateLoanCategoryStatus("Employment", true);
						result = true;
					}
				}
				catch (Exception e){
				}
			}
			else
			{
				// Reached when the single counted tab is only partly filled.
				Common.showAlertMessage(activity, 
						Common.m_missingFieldsTitle, 
						"Please enter value for all fields in one of the tabs");
			}
		}
		return result;
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String selections;
		Bundle b;

		if (data != null) {
			b = data.getExtras();

			if (b != null) {
				selections = b.getString("selections");
				if (selections.length() > 0) 
				{					
					switch (mTabHost.getCurrentTab())
					{
					case mType_employed:
						FinanceManager.ApplicantObject.setIncomeFrequencyTypeId(Integer.parseInt(selections));
						employedFrequencySelection.setText(Common.SelectedValues(mSelectionId, selections));
						break;
					// On the unemployed tab neither case matches, so the selection is ignored.
					case mType_retired:
						FinanceManager.ApplicantObject.setIncomeFrequencyTypeId(Integer.parseInt(selections));
						retiredFrequencySelection.setText(Common.SelectedValues(mSelectionId, selections));
						break;
					}
				}	
			}
		}
	}	
	
	/**
	 * With true it strips the three formatted fields; with false it strips them first and then
	 * reapplies the formats, so formatting that is already there is not applied twice.
	 */
	private void formatData(boolean pRemoveFormatting){
		try
		{
			if (pRemoveFormatting)
			{
				FormatHelper.stripFormattingEditText(employedGrossIncome);
				FormatHelper.stripFormattingEditText(retiredGrossIncome);
				FormatHelper.stripFormattingEditText(employedWorkPhone);
			}
			else
			{
				formatData(true);
				FormatHelper.addFormattingEditText(employedGrossIncome, AppData.CURRENCY_FORMAT);
				FormatHelper.addFormattingEditText(retiredGrossIncome, AppData.CURRENCY_FORMAT);
				FormatHelper.addFormattingEditText(employedWorkPhone, AppData.PHONE_FORMAT);				
			}
		}
		catch (Exception e){
		}
	}
}
