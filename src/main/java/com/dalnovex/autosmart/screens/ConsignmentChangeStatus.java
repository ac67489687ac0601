/*
 * Lets the user change the status of the current consignment vehicle. activityLoad hides the
 * options that do not apply to the status returned by ConsignmentManager. A button tap records a
 * status code and asks for confirmation. On confirmation, MyTask calls
 * ConsignmentManager.UpdateStatus in the background while a progress dialog shows. PostBack turns
 * the returned code into either a finished result or an alert. m_statusToChangeTo, myTask and
 * m_ProgressDialog are shared between the click handler, the dialog callbacks and the task.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.ConsignmentManager;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;

public class ConsignmentChangeStatus extends Activity {
	ProgressDialog m_ProgressDialog = null;
	MyTask myTask;
	/**
	 * Written by buttonClickHandler and read on the background thread by MyTask. It starts at 0.
	 */
	int m_statusToChangeTo = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screen_consignment_changestatus);

		// Set title bar custom for this project
		customTitleBar("Change Status", customTitleSupported);

		// Load activity
		activityLoad();
	}

	public void customTitleBar(String title, boolean customTitleSupported) {
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
			TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// Load activity
		activityLoad();
	}

	// Header Click Handlers
	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);

	}

	private void activityLoad() {

		// Check to see which button we should hide
		String status = ConsignmentManager.ConsignmentObject.getStatus();

		if (status.equals("Active")) {
			((android.widget.TextView) findViewById(R.id.activate))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.activateButton))
					.setVisibility(View.GONE);
		} else if (status.equals("Inactive")) {
			((android.widget.TextView) findViewById(R.id.keepActive))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.keepActiveButton))
					.setVisibility(View.GONE);
			((android.widget.TextView) findViewById(R.id.removePosting))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.removePostingButton))
					.setVisibility(View.GONE);

			((android.widget.TextView) findViewById(R.id.sold))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.soldButton)).setVisibility(View.GONE);

		} else if (status.equals("Rejected")) {
			((android.widget.TextView) findViewById(R.id.keepActive))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.keepActiveButton))
					.setVisibility(View.GONE);
			((android.widget.TextView) findViewById(R.id.activate))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.activateButton))
					.setVisibility(View.GONE);

			((android.widget.TextView) findViewById(R.id.sold))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.soldButton)).setVisibility(View.GONE);
		} else if (status.equals("Pending")) {
			((android.widget.TextView) findViewById(R.id.keepActive))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.keepActiveButton))
					.setVisibility(View.GONE);
			((android.widget.TextView) findViewById(R.id.activate))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.activateButton))
					.setVisibility(View.GONE);

			((android.widget.TextView) findViewById(R.id.sold))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.soldButton)).setVisibility(View.GONE);
		}

		// A new progress dialog is created each time this runs, including from onNewIntent.
		CreateProgressDialog();

	}

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		return true;
	}

	public void buttonClickHandler(View target) {

		// When offline, a toast is shown and no confirmation appears.
		if (!AppData.hasInternetConnecitvity) {
			Toast.makeText(
					this,
					AppCore.applicationContext.getResources().getString(
							R.string.no_internet_message), Toast.LENGTH_LONG).show();
		} else {

			// Each button id maps to a status code sent to UpdateStatus. An id not listed keeps
			// the previous code.
			switch (target.getId()) {

			case R.id.keepActiveButton:
				m_statusToChangeTo = 6;
				break;

			case R.id.removePostingButton:
				m_statusToChangeTo = 2;
				break;

			case R.id.soldButton:
				m_statusToChangeTo = 3;
				break;

			case R.id.activateButton:
				m_statusToChangeTo = 4;
				break;
			}

			ShowConfirmation();
		}

	}

	/**
	 * 1 stores result code 1 and finishes the screen. -1, 0 and -2 show their alerts. Any other
	 * value shows nothing.
	 */
	public void PostBack(int result) {

		switch (result) {
		case 1:
			setResult(1, new Intent());
			finish();
			break;

		case -1:
			Common.showAlertMessage(
					this,
					"Invalid User",
					"The user information provided was invalid. Please return to the login screen and try again.");
			break;

		case 0:
			Common.showAlertMessage(this, "Error",
					"There was an error updating the vehicle status. Please try again.");
			break;

		case -2:
			Common.showAlertMessage(this, "Maximum Exceeded",
					"Maximum number of allowed active/pending vehicles have been exceeded. To activate another vehicle please mark a vehicle as sold or remove one.");
			break;
		}

		// Runs for every result code, including unlisted ones and after finish(), so the progress
		// dialog never stays on screen.
		m_ProgressDialog.dismiss();

	}

	// ****************************
	// Confirmation
	// ****************************
	private void ShowConfirmation() {
		new AlertDialog.Builder(this)
				.setTitle("Are You Sure?")
				.setMessage("")
				.setPositiveButton("Change Status",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// A fresh task is created on each confirmation because an
								// AsyncTask instance can run only once.
								myTask = new MyTask();
								myTask.execute();
							}
						}).setNegativeButton("Cancel", null).show();
	}

	// ****************************
	// Progress Dialog
	// ****************************

	protected void CreateProgressDialog() {
		m_ProgressDialog = new ProgressDialog(this);
		// The dialog is cancellable, so backing out cancels the running task. myTask is already
		// assigned before onPreExecute shows the dialog.
		m_ProgressDialog.setCancelable(true);
		m_ProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				myTask.cancel(true);
			}
		});

		m_ProgressDialog.setMessage("Updating Status ...");
		m_ProgressDialog.setTitle("Please wait...");
	}

	class MyTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			m_ProgressDialog.show();
		}

		@Override
		protected void onPostExecute(Object result) {
			// The Integer result is turned into text and parsed back to the int that PostBack
			// expects.
			PostBack(Integer.parseInt("" + result));
		}

		@Override
		protected Object doInBackground(Void... params) {

			Integer integer;

			try {
				// Any exception is turned into 0, which PostBack shows as the generic update
				// error.
				integer = ConsignmentManager.UpdateStatus(m_statusToChangeTo);
			} catch (Exception e) {
				integer = 0;
			}

			return integer;

		}

		@Override
		protected void onCancelled() {
			// After cancellation, onPostExecute and therefore PostBack do not run, so the dialog
			// is dismissed here instead.
			super.onCancelled();
			if (m_ProgressDialog.isShowing()) {
				m_ProgressDialog.dismiss();
			}
		}

	}
}
