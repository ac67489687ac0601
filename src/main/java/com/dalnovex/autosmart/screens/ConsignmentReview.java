/*
 * Shows a read-only summary of the consignment held in the shared static
 * ConsignmentManager.ConsignmentObject and lets the user submit it. onCreate and onNewIntent both
 * call activityLoad, which fills every view from that object and wires the sliding drawer menu.
 * Submitting goes through buttonHandler, then MyTask, which shows a progress dialog, runs
 * ConsignmentManager.Submit off the UI thread and hands the boolean to PostBack. PostBack opens a
 * web view with a success or failure message under AppData.REQUESTCODE_CONSIGNMENT. When that
 * screen returns data, onActivityResult passes its "selections" back to this screen's caller with
 * result code 200 and finishes.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.ConsignmentManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;
import com.dalnovex.autosmart.util.ImageHelper;

public class ConsignmentReview extends Activity implements
		OnDrawerOpenListener, OnDrawerCloseListener {

	/**
	 * Assigned only in activityLoad, so dashboardClickHandler and onPrepareOptionsMenu depend on
	 * activityLoad having run first.
	 */
	private SlidingDrawer slidingDrawer;
	/**
	 * Created by ShowProgress when MyTask starts and dismissed at the end of PostBack.
	 */
	private ProgressDialog m_ProgressDialog = null;

	/**
	 * Shown only for a consignment whose vehicle id is "0"; the submit check reads its visibility
	 * as well as its checked state.
	 */
	CheckBox accept;
	TextView photoCount;
	RelativeLayout photoRow;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, and its result tells
		// customTitleBar whether the custom title layout may be set.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screen_consignment_review);
		customTitleBar("Review Posting", customTitleSupported);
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

	/**
	 * setIntent makes getIntent return the newest intent, and activityLoad runs again so the views
	 * match the current state of the shared consignment.
	 */
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		activityLoad();
	}

	// Header Logo click event
	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}

	private void activityLoad() {
		try {
			accept = (CheckBox) findViewById(R.id.accept);
			TextView terms = (TextView) findViewById(R.id.termsAndConditions);

			// For a vehicle id of "0" the acceptance checkbox is shown; any other id hides it. The
			// terms link then takes the same visibility.
			if (ConsignmentManager.ConsignmentObject.getVehicleId().equals("0")) {
				accept.setVisibility(View.VISIBLE);
			} else {
				accept.setVisibility(View.GONE);
			}

			terms.setVisibility(accept.getVisibility());

			((TextView) findViewById(R.id.yearMakeModel))
					.setText(ConsignmentManager.ConsignmentObject.getYear()
							+ " "
							+ Common.SelectedValues(
									AppData.TYPE_MAKES,
									ConsignmentManager.ConsignmentObject
											.getMake())
							+ " "
							+ Common.SelectedValues(
									AppData.TYPE_MODELS,
									ConsignmentManager.ConsignmentObject
											.getModel()));

			photoCount = (TextView) findViewById(R.id.photoCount);
			photoRow = (RelativeLayout) findViewById(R.id.photoRow);

			// The thumbnail comes from the first photo only. With 0 photos the image is left
			// unset, the row is disabled and the count below reads "0 Photos".
			if (ConsignmentManager.ConsignmentObject.getPhotos().size() > 0) {
				((ImageView) findViewById(R.id.photo))
						.setImageBitmap(ImageHelper.scaleFile(
								ConsignmentManager.ConsignmentObject.getPhotos()
										.get(0).getImage(), AppData.IMAGEREQUIREDSIZE_THUMB));

				photoRow.setEnabled(true);
			} else {
				photoRow.setEnabled(false);
			}
			photoCount.setText(ConsignmentManager.ConsignmentObject.getPhotos()
					.size() + " Photos");

			((TextView) findViewById(R.id.priceAndMileage))
					.setText(FormatHelper.addFormatting(
							ConsignmentManager.ConsignmentObject
									.getAskingPrice(),
							AppData.CURRENCY_FORMAT)
							+ " |"
							+ FormatHelper.addFormatting(
									ConsignmentManager.ConsignmentObject
											.getMileage(),
									AppData.NUMBER_FORMAT)
							+ " miles");

			// Coded fields are turned into display text through Common.SelectedValues with the
			// matching lookup type. Exterior color, interior color and VIN are shown as stored.
			Common.buildVehicleDetailItems(
					(TextView) findViewById(R.id.bodyStyle),
					"Body Style: "
							+ Common.SelectedValues(
									AppData.TYPE_CONSIGNMENTBODYTYPE,
									ConsignmentManager.ConsignmentObject
											.getBodyStyle()));

			Common.buildVehicleDetailItems(
					(TextView) findViewById(R.id.transType),
					"Trans: "
							+ Common.SelectedValues(
									AppData.TYPE_TRANSMISSIONTYPE,
									ConsignmentManager.ConsignmentObject
											.getTransmission()));

			Common.buildVehicleDetailItems(
					(TextView) findViewById(R.id.engine),
					"Engine: "
							+ Common.SelectedValues(AppData.TYPE_CYLINDERTYPE,
									ConsignmentManager.ConsignmentObject
											.getEngine()));

			Common.buildVehicleDetailItems(
					(TextView) findViewById(R.id.doors),
					"Doors: "
							+ Common.SelectedValues(AppData.TYPE_EXTERIORTYPE,
									ConsignmentManager.ConsignmentObject
											.getDoors()));

			Common.buildVehicleDetailItems((TextView) findViewById(R.id.color),
					"Color: "
							+ ConsignmentManager.ConsignmentObject
									.getExteriorColor());

			Common.buildVehicleDetailItems(
					(TextView) findViewById(R.id.driveType),
					"Drive Type: "
							+ Common.SelectedValues(AppData.TYPE_DRIVETYPE,
									ConsignmentManager.ConsignmentObject
											.getDriveType()));

			Common.buildVehicleDetailItems(
					(TextView) findViewById(R.id.interior),
					"Interior: "
							+ ConsignmentManager.ConsignmentObject
									.getInteriorColor());

			// Stock number, condition and monthly payment are fixed texts, not read from the
			// consignment.
			Common.buildVehicleDetailItems((TextView) findViewById(R.id.stockNum),
					"Stock #: N/A");

			Common.buildVehicleDetailItems((TextView) findViewById(R.id.vin),
					"VIN: "
							+ ConsignmentManager.ConsignmentObject
									.getVin());

			Common.buildVehicleDetailItems(
					(TextView) findViewById(R.id.condition), "Condition: Used");

			Common.buildVehicleDetailItems(
					(TextView) findViewById(R.id.monthlyPayment),
					"Monthly Payment: N/A");

		} catch (Exception e) {
			// Any exception while filling the views shows a general error, and views not yet
			// reached keep their layout defaults.
			Common.showGeneralErrorMessage(this);
		}

		// Outside the try block, so the drawer listeners are registered even when filling the
		// views failed.
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);
	}

	public void onDrawerOpened() {
		Common.onDrawerOpened(this);
	}

	public void onDrawerClosed() {
		Common.onDrawerClosed(this);
	}

	// Header, footer menu click event
	public void dashboardClickHandler(View target) {
		Common.menuClick(target.getId(), this);
		// Closes the drawer after the menu action so it is not left open over the next screen.
		slidingDrawer.close();
	}

	/**
	 * Overridden to capture the search button.
	 */
	@Override
	public boolean onSearchRequested() {
		// Returning true consumes the search key, so the platform's own search does not start.
		Common.searchClick(this);
		return true;
	}

	// Hard Key(Menu) handler
	public boolean onPrepareOptionsMenu(Menu menu) {
		Common.menuHardKeyClick(slidingDrawer);

		// we want to perform the default action as well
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

	/**
	 * Opens the photo screen without its menu, using request code 0.
	 */
	public void photoClickHandler(View target) {
		Intent i = new Intent(this, ConsignmentPhoto.class);
		i.putExtra("showMenu", false);
		startActivityForResult(i, 0);
	}

	public void buttonHandler(View target) {
		switch (target.getId()) {
		case R.id.commentButton:
			// Sends the current comments into the web view as data, under request code 1.
			Intent i = new Intent(this, GenericWebView.class);
			i.putExtra("title", "Add Comment");
			i.putExtra("loadData", true);
			i.putExtra("data", ConsignmentManager.ConsignmentObject.getComments());

			startActivityForResult(i, 1);
			break;
		case R.id.termsAndConditions:
			i = new Intent(this, GenericWebView.class);
			i.putExtra("title", "Terms and Conditions");
			i.putExtra("url",
					"http://www.dealer-portal.example/WAP/Terms.aspx");
			startActivity(i);
			break;
		case R.id.submitButton:
			// Submission is blocked only while the checkbox is visible and unchecked. Hidden
			// checkbox (vehicle id not "0") means no acceptance is needed.
			if (accept.getVisibility() == View.VISIBLE && !accept.isChecked()) {
				Common.showAlertMessage(this,
						"Accept terms and conditions",
						"Please read and accept the terms and conditions");
				return;
			}

			// The task starts only when AppData.hasInternetConnecitvity is set; otherwise a
			// no-internet message is shown and nothing is sent.
			if (AppData.hasInternetConnecitvity) {
				new MyTask().execute();
			} else
				Common.showNoInternetMesssage(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
	    super.onActivityResult(requestCode, resultCode, data); 

	    // Only results for AppData.REQUESTCODE_CONSIGNMENT that carry an intent end this screen;
	    // other request codes are ignored here.
	    if( requestCode == AppData.REQUESTCODE_CONSIGNMENT ) 
	    { 
	      if ( data != null ) 
	      { 
	        Bundle extras = data.getExtras(); 
	        
	        // Stays "" when there are no extras; with extras but no "selections" key, getString
	        // yields null and that null is passed on.
	        String selections = "";

			if (extras != null) {
				selections = extras.getString("selections");
			}
			
			Intent i = new Intent();
			i.putExtra("selections", selections);
			// Result code 200 together with the forwarded selections goes to whichever screen
			// started this one.
			ConsignmentReview.this.setResult(200, i);

			// Close the activity
			ConsignmentReview.this.finish();	        
	      } 
	    } 
	}	
	
	protected void ShowProgress() {
		m_ProgressDialog = ProgressDialog.show(this, "Please wait...",
				"Saving your data ...", true);
	}

	/**
	 * Runs on the UI thread from MyTask.onPostExecute. true picks the success text and "Success";
	 * false picks the failure text and "Fail".
	 */
	public void PostBack(boolean response) {

		try
		{
			Intent i = new Intent(this, GenericWebView.class);
			i.putExtra("title", AppData.clientConfiguration.getTitleBrowser());
			i.putExtra("loadData", true);
			i.putExtra(
					"data",
					(response ? getApplicationContext().getResources().getString(R.string.ConsignmentAfterSuccessPost) :
						getApplicationContext().getResources().getString(R.string.ConsignmentAfterFailPost)));
			i.putExtra("backScreenData", (response ? "Success" : "Fail"));
			i.putExtra("backScreenId", 1);
			startActivityForResult(i, AppData.REQUESTCODE_CONSIGNMENT);		
		}catch(Exception e)
		{
			Common.showGeneralErrorMessage(this);
		}
		// Placed after the try/catch so the dialog is dismissed whether or not starting the web
		// view threw.
		m_ProgressDialog.dismiss();		
	}	
	

	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs on a
	 * worker thread.
	 */
	class MyTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			ShowProgress();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			PostBack(result);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b;
			try
			{
				b = ConsignmentManager.Submit();	
			}catch(Exception e)
			{
				// Any exception from Submit is reported as false, so the user sees the failure
				// message instead of a crash.
				b = false;
			}
			return b;
		}
	}	
}
