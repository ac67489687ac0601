/*
 * Runs the consignment login and sign-up form. activityLoad fills the fields from
 * CommonManager.UserObject(), starts ConsignmentStartUpService and builds the progress dialog.
 * buttonClickHandler checks either the existing-user fields or the new-user fields and copies
 * valid values back onto the user object. It then runs MyTask, which calls
 * ConsignmentManager.Login off the UI thread, and PostBack turns the returned code into the next
 * screen. The credit union chosen in GenericCheckListSearch comes back through onActivityResult
 * into cuIDSelected, which the form checks and saves.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.ConsignmentManager;
import com.dalnovex.autosmart.services.ConsignmentStartUpService;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.ValidationHelper;

public class ConsignmentHome extends Activity implements OnDrawerOpenListener, OnDrawerCloseListener {
	Activity activity;
	/**
	 * Built once by CreateProgressDialog, shown in MyTask.onPreExecute, and dismissed by PostBack
	 * or onCancelled.
	 */
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Holds the task started by the last valid click, so the dialog's cancel listener can stop it.
	 */
	MyTask myTask;
	CheckBox chkExistingUser;
	EditText etFullName, etEmail, etPassword, etZip;
	Button creditUnionButton;
	/**
	 * The chosen credit union id, 0 meaning none. It is set from the user object on load and from
	 * onActivityResult, and stored on the user only after validation passes.
	 */
	int cuIDSelected;
	TextView tvRestPassword;
	private SlidingDrawer slidingDrawer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screen_consignment_login);
		customTitleBar("Sell Your Ride", customTitleSupported);
		activityLoad();

	}

	public void customTitleBar(String title, boolean customTitleSupported) {
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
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
		activityLoad();
	}

	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}

	private void activityLoad() {
		try {
			// Set here because the message helpers in buttonClickHandler are given this field.
			activity = this;

			TextView desc = (TextView) findViewById(R.id.description);
			desc.setText(Html.fromHtml(String.format(getApplicationContext().getResources().getString(R.string.ConsignmentLoginDescription), "<br>")));

			etFullName = (EditText) findViewById(R.id.fullName);
			etEmail = (EditText) findViewById(R.id.email);
			etZip = (EditText) findViewById(R.id.zipCode);
			creditUnionButton = (Button) findViewById(R.id.creditUnionButton);
			chkExistingUser = (CheckBox) findViewById(R.id.existingUser);
			etPassword = (EditText) findViewById(R.id.password);
			tvRestPassword = (TextView) findViewById(R.id.restPassword);

			etEmail.setText(CommonManager.UserObject().getEmail());
			etZip.setText(CommonManager.UserObject().getZip());

			// Name parts are joined with one space, so buttonClickHandler can split them again at
			// the first space, e.g. "Ann" and "Lee" give "Ann Lee".
			if (CommonManager.UserObject().getFirstName().trim().length() > 0 || CommonManager.UserObject().getLastName().trim().length() > 0) {
				etFullName.setText(CommonManager.UserObject().getFirstName().trim() + " " + CommonManager.UserObject().getLastName().trim());
			}
			if (CommonManager.UserObject().getCreditUnionId() != 0) {

				// TYPE_ALLCREDITUNION is the list type passed to GenericCheckListSearch and read back in
				// onActivityResult. All three uses must match.
				creditUnionButton.setText(Common.SelectedValues(AppData.TYPE_ALLCREDITUNION, "" + CommonManager.UserObject().getCreditUnionId()));
				cuIDSelected = CommonManager.UserObject().getCreditUnionId();
			} else {
				creditUnionButton.setText(getApplicationContext().getResources().getString(R.string.DefaultCUButtonText));
			}

			if (AppData.clientConfiguration.getIsBrandedSite()) {
				// Branded sites never offer a credit union choice.
				creditUnionButton.setVisibility(View.GONE);
			}

			// Started on every load, including loads triggered by onNewIntent.
			startService(new Intent(this, ConsignmentStartUpService.class));

			slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
			slidingDrawer.setOnDrawerOpenListener(this);
			slidingDrawer.setOnDrawerCloseListener(this);

			CreateProgressDialog();

		} catch (Exception ex) {

		}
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

	public void checkboxChangeHandler(View target) {
		int visibility;

		// A checked box means an existing user: name and zip are hidden and the reset-password
		// link is shown instead.
		visibility = (chkExistingUser.isChecked() ? View.GONE : View.VISIBLE);
		etFullName.setVisibility(visibility);
		etZip.setVisibility(visibility);

		visibility = (chkExistingUser.isChecked() ? View.VISIBLE : View.GONE);
		tvRestPassword.setVisibility(visibility);

		// Unchecking clears the password typed for the existing account.
		if (chkExistingUser.isChecked() == false)
			etPassword.setText("");
	}

	public void creditUnionButtonClickHandler(View target) {
		Intent intent = new Intent(this, GenericCheckListSearch.class);
		intent.putExtra("type", AppData.TYPE_ALLCREDITUNION);
		intent.putExtra("title", "Credit Unions");
		intent.putExtra("allowMultiple", false);
		// Preselects the credit union stored on the user object.
		intent.putExtra("selections", CommonManager.UserObject().getCreditUnionId());
		startActivityForResult(intent, 0);
	}

	public void resetPasswordHandler(View target) {
		Intent intent = new Intent(this, ResetPassword.class);
		// Uses request code 0, the same as the credit union picker. onActivityResult does not
		// check the request code and only skips results that carry no data or extras.
		startActivityForResult(intent, 0);
	}

	public void buttonClickHandler(View target) {

		try {
			// Both flags start true. missingFields is cleared only when every required value is
			// present; invalid is cleared only when the format checks also pass.
			boolean missingFields = true;
			boolean invalid = true;
			String errors = "";

			if (chkExistingUser.isChecked()) {
				// Existing users need only email, password and a credit union; name and zip are
				// not checked.
				if (ValidationHelper.editTextHasValue(etEmail) && ValidationHelper.editTextHasValue(etPassword) && ValidationHelper.isValidCUSelection(cuIDSelected)) {
					missingFields = false;
					if (ValidationHelper.isValidEmail(Common.GetEditTextValue(etEmail))) {
						invalid = false;

						// The user object changes only once validation succeeds.
						CommonManager.UserObject().setCreditUnionId(cuIDSelected);
						CommonManager.UserObject().setEmail(Common.GetEditTextValue(etEmail));
					} else
						errors += "Email, ";
				}
			} else {
				if (ValidationHelper.editTextHasValue(etFullName) && ValidationHelper.editTextHasValue(etEmail) && ValidationHelper.editTextHasValue(etPassword) && ValidationHelper.editTextHasValue(etZip)
						&& ValidationHelper.isValidCUSelection(cuIDSelected)) {
					missingFields = false;

					String name = Common.GetEditTextValue(etFullName);
					// The name is split at the first space, so "Mary Ann Lee" gives first name
					// "Mary" and last name "Ann Lee". With no space, "Last name, " is added.
					int spacePos = name.indexOf(" ");

					if (ValidationHelper.isValidEmail(Common.GetEditTextValue(etEmail)) == false)
						errors += "Email, ";

					if (ValidationHelper.isValidZipCode(Common.GetEditTextValue(etZip)) == false)
						errors += "Zip code, ";
					if (spacePos == -1)
						errors += "Last name, ";
					// Errors are gathered first, so one message can list every bad field.
					if (errors.length() == 0) {
						invalid = false;
						String firstName = name.substring(0, spacePos).trim();
						// substring(spacePos) keeps the leading space, and trim removes it.
						String lastName = name.substring(spacePos).trim();
						CommonManager.UserObject().setCreditUnionId(cuIDSelected);
						CommonManager.UserObject().setEmail(Common.GetEditTextValue(etEmail));
						CommonManager.UserObject().setLastName(lastName);
						CommonManager.UserObject().setFirstName(firstName);
						CommonManager.UserObject().setZip(Common.GetEditTextValue(etZip));

					}
				}
			}

			if (missingFields)
				Common.showMissingFieldMessage(activity);
			else if (invalid)
				Common.showInvalidValuesMessage(activity, "Please correct the following field(s): " + errors.substring(0, errors.length() - 2));
			else {
				// Connectivity is checked only after the form is valid, so field errors are shown
				// even when offline.
				if (AppData.hasInternetConnecitvity == false) {
					Common.showNoInternetMesssage(activity);
					return;
				}
				// A new task is needed for each click because an AsyncTask instance can be
				// executed only once.
				myTask = new MyTask();
				myTask.execute();

			}
		} catch (Exception ex) {
			Common.showAndLogMessage(activity, "buttonClickHandler", (ex == null ? activity.getLocalClassName() : ex.toString()), false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result with no data or extras, such as after Back, leaves the selection as it was.
		if (data == null) {
			return;
		}
		Bundle extras = data.getExtras();
		if (extras == null)
			return;

		String selections = extras.getString("selections");

		// An empty string or "0" means no selection, so the id goes back to 0 and the button shows
		// its default text. Otherwise the string is one id, because allowMultiple is false.
		if ((selections.length() == 0) || (selections.equals("0"))) {
			creditUnionButton.setText(getApplicationContext().getResources().getString(R.string.DefaultCUButtonText));
			cuIDSelected = 0;
		} else {
			cuIDSelected = Integer.parseInt(selections);
			creditUnionButton.setText(Common.SelectedValues(AppData.TYPE_ALLCREDITUNION, selections));
		}

	}

	protected void CreateProgressDialog() {
		m_ProgressDialog = new ProgressDialog(this);
		// Cancelling the dialog calls myTask.cancel(true). AsyncTask then calls onCancelled
		// instead of onPostExecute, so PostBack does not run.
		m_ProgressDialog.setCancelable(true);
		m_ProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				myTask.cancel(true);
			}
		});
		m_ProgressDialog.setMessage("Retrieving data ...");
		m_ProgressDialog.setTitle("Please wait...");
	}

	/**
	 * Maps the Login code to the next screen. 0 opens ConsignmentList; 2, 3, 4, 6, 7 and 8 open
	 * GenericWebView with a fixed message as its data; any other code opens
	 * ConsignmentInstruction. Codes 3 and 4 show the same text.
	 */
	public void PostBack(int result) {
		try {
			String title = AppData.clientConfiguration.getTitleBrowser();

			switch (result) {
			case 0:
				startActivity(new Intent(this, ConsignmentList.class));
				break;
			case 2:
				Intent intent2 = new Intent(this, GenericWebView.class);
				intent2.putExtra("title", title);
				intent2.putExtra("loadData", true);
				intent2.putExtra("data", "This Credit Union has opted out of the 'Sell Your Ride' Program.");
				startActivityForResult(intent2, 2);
				break;
			case 3:
				intent2 = new Intent(this, GenericWebView.class);
				intent2.putExtra("title", title);
				intent2.putExtra("loadData", true);
				intent2.putExtra("data", "Unable to login. Please go back and enter all the required information and press the Start button again.");
				startActivityForResult(intent2, 3);
				break;
			case 4:
				intent2 = new Intent(this, GenericWebView.class);
				intent2.putExtra("title", title);
				intent2.putExtra("loadData", true);
				intent2.putExtra("data", "Unable to login. Please go back and enter all the required information and press the Start button again.");
				startActivityForResult(intent2, 4);
				break;
			case 6:
				intent2 = new Intent(this, GenericWebView.class);
				intent2.putExtra("title", title);
				intent2.putExtra("loadData", true);
				intent2.putExtra("data", "The password provided does not match. Please go back and try it again.");
				startActivityForResult(intent2, 6);
				break;
			case 7:
				intent2 = new Intent(this, GenericWebView.class);
				intent2.putExtra("title", title);
				intent2.putExtra("loadData", true);
				intent2.putExtra("data", "The email provided does not exist. Please go back and try it again.");
				startActivityForResult(intent2, 6);
				break;
			case 8:
				intent2 = new Intent(this, GenericWebView.class);
				intent2.putExtra("title", title);
				intent2.putExtra("loadData", true);
				intent2.putExtra("data", "The email provided already taken. Please go back and enter another email.");
				startActivityForResult(intent2, 8);
				break;
			default:
				startActivity(new Intent(this, ConsignmentInstruction.class));
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Placed after the try, so the dialog is dismissed even when starting the next activity
		// throws.
		m_ProgressDialog.dismiss();

	}

	class MyTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the dialog is visible while the
			// login runs.
			m_ProgressDialog.show();
		}

		@Override
		protected void onPostExecute(Object result) {
			// The result is a boxed int that is parsed back to an int through its text form, e.g.
			// 4 becomes "4" and then 4.
			PostBack(Integer.parseInt("" + result));
		}

		@Override
		protected Object doInBackground(Void... params) {
			// 4 is reported as a failed login if the request throws
			int result = 4;
			try {
				// Only the existing-user flag and the password are passed; the other values were
				// stored on the user object before the task started.
				result = ConsignmentManager.Login(chkExistingUser.isChecked(), Common.GetEditTextValue(etPassword));
			} catch (Exception ex) {
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// PostBack will not run after a cancel, so the dialog is dismissed here.
			if (m_ProgressDialog.isShowing())
				m_ProgressDialog.dismiss();
		}

	}
}
