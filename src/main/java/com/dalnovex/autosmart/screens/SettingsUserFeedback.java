/*
 * Collects a feedback comment of up to 2000 characters with a live character counter and sends it
 * in the background. buttonClickHandler checks for text and then connectivity before starting
 * MyTask. MyTask shows a progress dialog, sends the text with CommonManager.SendUserFeedback, then
 * shows a success or retry dialog. activityLoad looks up views, so it must run after
 * setContentView.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.ValidationHelper;

public class SettingsUserFeedback extends Activity {
	EditText etComment;
	TextView tvTopText;

	/**
	 * Holds this activity as the dialog context for use inside callbacks.
	 */
	Activity activity;

	ProgressDialog m_ProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.screen_settings_userfeedback);
		customTitleBar("User Feedback", customTitleSupported);

		activityLoad();
	}

	public void customTitleBar(String title, boolean customTitleSupported) {
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			TextView tvTitle = ((TextView) findViewById(R.id.screenTitle));
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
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
		activity = this;
		tvTopText = (TextView) findViewById(R.id.topText);
		etComment = (EditText)findViewById(R.id.userFeedback);
		// The filter caps input at 2000 characters, so the counter never goes above 2000/2000.
		etComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
		
		// Uses positional arguments: %1$s is the current length (0 at start) and %2$s the maximum.
		tvTopText.setText(String.format("Your feedback is very important to us.  Please enter your feedback and click on Send! %1$s/%2$s (char/max)", 0, 2000));
		etComment.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable s) {
				// Updates the counter after each edit; typing "Hello" shows 5/2000.
				tvTopText.setText(String.format("Your feedback is very important to us.  Please enter your feedback and click on Send! %1$s/%2$s (char/max)", s.length(), 2000));
			}

			public void beforeTextChanged(CharSequence s,int start, int count,int after) { }

			public void onTextChanged(CharSequence s, int start,int before, int count) { }
		});
	}

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		return true;
	}

	public void buttonClickHandler(View target)
	{
		// An empty comment is rejected before connectivity is checked.
		if(!ValidationHelper.editTextHasValue(etComment))
			Common.showAlertMessage(activity, "Feedback is missing", "Please provide your feedback.");
		else if(AppData.hasInternetConnecitvity)
			new MyTask().execute();
		else
			Common.showNoInternetMesssage(activity);
	}

	class MyTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShowProgress();
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a case-insensitive "true" counts as success: "TRUE" succeeds, while "false" or
			// any other text fails.
			boolean suceeded = result.toLowerCase().equals("true") ? true : false;

			if(suceeded) {
				new AlertDialog.Builder(activity)
				.setTitle("User Feedback")
				.setMessage("We have Received your feedback!")
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Success closes the screen with result code 1.
						setResult(1, new Intent());
						finish();
					}
				})
				.show();
			}
			else {
				new AlertDialog.Builder(activity)
				.setTitle("User Feedback")
				.setMessage("There was an error, please try again.")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					// "Ok" leaves the screen open with the text intact so the user can resend;
					// "Cancel" closes it with code 1.
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						setResult(1, new Intent());
						finish();
					}
				})
				.show();
			}

			// The progress dialog is closed after the result dialog has been shown.
			m_ProgressDialog.dismiss();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Starts as "false", so an exception thrown while sending is reported as a failure.
			String s = "false";
			try {
				s = CommonManager.SendUserFeedback(Common.GetEditTextValue(etComment));
			}
			catch (Exception e) { }

			return s;
		}
	}

	protected void ShowProgress()
	{
		// The final argument makes the dialog indeterminate, with no progress count.
		m_ProgressDialog = ProgressDialog.show(this, "Please wait...", "Processing Your Request..", true);
	}
}
