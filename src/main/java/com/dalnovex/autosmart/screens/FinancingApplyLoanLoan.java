/*
 * Edits the loan part of an application (vehicle condition, vehicle year, loan term and requested
 * amount), all kept in the shared FinanceManager.ApplicantObject. The three choice buttons open
 * GenericCheckList with the field's type as request code, and onActivityResult writes the returned
 * selection straight into ApplicantObject and onto the button label. The amount is written only by
 * save, which checks all four fields and marks the "Loan" category complete. On resume the amount
 * is shown with currency formatting, and tapping the field strips it for editing.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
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
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;
import com.dalnovex.autosmart.util.ValidationHelper;

public class FinancingApplyLoanLoan extends Activity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener
{
    private Activity activity;
    private SlidingDrawer slidingDrawer;

    private Button vehicleConditionSelection;
    private Button vehicleYearSelection;
    private Button termSelection;
    private EditText applyLoanRequestedAmount;
    
    /**
     * The id of the picker opened last. It is also the request code, which onActivityResult
     * branches on, so a reply still finds its field after the screen was recreated.
     */
    private int mSelectionId;

    InputMethodManager inputMgr;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	setContentView(R.layout.screen_financing_applyloan);

	customTitleBar("Loan Info", customTitleSupported);
	activityLoad();
    }

    public void customTitleBar(String title, boolean customTitleSupported)
    {
	if (customTitleSupported)
	{
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);

	    TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
	    if (tvTitle != null)
		tvTitle.setText(title);
	}
    }

    @Override
    public void onNewIntent(Intent intent)
    {
	super.onNewIntent(intent);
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
	activity = this;

	vehicleConditionSelection = (Button) findViewById(R.id.vehicleConditionButton);
	vehicleYearSelection = (Button) findViewById(R.id.vehicleYearButton);
	termSelection = (Button) findViewById(R.id.termButton);
	applyLoanRequestedAmount = (EditText) findViewById(R.id.applyLoanRequestedAmount);
	
	// Each button keeps its layout label as its tag, captured before edit mode below may replace
	// the text.
	vehicleConditionSelection.setTag(vehicleConditionSelection.getText());
	vehicleYearSelection.setTag(vehicleYearSelection.getText());
	termSelection.setTag(termSelection.getText());
	
	inputMgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);

	applyLoanRequestedAmount.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		// Tapping the field removes the currency formatting that onResume applied, keeping the
		// selection, so the user edits the bare number.
		FormatHelper.stripFormattingWithSelectionEditText(applyLoanRequestedAmount);
	    }
	});
	
	// opening edit mode
	if (FinanceManager.ApplicantObject.getVehicleYear() > 0)
	{
	    // An IsUsed value of 1 shows "Used"; any other value, including 0, shows "New".
	    vehicleConditionSelection.setText(FinanceManager.ApplicantObject.getIsUsed() == 1 ? "Used" : "New");
	    vehicleYearSelection.setText(""+FinanceManager.ApplicantObject.getVehicleYear());
	    // An empty loan term leaves the term button's label as it is instead of passing an empty
	    // string to Common.SelectedValues.
	    if (FinanceManager.ApplicantObject.getLoanTerm().length()>0) termSelection.setText(Common.SelectedValues(AppData.TYPE_LOANTERM, FinanceManager.ApplicantObject.getLoanTerm()));
	    applyLoanRequestedAmount.setText(FinanceManager.ApplicantObject.getLoanAmount());
	}

	slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
	slidingDrawer.setOnDrawerOpenListener(this);
	slidingDrawer.setOnDrawerCloseListener(this);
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

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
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
	
	// Runs on every resume, including the return from a picker or from Employment, so the amount
	// is reformatted after each visit.
	formatData(false);
    }

    public void dashboardClickHandler(View target)
    {
	Common.menuClick(target.getId(), this);
	slidingDrawer.close();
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
	Common.menuHardKeyClick(slidingDrawer);
	return super.onPrepareOptionsMenu(menu);
    }

    /**
     * handler for button clicks
     * @param target
     */
    public void selectionButtonHandler(View target)
    {
	Intent i = new Intent(this, GenericCheckList.class);

	switch (target.getId())
	{
	case R.id.vehicleConditionButton:
	    mSelectionId = AppData.TYPE_VEHICLECONDITION;
	    i.putExtra("type", mSelectionId);
	    i.putExtra("title", "Vehicle Condition");
	    i.putExtra("allowMultiple", false);
	    // The picker gets the current value as its preselection, e.g. "1" for a used vehicle, but
	    // only when the button already shows a value; otherwise it gets an empty string.
	    i.putExtra("selections", ValidationHelper.textViewHasValue(vehicleConditionSelection)?""+FinanceManager.ApplicantObject.getIsUsed():"");
	    startActivityForResult(i, mSelectionId);
	    break;
	case R.id.vehicleYearButton:
	    mSelectionId = AppData.TYPE_VEHICLEYEAR;
	    i.putExtra("type", mSelectionId);
	    i.putExtra("title", "Vehicle Year");
	    i.putExtra("allowMultiple", false);
	    i.putExtra("selections", ValidationHelper.textViewHasValue(vehicleYearSelection)?""+FinanceManager.ApplicantObject.getVehicleYear():"");
	    startActivityForResult(i, mSelectionId);
	    break;
	case R.id.termButton:
	    mSelectionId = AppData.TYPE_LOANTERM;
	    i.putExtra("type", mSelectionId);
	    i.putExtra("title", "Loan Term");
	    i.putExtra("allowMultiple", false);
	    // The term is passed as stored without checking the button's text, so an empty term gives
	    // an empty preselection.
	    i.putExtra("selections", FinanceManager.ApplicantObject.getLoanTerm());
	    startActivityForResult(i, mSelectionId);
	    break;
	}
    }

    /**
     * handler for button clicks
     * @param target
     */
    public void buttonHandler(View target)
    {
	switch (target.getId())
	{
	case R.id.home:
	    if (save())
	    {
		Intent i = new Intent();
		// The empty Intent matters: FinancingApplyLoanHome ignores replies without data, so this
		// non-null Intent is what makes it refresh its review button and list.
		setResult(RESULT_FIRST_USER, i);
		finish();
	    }
	    break;
	case R.id.next:
	    if (save())
	    {
		Intent i = new Intent(this, FinancingApplyLoanEmployment.class);
		// save has already stored the amount, so moving on keeps this screen in the back stack
		// beneath Employment.
		startActivityForResult(i, R.id.next);
	    }
	    break;
	}
    }

    private boolean save()
    {
	boolean result = true;
	
	// validate data
	if (!ValidationHelper.editTextHasValue(applyLoanRequestedAmount)
	    || !ValidationHelper.textViewHasValue(vehicleConditionSelection)
	    || !ValidationHelper.textViewHasValue(termSelection)
	    || !ValidationHelper.textViewHasValue(vehicleYearSelection))
    	{
	    Common.showMissingFieldMessage(activity);
    		return false;
    	}
	
	// The check runs on the text as shown; only after it passes is the formatting stripped and the
	// value stored.
	if (!ValidationHelper.isValidAmount(Common.GetEditTextValue(applyLoanRequestedAmount)))
	{
	    Common.showInvalidValuesMessage(activity, "The amount entered must be more than 0.");
	    return false;
	}
	
	FinanceManager.ApplicantObject.setLoanAmount(FormatHelper.stripFormatting(Common.GetEditTextValue(applyLoanRequestedAmount)));
	// Condition, year and term were already written to ApplicantObject when their pickers
	// returned, so only the amount needs storing before the "Loan" category is marked complete.
	FinanceManager.UpdateLoanCategoryStatus("Loan", true);
	
	return result;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	super.onActivityResult(requestCode, resultCode, data);

	if (data != null)
	{
	    Bundle extras = data.getExtras();

	    if (extras != null)
	    {
		String selections = extras.getString("selections");
		
		// An empty selection string changes neither ApplicantObject nor the labels.
		if (selections.length() > 0)
		{
		    switch (requestCode)
		    {
		    case AppData.TYPE_LOANTERM:
			FinanceManager.ApplicantObject.setLoanTerm(selections);
			termSelection.setText(Common.SelectedValues(requestCode, selections));
			break;
		    case AppData.TYPE_VEHICLECONDITION:
			// The selection is parsed as an integer, so the condition reply must be numeric, such
			// as "1", which activityLoad's IsUsed test reads back as "Used".
			FinanceManager.ApplicantObject.setIsUsed(Integer.parseInt(selections));
			vehicleConditionSelection.setText(Common.SelectedValues(requestCode, selections));
			break;
		    case AppData.TYPE_VEHICLEYEAR:
			FinanceManager.ApplicantObject.setVehicleYear(Integer.parseInt(selections));
			// The year is shown as returned, while term and condition go through
			// Common.SelectedValues for their labels.
			vehicleYearSelection.setText(selections);
			break;
		    }
		}
	    }
	}
    }
    
    private void formatData(boolean removeFormat)
    {
	// Called with false, this recurses once with true to strip the current formatting, so
	// addFormattingEditText always starts from the unformatted amount.
	if (removeFormat)
	    FormatHelper.stripFormattingEditText(applyLoanRequestedAmount);
	else
	{
	    // remove formatting for moving cursor
	    formatData(true);
	    FormatHelper.addFormattingEditText(applyLoanRequestedAmount, AppData.CURRENCY_FORMAT);
	}
    }
}
