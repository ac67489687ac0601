/*
 * Shows a read-only summary of the loan application held in FinanceManager.ApplicantObject and the
 * current user object, lets the user open one of four edit screens, and submits the application.
 * Each onResume re-reads and repaints every summary field, so edits made in the detail screens
 * appear on return. Submission runs FinanceManager.SubmitApp on a background thread in MyTask, and
 * the resulting map goes to PostBack, which opens GenericWebView with the response message and
 * result. When that screen returns, onActivityResult passes its "selections" extra to this
 * screen's caller with result code 300 and finishes; a result with no intent finishes this screen
 * too, whichever screen returned it.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;

import java.util.HashMap;
import java.util.Map;

public class FinancingApplyLoanReview extends Activity {
	/**
	 * Set to this instance by activityLoad and used as the context for the no-internet message and
	 * the error log in onResume.
	 */
	private Activity activity;
	/**
	 * Created by ShowProgress from onPreExecute and dismissed at the end of PostBack, so it stays
	 * up for the whole submission.
	 */
	private ProgressDialog m_ProgressDialog = null;
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around the background submit, so the
	 * dialog is shown before the request and PostBack runs after it.
	 */
	class MyTask extends AsyncTask<Void, Void, Object> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShowProgress();
		}
	 
		@Override
		protected void onPostExecute(Object result) {
			PostBack(result);
	 	}
	 
		@Override
		protected Object doInBackground(Void... params) {
			Map<String, String> m;
			try{
				// Any exception becomes a map with the same two keys as a normal response, so
				// PostBack can read ResponseResult and ResponseMessage either way.
				m = FinanceManager.SubmitApp();
			}catch(Exception ex){
				m = new HashMap<String, String>();
				m.put("ResponseResult", "failure");
				m.put("ResponseMessage", "Error processing your application. Please wait a few minutes and then try again");
			}
			
			return m;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; its return value says whether the
		// custom title layout can be applied.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.screen_financing_applyreview);
		customTitleBar("Review Application", customTitleSupported);
		
		activityLoad();
	}
	
	public void customTitleBar(String title, boolean customTitleSupported) {
		if ( customTitleSupported ) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
			if ( tvTitle != null ) {
				tvTitle.setText(title);
			}
		}
	}
	
	@Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest one.
        setIntent(intent);
        
        activityLoad();
    }
    
    public void headerLogoClickHandler(final View target) {  
    	Intent intentDashboard = new Intent(this, Dashboard.class);
	    
		startActivity(intentDashboard);
    }
	
	private void activityLoad(){
		activity = this;
	}
	
	@Override
	public boolean onSearchRequested() {		
		Common.searchClick(this);
		return true;
	}
	
	/**
	 * Name, email and zip come from the user object; every other field comes from the applicant
	 * object. Any exception thrown here is caught in onResume, shown and logged.
	 */
	private void loadApplicationData(){
		
			((TextView)findViewById(R.id.personalAccountNumber)).setText(FinanceManager.ApplicantObject.getAccountNumber());
			((TextView)findViewById(R.id.personalBOD)).setText(FinanceManager.ApplicantObject.getDateOfBirth());
			((TextView)findViewById(R.id.personalEmail)).setText(CommonManager.UserObject().getEmail());
			((TextView)findViewById(R.id.personalMaritalStatus)).setText(Common.SelectedValues(AppData.TYPE_MARITALSTATUS, FinanceManager.ApplicantObject.getMaritalStatusId() + ""));
			((TextView)findViewById(R.id.personalName)).setText(CommonManager.UserObject().getFirstName() + " " + CommonManager.UserObject().getLastName());
			((TextView)findViewById(R.id.personalPhone)).setText(FormatHelper.addFormatting(FinanceManager.ApplicantObject.getHomePhone(), AppData.PHONE_FORMAT));
			((TextView)findViewById(R.id.personalSSN)).setText(FormatHelper.addFormatting(FinanceManager.ApplicantObject.getSsn(), AppData.SSN_FORMAT));
			
			((TextView)findViewById(R.id.addressStreet)).setText(FinanceManager.ApplicantObject.getStreet());
			((TextView)findViewById(R.id.addressCityStateZip)).setText(FinanceManager.ApplicantObject.getCity() + ", " + FinanceManager.ApplicantObject.getState() + " " + CommonManager.UserObject().getZip());
			((TextView)findViewById(R.id.addressHousingType)).setText(Common.SelectedValues(AppData.TYPE_HOUSINGTYPE, FinanceManager.ApplicantObject.getHouseTypeId() + ""));
			((TextView)findViewById(R.id.addressMonthlyPayment)).setText("Monthly Payment of " + FormatHelper.addFormatting(FinanceManager.ApplicantObject.getMonthlyPayment() + "", AppData.CURRENCY_FORMAT));
			
			int timeAtResidence = FinanceManager.ApplicantObject.getTimeAtResidence();
			// Time at residence is stored in months, so 27 becomes 2 years and 3 months.
			int yrs = timeAtResidence / 12;
			int months = timeAtResidence % 12;
			
			((TextView)findViewById(R.id.addressTimeAtResident)).setText(yrs + " year(s) " + months + " month(s)");
			
			// An isUsed value of 1 gives "Used"; any other value gives "New".
			String vehicle = FinanceManager.ApplicantObject.getIsUsed() == 1 ? "Used" : "New";
			vehicle = vehicle + " " + FinanceManager.ApplicantObject.getVehicleYear() + " vehicle";
			
			String loan = "Costing up to " + FormatHelper.addFormatting(FinanceManager.ApplicantObject.getLoanAmount() + "", AppData.CURRENCY_FORMAT) + " for " + FinanceManager.ApplicantObject.getLoanTerm() + " months";
			
			((TextView)findViewById(R.id.loanInfo)).setText(loan);
			((TextView)findViewById(R.id.loanVehicleConditionYear)).setText(vehicle);
			
			// Status ids 1, 2 and 3 map to Employed, Unemployed and Retired; any other id leaves
			// the text empty.
			String employmentStatusText = "";
			
			int employmentStatusId = FinanceManager.ApplicantObject.getEmploymentStatusId();
			
			if (employmentStatusId == 1)
				employmentStatusText = "Employed";
			
			if (employmentStatusId == 2)
				employmentStatusText = "Unemployed";	
			
			if (employmentStatusId == 3)
				employmentStatusText = "Retired";
			
			// The same variables are reused for time at employer, e.g. 14 months shows as 1 year 2
			// months, and that row is shown only when the value is above zero.
			timeAtResidence = FinanceManager.ApplicantObject.getTimeAtEmployer();
			yrs = timeAtResidence / 12;
			months = timeAtResidence % 12;
			
			
			// When there is no employer text the row shows the income source instead.
			if((FinanceManager.ApplicantObject.getEmployer() + "").length() > 0){
				((TextView)findViewById(R.id.employmentEmployer)).setText(FinanceManager.ApplicantObject.getEmployer());
			}else{
				((TextView)findViewById(R.id.employmentEmployer)).setText(FinanceManager.ApplicantObject.getIncomeSource());
			}
			((TextView)findViewById(R.id.employmentStatus)).setText(employmentStatusText);
			// Optional rows are hidden with GONE rather than left blank, so the layout closes the
			// gap.
			if((FinanceManager.ApplicantObject.getPosition() + "").length() > 0){
				((TextView)findViewById(R.id.employmentPosition)).setText(FinanceManager.ApplicantObject.getPosition());
				((TextView)findViewById(R.id.employmentPosition)).setVisibility(View.VISIBLE) ;
			}else{
				((TextView)findViewById(R.id.employmentPosition)).setVisibility(View.GONE) ;
			}
			if((FinanceManager.ApplicantObject.getWorkPhone() + "").length() > 0){
				((TextView)findViewById(R.id.employmentWorkPhone)).setText(FormatHelper.addFormatting(FinanceManager.ApplicantObject.getWorkPhone(), AppData.PHONE_FORMAT));
				((TextView)findViewById(R.id.employmentWorkPhone)).setVisibility(View.VISIBLE) ;
			}else{
				((TextView)findViewById(R.id.employmentWorkPhone)).setVisibility(View.GONE) ;
			}
			if(timeAtResidence > 0){
				((TextView)findViewById(R.id.employmentLength)).setText(yrs + " year(s) " + months + " month(s)");
				((TextView)findViewById(R.id.employmentLength)).setVisibility(View.VISIBLE) ;
			}else{
				((TextView)findViewById(R.id.employmentLength)).setVisibility(View.GONE) ;
			}
			// The amount is formatted as currency and followed by the frequency label looked up by
			// id; the row is hidden when gross income is zero or less.
			if(FinanceManager.ApplicantObject.getGrossIncome() > 0){
				((TextView)findViewById(R.id.employmentIncomeInfo)).setText(FormatHelper.addFormatting(FinanceManager.ApplicantObject.getGrossIncome() + "", AppData.CURRENCY_FORMAT) + " " + Common.SelectedValues(AppData.TYPE_INCOMEFREQUENCY, FinanceManager.ApplicantObject.getIncomeFrequencyTypeId() + ""));	
				((TextView)findViewById(R.id.employmentIncomeInfo)).setVisibility(View.VISIBLE) ;
			}else{
				((TextView)findViewById(R.id.employmentIncomeInfo)).setVisibility(View.GONE) ;
			}
			
	}
	
	/**
	 * Submission starts only when the AppData connectivity flag is set; otherwise only the
	 * no-internet message appears.
	 */
	public void buttonClickHandler(final View target) {	
		
		if( AppData.hasInternetConnecitvity){
			new MyTask().execute();
		}else{
			Common.showNoInternetMesssage(activity);
		}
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
		
		try{
			
			// Refilling here, not in onCreate, is what shows the changes made in an edit screen
			// once it closes.
			loadApplicationData();
				
		}catch(Exception ex){
			Common.showAndLogMessage(activity, "onResume", ex == null ? activity.getLocalClassName() : ex.toString() , false);
		}
	}
	
	public void personalClickHandler(final View target) {
		LaunchDetails(0);
	}
	
	public void addressClickHandler(final View target) {
		LaunchDetails(1);
	}
	
	public void loanClickHandler(final View target) {
		LaunchDetails(2);
	}
	
	public void employmentClickHandler(final View target) {
		LaunchDetails(3);
	}
	
	/**
	 * Codes 0 to 3 pick the personal, address, loan or employment screen. They start with request
	 * code 0, so their result reaches onActivityResult, where a null intent finishes this screen.
	 */
	private void LaunchDetails(int type) {  
    	Intent i = new Intent();
    	
    	switch (type) {
    	case 0:
    		i = new Intent(this,FinancingApplyLoanPersonal.class);
    		break;
    	case 1:
    		i = new Intent(this,FinancingApplyLoanAddress.class);
    		break;
    	case 2:
    		i = new Intent(this,FinancingApplyLoanLoan.class);
    		break;
    	case 3:
    		i = new Intent(this,FinancingApplyLoanEmployment.class);
    		break;
    	default:
			break;
    	}
    	
		startActivityForResult(i, 0);
    }
	
	 protected void ShowProgress()
	 {
	     // The dialog is indeterminate because the submission reports no progress.
	     m_ProgressDialog = ProgressDialog.show(this, "Please wait...", "Submiting your application ...", true);
	 }
	
	 @SuppressWarnings("unchecked")
	public void PostBack(Object response) {
		
		try{
			// The message becomes the HTML loaded by the web view, and the result string is passed
			// back as backScreenData with backScreenId 2.
			Map<String, String> result = (Map<String, String>) response;
			
			Intent i = new Intent(this, GenericWebView.class);
			
			i.putExtra("title", "Decision");
			i.putExtra("loadData", true);
			i.putExtra("data", result.get("ResponseMessage").toString());
			i.putExtra("backScreenId", 2);
			i.putExtra("backScreenData", result.get("ResponseResult").toString());
			
			// This request code is the one onActivityResult forwards to the caller.
			startActivityForResult(i, AppData.REQUESTCODE_FINANCING);
			
		}catch(Exception ex){
		
		}
		// Reached both after the decision screen is launched and after a failure inside the try.
		m_ProgressDialog.dismiss();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any returned result without an intent, including one from an edit screen, closes the
		// review.
		if(data == null){
			this.finish();
		}else{
			if(requestCode == AppData.REQUESTCODE_FINANCING){
				Bundle extras = data.getExtras(); 
		        String selections = "";           
		        if (extras != null) {	              	                  
		        	selections = extras.getString("selections");
		        }
		        
		        Intent i = new Intent();
		        i.putExtra("selections", selections);
		        // Selections is empty when the returned intent has no extras and null when the
		        // extras lack the key; the caller receives it with code 300.
		        setResult(300, i);     
		        this.finish();
			}
			
		}
	}
}
