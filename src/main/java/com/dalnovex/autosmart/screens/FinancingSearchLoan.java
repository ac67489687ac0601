/*
 * Collects a first name, last name and four-digit SSN, runs FinanceManager.LoanSearch in the
 * background, then routes by the shared FinanceManager.SearchedLoans value. A null value shows an
 * error dialog whose OK closes the screen, a zero-length value logs a click and opens the
 * no-result screen, and anything else opens the result screen. The names are prefilled from the
 * user object. A single cancelable progress dialog is built in activityLoad; cancelling it cancels
 * the running task, whose onCancelled dismisses the dialog and finishes this screen. Sliding
 * drawer events and menu clicks are passed to Common.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.ValidationHelper;

public class FinancingSearchLoan extends Activity  implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
	private SlidingDrawer slidingDrawer;
	
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Used as the context for intents and messages created inside the task callbacks and handlers.
	 */
	Activity activity;
	
	EditText tvFName;
	EditText tvLName;
	EditText tvSSN;
	/**
	 * Assigned when a search starts so the dialog's cancel listener can cancel that same task.
	 */
	MyTask myTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.screen_financing_loansearch);
		customTitleBar("Pre-approval Search", customTitleSupported);
		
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
        setIntent(intent);
        
        activityLoad();
    }
    
    public void headerLogoClickHandler(final View target) {   
    	Intent intentDashboard = new Intent(this, Dashboard.class);
	    
		startActivity(intentDashboard);
    }
	
	/**
	 * Runs from both onCreate and onNewIntent, so a new intent refills the names and builds a new
	 * progress dialog. View lookups and prefills sit inside the try so that a failure is shown and
	 * logged, while drawer and dialog setup still run.
	 */
	private void activityLoad(){
		activity = this;
		try{
			TextView text = (TextView) findViewById(R.id.loanSearchDescription);
	        // The description string takes one format argument, filled with "<br>" before it is
	        // parsed as HTML.
	        text.setText(Html.fromHtml(String.format(getApplicationContext()
	                .getResources()
	                .getString(R.string.FinancingLoanSearchDesc),
	                "<br>")));
			
			tvFName = ((EditText)findViewById(R.id.loanSearchFirstName));
			tvLName = ((EditText)findViewById(R.id.loanSearchLastName));
			tvSSN = ((EditText)findViewById(R.id.loanSearchSSN));
			
			tvFName.setText(CommonManager.UserObject().getFirstName());
			tvLName.setText(CommonManager.UserObject().getLastName());
		
		}catch(Exception ex){
			Common.showAndLogMessage(activity, "activityLoad", ex == null ? activity.getLocalClassName() : ex.toString() , false);
		}
		
		// The activity registers itself for both drawer events and hands each one to Common.
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);  
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);
		
		CreateProgressDialog();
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
	
	public void dashboardClickHandler(final View target) {  
    	Common.menuClick(target.getId(), this);
    	slidingDrawer.close();
    } 
	
	@Override
	public boolean onSearchRequested() {		
		Common.searchClick(this);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The hardware menu key drives the drawer through Common before the normal menu is
		// prepared.
		Common.menuHardKeyClick(slidingDrawer);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * The dialog is reused for every search; being cancelable lets the back key cancel the search
	 * through myTask.
	 */
	protected void CreateProgressDialog()
	 {
		m_ProgressDialog = new ProgressDialog(this);
		m_ProgressDialog.setCancelable(true);
		m_ProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				myTask.cancel(true);
			}
		});
		m_ProgressDialog.setMessage("Retrieving data ...");
		m_ProgressDialog.setTitle("Please wait...");
	 }
	
	/**
	 * Reads the result that LoanSearch left in FinanceManager.SearchedLoans, since the task itself
	 * returns nothing.
	 */
	public void PostBack() {
		if(FinanceManager.SearchedLoans == null){
			new AlertDialog.Builder(this).setTitle(AppData.errorTitle).setMessage(AppData.errorMessage)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
			m_ProgressDialog.dismiss();
		}else{
			if(FinanceManager.SearchedLoans.length() == 0){
				
				// The log entry is tagged with the user's credit union id.
				CommonManager.LogDirectClick(AppData.FINANCE_OPTIONS_CLICK, "No Finance Results:" + "cu_id=" + CommonManager.UserObject().getCreditUnionId());
				
				Intent i = new Intent(activity, FinancingSearchLoanNoResult.class);	 
				startActivity(i);
			}else{
				Intent i = new Intent(activity, FinancingSearchLoanResult.class);	 
				startActivity(i);
			}
			
			m_ProgressDialog.dismiss();
		}
    }
    
	public void loanSearchClickHandler(final View target) {		
		// The length check comes first: the trimmed SSN must be exactly four characters, so "123"
		// and "12 34" are both rejected before the empty-field check runs.
		if(tvSSN.getText().toString().trim().length() != 4){
			Common.showAlertMessage(this, "Invalid SSN", "SSN must be four digits");
		}
		else if(ValidationHelper.editTextHasValue(tvFName) && ValidationHelper.editTextHasValue(tvLName) && ValidationHelper.editTextHasValue(tvSSN)){
			if( AppData.hasInternetConnecitvity){
				CommonManager.LogDirectClick(AppData.FINANCE_OPTIONS_CLICK, "Searched for Finance Options;");
				myTask = new MyTask();
				myTask.execute();
			}else{
				Common.showNoInternetMesssage(activity);
			}
		}else{
			Common.showMissingFieldMessage(activity);
		}
	}
	
	

	/**
	 * doInBackground returns null; the search result is passed through FinanceManager's static
	 * field, which PostBack reads.
	 */
	class MyTask extends AsyncTask<Void, Void, Object> {
		 
        @Override
        protected void onPreExecute() {
             super.onPreExecute();
             m_ProgressDialog.show();
        }
 
        @Override
        protected void onPostExecute(Object result) {
            PostBack();
        }
 
        @Override
        protected Void doInBackground(Void... params) {
        	// The EditText text is read here on the background thread, at the moment the search
        	// runs.
        	FinanceManager.LoanSearch(tvFName.getText().toString(), 
    				tvLName.getText().toString(), 
    				tvSSN.getText().toString());
        	return null;
        }
        
        @Override
        protected void onCancelled() {
        	super.onCancelled();
        	
        	 if ( m_ProgressDialog.isShowing()) {
        		 m_ProgressDialog.dismiss();
             }
        	 
        	 // A cancelled search also closes the screen.
        	 finish();
        }

    }
}
