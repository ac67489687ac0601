/*
 * Lets the user pick a credit union, tick whether they are a member, and begin a loan application.
 * activityLoad fills the screen from AppData.clientConfiguration: unbranded sites show a credit
 * union picker prefilled from the user's saved ID, while branded sites show asset text and take
 * the ID straight from the user object. Begin stores the chosen ID, then MyTask fetches lender
 * info in the background while a progress dialog shows. PostBack routes the result to an error
 * alert, a web view with lender text, or the application home screen. mCUIDSelected is the state
 * shared by the picker, its result and the begin handler.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.AssetManagerHelper;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.ValidationHelper;

import org.json.JSONObject;

public class FinancingApplyLoan extends Activity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
    private SlidingDrawer slidingDrawer;
    private CheckBox chk;
    private Activity activity;
    private Button financingApplyPickCU;
    private int mCUIDSelected = 0;
    MyTask myTask;
    private ProgressDialog m_ProgressDialog = null;
    /**
     * Button label used when no credit union is chosen, or when the chosen ID has no name.
     */
    final String cuDefaultButtonText = "Select A Credit Union";
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.screen_financing_applypickyourcu);
        
        String title = AppData.clientConfiguration.getFinancingApplyTitle();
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
    	// activity must be set here, because CreateProgressDialog at the end of this method builds
    	// the dialog from it.
    	this.activity = this;
    	try
    	{
    		TextView tvDesc = (TextView) findViewById(R.id.topText);
    		chk = (CheckBox) findViewById(R.id.isMember);
    		chk.setText(AppData.clientConfiguration.getFinancialApplyCheckBoxText());

    		if ( !AppData.clientConfiguration.getIsBrandedSite())
    		{
    			((LinearLayout)(findViewById(R.id.consumerLayout))).setVisibility(View.VISIBLE);
    			// The resource string is formatted with "<br>" as its argument and then parsed as
    			// HTML, so the inserted tag becomes a line break in the description.
    			tvDesc.setText(Html.fromHtml(String.format(getApplicationContext().getResources().getString(R.string.FinancingApplyPickYourCUDesc), "<br>")));
    			String cuName = cuDefaultButtonText;
    			// A credit union ID of 0 means none is saved, and the default label stays. A saved
    			// ID becomes the selection only when Common.SelectedValues finds a non-empty name
    			// for it; for example, ID 42 with no name leaves the label at its default and
    			// mCUIDSelected at 0.
    			if ( CommonManager.UserObject().getCreditUnionId() != 0 ) {
    				String savedCuName = Common.SelectedValues(AppData.TYPE_SACREDITUNION, ""+CommonManager.UserObject().getCreditUnionId() );
    				if ( savedCuName.length()>0){
    					cuName = savedCuName;
    					mCUIDSelected = CommonManager.UserObject().getCreditUnionId();
    				}
    			}
    			financingApplyPickCU = (Button) findViewById(R.id.financingApplyPickCU);
    			financingApplyPickCU.setText(cuName);
    		}
    		else
    		{
    			// Branded sites have no picker: the description comes from the FinancingApply.txt
    			// asset wrapped in html tags, and the user's stored credit union ID becomes the
    			// selection as it is.
    			tvDesc.setText(Html.fromHtml(String.format("<html>%s</html>", AssetManagerHelper.getFileContentIntoString("FinancingApply.txt", true))));
    			mCUIDSelected = CommonManager.UserObject().getCreditUnionId();
    		}
    	}
        catch ( Exception e ) {}

        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
        slidingDrawer.setOnDrawerOpenListener(this);
        slidingDrawer.setOnDrawerCloseListener(this);
        // The dialog is built on every load but is shown only when MyTask starts.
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
    }
    
    public void financingApplyPickCUClickHandler(android.view.View target) {

        Intent i = new Intent(this, GenericCheckListSearch.class);
        i.putExtra("type", AppData.TYPE_SACREDITUNION);
        i.putExtra("title", "Credit Unions");
        i.putExtra("allowMultiple", false);
        // The current ID is passed as the preselected entry, for example "0" when nothing has been
        // chosen yet; the picked value comes back in onActivityResult.
        i.putExtra("selections", "" + this.mCUIDSelected);
        startActivityForResult(i, 0);
        
	}
    
    public void financingApplyPickCUBeginClickHandler(android.view.View target) {
        if ( ValidationHelper.isValidCUSelection(this.mCUIDSelected))
        {
	    	// The choice is written to the user object before the network call, so it is kept even
	    	// if the lookup is cancelled or fails.
	    	CommonManager.UserObject().setCreditUnionId(this.mCUIDSelected);
	    	if (AppData.hasInternetConnecitvity )
	    	{
	    		myTask = new MyTask();
	    		myTask.execute();
	    	}
	    	else
	        {
	            Common.showNoInternetMesssage(this);
	        }
        }
        else
        {
            Common.showAlertMessage(this,
                    "Select a Credit Union",
                    "Please select a Credit Union");
		}
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);   
        if ( data != null )
        {
             Bundle extras = data.getExtras();
            if ( extras != null )
            {
                String selections   = extras.getString("selections");
                // An empty result keeps the previous selection. Otherwise the string is parsed as
                // the single credit union ID, and the button label falls back to the default text
                // when the name lookup returns nothing.
                if ( selections.trim().length() > 0 )
                {
                	this.mCUIDSelected = Integer.parseInt(selections);
                	String cuName = Common.SelectedValues(AppData.TYPE_SACREDITUNION, selections);
                	if ( cuName.length() == 0 )
                		cuName = cuDefaultButtonText;
                	financingApplyPickCU.setText(cuName);
                }
            }
        }
    }
    
    protected void CreateProgressDialog()
    {
    	m_ProgressDialog = new ProgressDialog(activity);
    	m_ProgressDialog.setCancelable(true);
    	// Cancelling the dialog, for example with the back key, cancels the running task; myTask
    	// is always assigned before the dialog is shown.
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
     * Runs FinanceManager.GetLenderInfo off the UI thread with the membership checkbox state, then
     * hands the JSON to PostBack on the UI thread. A cancelled task skips onPostExecute, so
     * onCancelled closes the dialog instead.
     */
    class MyTask extends AsyncTask<Void, Void, JSONObject>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            m_ProgressDialog.show();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            PostBack(result);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
        	return FinanceManager.GetLenderInfo(chk.isChecked());
        }
        
        @Override
    	protected void onCancelled() {
    		super.onCancelled();
    		if (m_ProgressDialog.isShowing())
    		{
    			m_ProgressDialog.dismiss();
    		}
    	}
    }
    
    public void PostBack(JSONObject lenderInfo)
    {
    	// A null result shows the error alert, and its OK button closes this screen.
    	if ( lenderInfo == null )
    	{
    		new AlertDialog.Builder(activity)
    					   .setTitle(AppData.errorTitle)
    					   .setMessage(AppData.errorMessage)
    		   			   .setPositiveButton("OK", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						  })
						   .show();
    	}
    	else
    	{
    		try
    		{
    			// An inactive lender clears the user's credit union through UpdateCreditUnion with
    			// 0, then shows its NonMemberVerbiage in a web view; the web view title depends on
    			// whether the site is branded.
    			if ( !lenderInfo.getBoolean("IsActive"))
	    		{
	    			CommonManager.UpdateCreditUnion(CommonManager.UserObject().getCreditUnionId(), 0);
	    			Intent i = new Intent(this, GenericWebView.class);
	        		if ( AppData.clientConfiguration.getIsBrandedSite())
	        		{
	        			i.putExtra("title", "Mobile Browser");
	        		}
	        		else
	        		{
	        			i.putExtra("title", AppData.clientConfiguration.getTitleBrowser());
	        		}
	    	        i.putExtra("loadData", true);
	    	        i.putExtra("data", lenderInfo.getString("NonMemberVerbiage"));
	    	        startActivity(i);
	    		}
	    		else if ( !chk.isChecked() && !lenderInfo.getBoolean("AllowNonMembers"))
	    		{
	    			// Reached when the lender is active, the member box is unticked and the lender
	    			// does not allow non-members. Non-empty NonMemberVerbiage replaces the
	    			// built-in message.
	    			String    message = "Credit Union is currently only accepting applications from members.";
	    			if ( lenderInfo.getString("NonMemberVerbiage").length() > 0)
	    				message = lenderInfo.getString("NonMemberVerbiage");
	    			Intent i = new Intent(this, GenericWebView.class);
	        		i.putExtra("title", AppData.clientConfiguration.getTitleBrowser());
	    	        i.putExtra("loadData", true);
	    	        i.putExtra("data", message);
	    	        startActivity(i);
	    		}
	    		else
	    		{
	    			Intent i = new Intent(activity, FinancingApplyLoanHome.class );
	    			// In every other case the application starts with the member flag, and the
	    			// lender's Disclaimer text is stored in FinanceManager.Disclosure before the
	    			// home screen opens.
	    			FinanceManager.StartApplication(chk.isChecked());
	    			FinanceManager.Disclosure=lenderInfo.getString("Disclaimer");
	    			startActivity(i);
	    		}
	    		
    		}
    		catch ( Exception e)
    		{
    			// getBoolean and getString throw when a key is missing or has the wrong type; the
    			// error is only logged, and no screen opens.
    			e.printStackTrace();
    		}
    		
    	}
    	// The dialog is dismissed on every path, including the null and exception cases, because
    	// this line sits outside both branches.
    	m_ProgressDialog.dismiss();
    }
   
   
}
