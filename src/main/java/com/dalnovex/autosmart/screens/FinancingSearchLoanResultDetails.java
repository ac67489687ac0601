/*
 * Shows one pre-approved loan in full, chosen by the "index" extra from the shared
 * FinanceManager.SearchedLoans array. activityLoad reads that index, fills the next-step text and
 * each detail field from the loan's JSON keys, and hides the three optional notice sections when
 * their text is empty. Any failure while reading the loan is shown and logged through Common, and
 * fields after the failing one are left unfilled. The drawer is wired afterwards either way, and
 * activityLoad runs on create and again on each new intent.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.util.Common;

public class FinancingSearchLoanResultDetails extends Activity implements SlidingDrawer.OnDrawerOpenListener,
		SlidingDrawer.OnDrawerCloseListener {

	private SlidingDrawer slidingDrawer;
	/**
	 * Holds this activity as the context for searchClickHandler and for error reporting. It is set
	 * at the start of activityLoad.
	 */
	private Activity activity;

	// =========================================================================
	// Activity entry point
	// =========================================================================
	/**
	 * Activity entry point
	 * **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screen_financing_loansearchresultdetail);
		customTitleBar("Pre-approval Details", customTitleSupported);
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

	public void searchClickHandler(View target) {
		// Relies on activity having been set by activityLoad, which runs in onCreate before any
		// click can arrive.
		startActivity(new Intent(activity, DealerSearch.class));
	}

	private void activityLoad() {

		activity = this;
		Bundle extras = getIntent().getExtras();
		// Without extras the first loan is shown. Bundle.getInt also yields 0 when the key is
		// absent.
		int index = 0;
		if (extras != null) {
			index = extras.getInt("index");
		}

		// next step
		TextView text = (TextView) findViewById(R.id.financingLoanDetailNextStep);
		// The resource is used as a format pattern with "<br>" as its argument. The result is
		// parsed as HTML so that argument renders as a line break.
		text.setText(Html.fromHtml(String.format(getApplicationContext().getResources().getString(R.string.FinancingLoanSearchNextStep),
				"<br>")));

		// load info
		try {
			// credit union
			text = (TextView) findViewById(R.id.financingLoanDetailCUName);
			// Each lookup throws an org.json exception if the index is outside the array or the
			// key is absent. Control then jumps to the catch, so the remaining fields stay as the
			// layout left them.
			text.setText(FinanceManager.SearchedLoans.getJSONObject(index).getString("LName"));

			// amount
			text = (TextView) findViewById(R.id.financingLoanDetailAmount);
			text.setText(FinanceManager.SearchedLoans.getJSONObject(index).getString("Amt"));

			// condition
			text = (TextView) findViewById(R.id.financingLoanDetailCondition);
			text.setText(FinanceManager.SearchedLoans.getJSONObject(index).getString("NewUsed"));

			// rate and terms
			text = (TextView) findViewById(R.id.financingLoanDetailRatesAndTerms);
			// The TAR value goes through FinanceManager.GetRateAndTerm, and its result is rendered
			// as HTML.
			text.setText(Html.fromHtml(FinanceManager.GetRateAndTerm(FinanceManager.SearchedLoans.getJSONObject(index).getString("TAR"))));

			// type
			text = (TextView) findViewById(R.id.financingLoanDetailType);
			// The raw AType value is shown only after mapping through FinanceManager.GetType.
			text.setText(FinanceManager.GetType(FinanceManager.SearchedLoans.getJSONObject(index).getString("AType")));

			// expiration date
			text = (TextView) findViewById(R.id.financingLoanDetailExpirationDate);
			text.setText(FinanceManager.SearchedLoans.getJSONObject(index).getString("ExpirationDate"));

			// InfoToApplicant
			TextView infoToApplicant = (TextView) findViewById(R.id.financingLoanDetailAdditionalInfoToApplicant);
			// An empty value hides the whole section. Otherwise the text is shown as HTML under a
			// bold heading, so any markup inside the value is interpreted.
			if (FinanceManager.SearchedLoans.getJSONObject(index).getString("InfoToApplicant").equals(""))
				infoToApplicant.setVisibility(View.GONE);
			else
				infoToApplicant.setText(Html.fromHtml(String.format(
						"<b>Additional Information To applicant:</b><br>%s", FinanceManager.SearchedLoans.getJSONObject(index).getString("InfoToApplicant"))));

			// NoticeToapplicant
			TextView noticeToApplicant = (TextView) findViewById(R.id.financingLoanDetailNoticeToApplicant);
			// Same rule as the additional information section: empty hides it, anything else is
			// rendered as HTML under its heading.
			if (FinanceManager.SearchedLoans.getJSONObject(index).getString("NoticeToApplicant").equals(""))
				noticeToApplicant.setVisibility(View.GONE);
			else
				noticeToApplicant.setText(Html.fromHtml(String.format(
						"<b>Notice To applicant:</b><br>%s", FinanceManager.SearchedLoans.getJSONObject(index).getString("NoticeToApplicant"))));

			// Stipulations
			TextView stipulations = (TextView) findViewById(R.id.financingLoanDetailStipulations);
			// Same empty-hides rule, applied to the stipulations text.
			if (FinanceManager.SearchedLoans.getJSONObject(index).getString("Stipulations").equals(""))
				stipulations.setVisibility(View.GONE);
			else
				stipulations.setText(Html.fromHtml(String.format("<b>Stipulations:</b><br>%s", FinanceManager.SearchedLoans.getJSONObject(index).getString("Stipulations"))));

		} catch (Exception ex) {
			// Reports the failure as a message and a log entry, then falls through to the drawer
			// setup below.
			Common.showAndLogMessage(activity, "activityLoad", (ex == null ? activity.getLocalClassName() : ex.toString()), true);
		}

		// Placed after the try block so the drawer still works when the loan could not be read.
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
		// Closes the drawer once the menu choice has been handled.
		slidingDrawer.close();
	}

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		// Returning true consumes the search key after Common handles it.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Routes the hard menu key to the drawer each time the options menu is prepared.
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

}
