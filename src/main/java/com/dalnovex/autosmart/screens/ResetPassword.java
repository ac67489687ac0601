/*
 * Lets a user request a password reset for an email address. The screen prefills the email from
 * the shared user object, checks it on button click, stores it back into that object and, when
 * AppData reports connectivity, runs MyTask. MyTask shows a progress dialog, calls
 * CommonManager.ResetUserPassword in the background and, back on the UI thread, shows a success or
 * retry dialog. The exits from both dialogs set result code 1 and finish.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.ValidationHelper;

public class ResetPassword extends Activity 
{
	/**
	 * Created by ShowProgress when the task starts and dismissed in onPostExecute after the result
	 * dialog is built.
	 */
	ProgressDialog m_ProgressDialog = null;
	Activity activity;
	EditText etEmail;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screen_resetpassword);
		customTitleBar("Reset Password", customTitleSupported);
		activityLoad();		
	}
	public void customTitleBar(String title, boolean customTitleSupported)
	{
		if (customTitleSupported) 
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
			if (tvTitle != null)
			{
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
	public void headerLogoClickHandler(View target)
	{
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}
	private void activityLoad()
	{
		activity = this;
		etEmail = (EditText) findViewById(R.id.email);
		etEmail.setText(CommonManager.UserObject().getEmail());
	}
	@Override 
	public boolean onSearchRequested() 
	{
		Common.searchClick(this);
	    return true;
	}
	public void buttonClickHandler(View target)
	{
		// Empty input shows the missing-email alert, while a non-empty but malformed address shows
		// the invalid-input alert with its trailing ", " cut off.
		if(ValidationHelper.editTextHasValue(etEmail))
		{
			//check email
			String errors = "";
			if (! ValidationHelper.isValidEmail(Common.GetEditTextValue(etEmail)))
			{
				errors += "Email, ";
			}
			if (errors.length() > 0)
			{
				Common.showAlertMessage(this, "Invalid Input Values", "Please correct the following field(s): " + errors.substring(0, errors.length() - 2));
			}
			else
			{
				// ResetUserPassword is called with no arguments, so the entered address is stored
				// on the shared user object before the task runs.
				CommonManager.UserObject().setEmail(Common.GetEditTextValue(etEmail));
				if (AppData.hasInternetConnecitvity)
				{
					new MyTask().execute();
				}
				else
				{
					Common.showNoInternetMesssage(activity);
				}
			}
		}
		else
		{
			Common.showAlertMessage(activity, "Email Is Missing", "Please provide an email address");
		}
	}
		
	//ASYNC BLOCK
	//Method to show the progress dialog
	protected void ShowProgress()
	{
		m_ProgressDialog = ProgressDialog.show(ResetPassword.this, "Please wait...", "Processing Your Request..", true);
	}
	class MyTask extends AsyncTask<Void, Void, String> 
	{
	    @Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();
	        
	        ShowProgress();
	    }

	    @Override
	    protected void onPostExecute(String result)
	    {
	    	// A reply counts as success only when it equals "true" in any letter case; anything
	    	// else, including the "false" default, shows the error dialog.
	    	boolean suceeded = result.toLowerCase().equals("true");
	    	if (suceeded)
	    	{
				new AlertDialog.Builder(activity)  
				.setTitle("Reset Password")  
				.setMessage("The password has been sent to your email")  
				.setNeutralButton("Ok", new DialogInterface.OnClickListener()  
				{  
	      
				    public void onClick(DialogInterface dialog, int whichButton)  
				    {  
				    	setResult(1, new Intent());
				    	finish();
				    }  
				} ). show();  
	    	}
	    	else
	    	{
	    		new AlertDialog.Builder(activity)  
	    		.setTitle("Reset Password")  
	    		.setMessage("There was an error, please try again.")  
	    		.setPositiveButton("Ok", new DialogInterface.OnClickListener()  
	    		{    			
	    			public void onClick(DialogInterface dialog, int whichButton)  
	    			{  
	    				//do nothing
	    			}  
	    		} )
	    		.setNegativeButton("Cancel", new DialogInterface.OnClickListener()  
	    		{    			
	    			public void onClick(DialogInterface dialog, int whichButton)  
	    			{  
	    				setResult(1, new Intent());
				    	finish();
	    			}  
	    		} ).show();  
	    	}
	        m_ProgressDialog.dismiss();
	    }

	    @Override
	    protected String doInBackground(Void... params) 
	    {
	    	// Starts as "false", so an exception in the reset call leads to the error branch of
	    	// onPostExecute.
	    	String s = "false";
	    	try
	    	{
	    		s = CommonManager.ResetUserPassword();
	    	}
	    	catch(Exception ex)
	    	{
	    		//do nothing here
	    	}
	        return s; 
	    }
	}
}
