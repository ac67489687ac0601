/*
 * Collects the applicant's street, city, zip, state, housing type, monthly housing payment and
 * time at residence for the loan application. activityLoad prefills the fields from
 * FinanceManager.ApplicantObject and the user's zip, GenericCheckList picks the state and housing
 * type, and save validates the form before writing it back. Housing type ID 6 hides the monthly
 * payment row and leaves the payment out of both validation and saving. mSelectionId records which
 * picker was opened, so onActivityResult knows which field the returned selection fills. The
 * payment field switches between plain and currency-formatted text as focus moves and each time
 * the screen resumes.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;
import com.dalnovex.autosmart.util.ValidationHelper;

public class FinancingApplyLoanAddress extends Activity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
    private SlidingDrawer slidingDrawer;

    private Button stateSelection;
    private Button housingTypeSelection;
    private EditText applyAddressStreet;
    private EditText applyAddressCity;
    private EditText applyAddressZip;
    private EditText applyAddressMonthlyPayment;
    private EditText applyAddressTARYear;
    private EditText applyAddressTARMonths;
    private TableRow applyMonthlyPaymenteRow;
    /**
     * Set just before a picker opens. Both pickers use request code 0, so this field is what tells
     * their results apart.
     */
    private int mSelectionId;
    private Activity activity;
    InputMethodManager inputMgr;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.screen_financing_applyaddress);
        
        String title = "Address Info";
        customTitleBar(title, customTitleSupported);
        
        activityLoad();
        
    }
    
    public void customTitleBar(String title, boolean customTitleSupported) {
        if (customTitleSupported) {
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
    
    public void headerLogoClickHandler(View target) {
    	Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
    }
    
    private void activityLoad() {
    	this.activity = this;
        stateSelection = (Button) findViewById(R.id.stateButton);
        housingTypeSelection = (Button) findViewById(R.id.housingTypeButton);
        applyAddressStreet = (EditText) findViewById(R.id.applyAddressStreet);
        applyAddressCity = (EditText) findViewById(R.id.applyAddressCity);
        applyAddressZip = (EditText) findViewById(R.id.applyAddressZip);
        applyAddressMonthlyPayment = (EditText) findViewById(R.id.applyAddressMonthlyPayment);
        applyAddressTARYear = (EditText) findViewById(R.id.applyAddressTARYear);
        applyAddressTARMonths = (EditText) findViewById(R.id.applyAddressTARMonths);
        applyMonthlyPaymenteRow = (TableRow) findViewById(R.id.monthlyPaymentRow);
        
        // The buttons' initial labels are kept as tags before any prefill changes their text.
        stateSelection.setTag(stateSelection.getText());
        housingTypeSelection.setTag(housingTypeSelection.getText());
        this.inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Formatting is stripped on every focus change. Gaining focus shows the keyboard; losing
        // focus reformats the value with AppData.CURRENCY_FORMAT.
        this.applyAddressMonthlyPayment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				FormatHelper.stripFormattingWithSelectionEditText(applyAddressMonthlyPayment);
				if ( hasFocus)
				{
					if ( inputMgr != null )
	        			inputMgr.showSoftInput( v, 0);
				}
				else
				{
					FormatHelper.addFormattingEditText(applyAddressMonthlyPayment, AppData.CURRENCY_FORMAT);	
				}
			}
		});

        try
        {
            // Time at residence is stored as total months and split for display; for example, 27
            // gives 2 years and 3 months.
            int totalMonths = FinanceManager.ApplicantObject.getTimeAtResidence();
            int yrs = totalMonths/12;
            int months = totalMonths%12;
        	
        	// Hides the payment row on load for housing type 6, matching the rule that save
        	// applies.
        	if ( FinanceManager.ApplicantObject.getHouseTypeId() == 6 )
        	{
        		applyMonthlyPaymenteRow.setVisibility(View.GONE);
        	}

        	applyAddressStreet.setText(FinanceManager.ApplicantObject.getStreet());
        	applyAddressZip.setText(CommonManager.UserObject().getZip());
        	if(FinanceManager.ApplicantObject.getState().length() > 0 ) {
        		stateSelection.setText(FinanceManager.ApplicantObject.getState());
        	}
        	if (FinanceManager.ApplicantObject.getHouseTypeId() > 0) {
        		// The stored housing type ID is turned into its display name through
        		// Common.SelectedValues.
        		housingTypeSelection.setText( "" +  Common.SelectedValues(AppData.TYPE_HOUSINGTYPE, ""+FinanceManager.ApplicantObject.getHouseTypeId()));
        	}
        	applyAddressCity.setText(FinanceManager.ApplicantObject.getCity());
        	if (FinanceManager.ApplicantObject.getMonthlyPayment() == 0)
        	{
        		applyAddressMonthlyPayment.setText("");
        	}
        	else
        	{
        		applyAddressMonthlyPayment.setText("" + FinanceManager.ApplicantObject.getMonthlyPayment());
        	}
        		
        	// A zero part shows "0" only when the total is non-zero. So 24 months shows 2 years
        	// and 0 months, while 0 total months leaves both fields empty.
        	applyAddressTARYear.setText(yrs == 0? (totalMonths==0?"":"0"): "" + yrs);
        	applyAddressTARMonths.setText(months == 0 ? (totalMonths==0?"":"0") : "" + months);
        } 
        catch ( Exception e ) {}
       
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
    
    public boolean onSearchRequested() {
        Common.searchClick(this);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        Common.menuHardKeyClick(slidingDrawer);
        return super.onPrepareOptionsMenu(menu);
    };
    
    @Override
    protected void onStop() {
        super.onStop();
        Common.activityOnStop(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Common.activityOnResume(this);
        // Re-applies currency formatting to the payment field each time the screen comes back to
        // the front.
        this.formatData(false);
    }   
    
    public void housingTypeButtonHandler(android.view.View target) {
        mSelectionId = AppData.TYPE_HOUSINGTYPE;
        Intent i = new Intent(this, GenericCheckList.class);
        i.putExtra("type", mSelectionId);
        i.putExtra("title", "Housing Type");
        i.putExtra("allowMultiple", false);
        // No preselection is sent until a housing type ID above 0 is stored.
        if ( FinanceManager.ApplicantObject.getHouseTypeId() > 0 )
        	i.putExtra("selections", "" + FinanceManager.ApplicantObject.getHouseTypeId() );
        startActivityForResult(i, 0);
    }
    
    public void stateButtonHandler(android.view.View target) {
        mSelectionId = AppData.TYPE_STATE;
        Intent i = new Intent(this, GenericCheckList.class);
        i.putExtra("type", mSelectionId);
        i.putExtra("title", "State");
        i.putExtra("allowMultiple", false);
        i.putExtra("selections", FinanceManager.ApplicantObject.getState());
        startActivityForResult(i, 0);
    }
    
    public void buttonHandler(android.view.View target) {

        switch (target.getId())
        {
            case R.id.home:
            	
            	if ( save() )
            	{
	               	Intent i = new Intent();                
	                // After a successful save, result code 1 with an empty intent is returned to
	                // the caller, and the screen closes.
	                setResult(1, i);
	                finish();
            	}

                break;
            case R.id.next:
            	
            	if ( save() )
            	{
	               	Intent i = new Intent(this,
	                           FinancingApplyLoanLoan.class);                    
	               	// R.id.next doubles as the request code. This screen's onActivityResult does
	               	// not check the code and only reads a returned selections extra.
	               	startActivityForResult(i, R.id.next);
            	}
                break; 
        }
                    
    }
    
    private boolean save()
    {
    	// First checks that each value is present: street, city, zip, the state and housing type
    	// button text, the payment unless the housing type is 6, and at least one of years or
    	// months. Any gap shows the missing-field message and returns false.
    	if ( ValidationHelper.editTextHasValue(this.applyAddressStreet) &&
   			 ValidationHelper.editTextHasValue( this.applyAddressCity) &&
            ValidationHelper.editTextHasValue( this.applyAddressZip) &&
            ((FinanceManager.ApplicantObject.getHouseTypeId() == 6 ) ||
             (FinanceManager.ApplicantObject.getHouseTypeId() != 6 && ValidationHelper.editTextHasValue(applyAddressMonthlyPayment))) &&
             (ValidationHelper.editTextHasValue(applyAddressTARYear) ||
             ValidationHelper.editTextHasValue(applyAddressTARMonths)) &&
             ValidationHelper.textViewHasValue(stateSelection) &&
             ValidationHelper.textViewHasValue(housingTypeSelection))
         {
    		String errors = "";
    		if ( !ValidationHelper.isValidZipCode(Common.GetEditTextValue(applyAddressZip)))
    			errors += "Zip Code, ";
    		int yrs = 0;
    		int mths = 0;
    		if ( ValidationHelper.editTextHasValue(applyAddressTARYear))
    			yrs = Integer.parseInt(Common.GetTextViewValue(applyAddressTARYear));
    		if ( ValidationHelper.editTextHasValue(applyAddressTARMonths))
    			mths = Integer.parseInt(Common.GetTextViewValue(applyAddressTARMonths));
    		// Years and months combine into total months, and an empty part counts as 0; for
    		// example, 1 year and 5 months gives 17.
    		int total = (yrs*12)+mths;
    		
    		if ( total <= 0  )
    			errors += "Time At Residence, ";
    		if ( FinanceManager.ApplicantObject.getHouseTypeId() != 6 )
    		{
     			int monthlyPayment = Integer.parseInt(FormatHelper.stripFormatting(Common.GetTextViewValue(applyAddressMonthlyPayment)));
    			if ( monthlyPayment <= 0)
    				errors += "Monthly Payment, ";
    		}
    		if ( errors.length() > 0 )
    		{
    			// Each error ends in ", ", so the last two characters are cut; for example, "Zip
    			// Code, Time At Residence, " becomes "Zip Code, Time At Residence".
    			Common.showAlertMessage(activity, Common.m_missingFieldsTitle, "Please correct the following field(s): " + errors.substring(0, errors.length()-2));
    		}
    		else
    		{
	    		// Values reach ApplicantObject only when every check passes. Otherwise nothing is
	    		// written and false is returned.
	    		FinanceManager.ApplicantObject.setStreet(Common.GetEditTextValue(applyAddressStreet));
	       		FinanceManager.ApplicantObject.setCity(Common.GetTextViewValue(applyAddressCity));
	       		if ( FinanceManager.ApplicantObject.getHouseTypeId() != 6 )
	       		{
	        		FinanceManager.ApplicantObject.setMonthlyPayment( Integer.parseInt(FormatHelper.stripFormatting(Common.GetTextViewValue(applyAddressMonthlyPayment))));
	       		}
	       		else
	       		{
	       			// Housing type 6 always saves a payment of 0.
	       			FinanceManager.ApplicantObject.setMonthlyPayment( 0);
	       		}
	       		FinanceManager.ApplicantObject.setTimeAtResidence(total);
	       		CommonManager.UserObject().setZip(Common.GetEditTextValue(applyAddressZip));
	       		// Marks the Address category as complete in FinanceManager once all values are
	       		// stored.
	       		FinanceManager.UpdateLoanCategoryStatus("Address", true );
	       		return true;
    		}
    	}
    	else
    	{
    		Common.showMissingFieldMessage(activity);
    	}
    	return false;
    }

    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);   
        if ( data != null )
        {
        	Bundle extras = data.getExtras();
        	if ( extras != null )
        	{
        		String selections   = extras.getString("selections");
        		// An empty selection leaves every field unchanged. A non-empty selection is
        		// applied to whichever picker mSelectionId names.
        		if ( selections.length() > 0 )
        		{
        			switch (mSelectionId)
        			{
		        		case AppData.TYPE_STATE:
		        			FinanceManager.ApplicantObject.setState(selections);
		        			stateSelection.setText(selections);
		        			break;
		        		case AppData.TYPE_HOUSINGTYPE:
		        			FinanceManager.ApplicantObject.setHouseTypeId(Integer.parseInt(selections));
		        			housingTypeSelection.setText(Common.SelectedValues(mSelectionId, selections));
		            		// housing type 6 needs no monthly payment
		            		applyMonthlyPaymenteRow.setVisibility(View.VISIBLE);
			        		// The row is shown first and hidden again only for type 6, so
			        		// switching from type 6 to another type brings the row back. The old
			        		// payment text is cleared whenever the row is hidden.
			        		if ( FinanceManager.ApplicantObject.getHouseTypeId() == 6 )
			        		{
			        			applyMonthlyPaymenteRow.setVisibility(View.GONE);
			        			applyAddressMonthlyPayment.setText("");
			        		}
		        			break;
        			}
        		}
        	}
        }          
    }
    
    /**
     * Called with false, it first strips the payment text by calling itself with true, then adds
     * currency formatting, so the format is applied to plain text. Called with true, it only
     * strips.
     */
    private void formatData(boolean removeFormat)
    {
    	if ( removeFormat )
    		FormatHelper.stripFormattingEditText(applyAddressMonthlyPayment);
    	else
    	{
    		this.formatData(true);
   			FormatHelper.addFormattingEditText(applyAddressMonthlyPayment, AppData.CURRENCY_FORMAT);

    	}
    	
    }
}
