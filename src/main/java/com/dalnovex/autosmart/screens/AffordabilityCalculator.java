/*
 * Estimates the most expensive vehicle a buyer can afford from a target monthly payment, interest
 * rate and loan term, plus cash paid up front. activityLoad binds the input fields, fills in
 * defaults and attaches listeners. calculateClickHandler validates the inputs, computes the amount
 * and stores it in vehicleAmount. toInventoryClickHandler then passes that amount to
 * InventoryManager's search criteria and opens the search results. Currency fields show formatting
 * while idle and raw digits while being edited, handled by the focus listener and by formatData on
 * each resume.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.InventoryManager;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;
import com.dalnovex.autosmart.util.ValidationHelper;

public class AffordabilityCalculator extends Activity implements
		SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {

	// Screen Stuff
	private SlidingDrawer slidingDrawer;
	/**
	 * Holds this activity for the Common message helpers called from the click handlers' catch
	 * blocks.
	 */
	private Activity activity;

	// UI Elements
	EditText downPaymentText;
	EditText monthlyPaymentText;
	EditText interestRateText;
	EditText loanTermText;
	EditText tradeInValueText;
	EditText cashRebateText;

	// Helpers
	InputMethodManager inputMgr;
	/**
	 * Stays null until a calculation succeeds. After that it holds the Double.toString text of the
	 * rounded-up total, for example "16972.0", which is what the inventory search receives.
	 */
	String vehicleAmount = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView. The returned flag tells
		// customTitleBar whether the custom title layout can be applied.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screen_affordability_calculator);

		// Set title bar custom for this project
		customTitleBar("Affordability Calculator", customTitleSupported);

		// Load activity
		activityLoad();

	}

	/**
	 * If the custom title feature was refused, nothing is changed and the default window title
	 * stays.
	 */
	public void customTitleBar(String title, boolean customTitleSupported) {
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
			TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent. Re-running activityLoad resets every
		// field to its default, so anything the user typed is lost.
		setIntent(intent);

		// Load activity
		activityLoad();
	}

	// Header Click Handlers
	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);

	}

	/**
	 * Must run after setContentView, because every findViewById here depends on the inflated
	 * layout.
	 */
	private void activityLoad() {
		activity = this;

		// Assign the UI elements to variables
		downPaymentText = (EditText) findViewById(R.id.downPayment);
		monthlyPaymentText = (EditText) findViewById(R.id.monthlyPayment);
		interestRateText = (EditText) findViewById(R.id.interestRate);
		loanTermText = (EditText) findViewById(R.id.loanTerm);
		tradeInValueText = (EditText) findViewById(R.id.valueOfTradeIn);
		cashRebateText = (EditText) findViewById(R.id.cashRebate);

		// Default some values
		downPaymentText.setText("2000");
		monthlyPaymentText.setText("300");
		interestRateText.setText("7.5");
		loanTermText.setText("60");
		tradeInValueText.setText("0");
		cashRebateText.setText("0");

		// The focus listener uses this to raise the soft keyboard and skips that step while it is
		// null.
		inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Only the currency fields get the formatting listener. Interest rate and loan term stay
		// plain and are later parsed without stripping.
		downPaymentText.setOnFocusChangeListener(onFocusChangeListenerCurrency);
		monthlyPaymentText
				.setOnFocusChangeListener(onFocusChangeListenerCurrency);
		tradeInValueText
				.setOnFocusChangeListener(onFocusChangeListenerCurrency);
		monthlyPaymentText
				.setOnFocusChangeListener(onFocusChangeListenerCurrency);
		cashRebateText
				.setOnFocusChangeListener(onFocusChangeListenerCurrency);

		slidingDrawer = ((SlidingDrawer) findViewById(R.id.slidingDrawer));
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);
	}

	public void onDrawerOpened() {
		Common.onDrawerOpened(this);
	}

	public void onDrawerClosed() {
		Common.onDrawerClosed(this);
	}

	// Dashboard click events
	public void dashboardClickHandler(View target) {
		Common.menuClick(target.getId(), this);

		// Closes the drawer after navigating so it is not still open when the user comes back.
		slidingDrawer.close();
	}

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		Common.menuHardKeyClick(slidingDrawer);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Set that we are not on this activity
		Common.activityOnStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Common.activityOnResume(this);
		// Runs on first display too, so the default values appear in currency format. formatData
		// strips any existing formatting before adding it again.
		formatData(false);
	}

	// -----------------------------
	// Calculate by the formula:
	// Assuming: Monthly Payment
	// X = ((1 - 1/(1+i)^n) / i) * monthly payment
	// I = monthly interest rate
	// N = total # of monthly payments
	// -----------------------------
	public void calculateClickHandler(View target) {

		// Any exception in here, such as a number that fails to parse, is reported through
		// showAndLogMessage instead of crashing the screen.
		try {
			TextView results = (TextView) findViewById(R.id.results);
			Button toInventory = (Button) findViewById(R.id.toInventoryButton);

			// Strings
			String errors = "";

			// Validate values
			if ((!ValidationHelper.editTextHasValue(monthlyPaymentText))
					|| (!ValidationHelper.isValidAmount(Common
							.GetEditTextValue(monthlyPaymentText)))) {
				// Each invalid field adds its name followed by ", ". The trailing separator is
				// removed when the message is built.
				errors += "Monthly Payment, ";
			}

			if ((!ValidationHelper.editTextHasValue(loanTermText))
					|| !(ValidationHelper.isValidNumber(Common
							.GetEditTextValue(loanTermText)))) {
				errors += "Loan Term, ";
			}

			if ((!ValidationHelper.editTextHasValue(interestRateText))
					|| ((!ValidationHelper
							.isValidInterestRate(Common
									.GetEditTextValue(interestRateText))))) {
				errors += "Interest Rate, ";
			}

			if (errors.length() > 0) {
				// The substring drops the final ", ". For example, "Monthly Payment, Loan Term, "
				// becomes "Monthly Payment, Loan Term".
				Common.showInvalidValuesMessage(activity,
						"Please correct the following field(s): "
								+ errors.substring(0, errors.length() - 2));
			} else {

				double x;

				// Variables for the calculations
				int downPayment = 0;
				int monthlyPayment = 0;
				float interestRate = 0;
				int loanTerm;
				int tradeInValue = 0;
				int cashRebate = 0;

				// Get values
				if (ValidationHelper.editTextHasValue(downPaymentText)) {
					downPayment = Integer.parseInt(FormatHelper.stripFormatting(Common.GetEditTextValue(downPaymentText)));
				}

				if (ValidationHelper.editTextHasValue(monthlyPaymentText)) {
					monthlyPayment = Integer.parseInt(FormatHelper.stripFormatting(Common.GetEditTextValue(monthlyPaymentText)));
				}

				if (ValidationHelper.editTextHasValue(interestRateText)) {
					// Read from the raw text without stripFormatting, and parsed as a float so
					// decimal rates are accepted.
					interestRate = Float.parseFloat(interestRateText.getText().toString());
				}

				// No has-value check is needed here, because the validation above already rejected
				// an empty loan term.
				loanTerm = Integer.parseInt(loanTermText.getText().toString());

				if (ValidationHelper.editTextHasValue(tradeInValueText)) {
					tradeInValue = Integer.parseInt(FormatHelper.stripFormatting(Common.GetEditTextValue(tradeInValueText)));
				}

				if (ValidationHelper.editTextHasValue(cashRebateText)) {
					cashRebate = Integer.parseInt(FormatHelper.stripFormatting(Common.GetEditTextValue(cashRebateText)));
				}

				// Trade-in value and rebate are treated as cash paid up front: they are added to
				// the down payment, not financed.
				int tmpDownPayment = downPayment + tradeInValue + cashRebate;

				// A zero rate would divide by zero, so fall back to a small rate
				interestRate = interestRate / 100;
				// After the multiply below, a rate of 0 ends up as 0.1, meaning 0.1 percent per
				// year.
				if (interestRate == 0)
					interestRate = 0.001f;
				interestRate = interestRate * 100;

				// Monthly growth factor: 1 + (r / 1200)
				double monthlyGrowthFactor = 1 + (interestRate / 1200);

				// These three steps compute 1 - (1+i)^-n. For 60 months at 1.00625: the power is
				// about 1.4533, its inverse about 0.6881, and the result about 0.3119.
				x = Math.pow(monthlyGrowthFactor, loanTerm);
				x = 1.0 / x;
				x = 1.0 - x;

				// Present value of the payments. For example, 300 * 0.3119 / 0.00625 is about
				// 14972 financed.
				double totalLoanAmount = (monthlyPayment * x)
						/ (interestRate / 1200);

				// Math.ceil rounds up to whole currency units. With 2000 down, about 16971.7
				// becomes "16972.0", which is then formatted for display.
				vehicleAmount = Double.toString(Math.ceil(tmpDownPayment
						+ totalLoanAmount));

				// Display result
				results.setText("You can afford a vehicle up to: "
						+ FormatHelper.addFormatting(vehicleAmount, AppData.CURRENCY_FORMAT));
				results.setVisibility(View.VISIBLE);

				// Make the to inventory button visible
				toInventory.setVisibility(View.VISIBLE);

			}

		} catch (Exception e) {
			Common.showAndLogMessage(activity, "calculateClickHandler",
					e == null ? activity.getLocalClassName() : e.toString(),
					false);
		}

	}

	public void toInventoryClickHandler(View target) {

		try {
			// When offline, the user only sees a toast and the search criteria are left untouched.
			if (!AppData.hasInternetConnecitvity) {
				Toast.makeText(
						this,
						AppCore.applicationContext.getResources().getString(
								R.string.no_internet_message),
						Toast.LENGTH_LONG).show();
			} else {

				// Clear out any existing inventory search info
				InventoryManager.resetSearchCriteriaToAll();

				// Assign amount for calculation
				InventoryManager.SearchCriteriaObject().setCalculatedAmount(
						vehicleAmount);

				// Open activity
				Intent i = new Intent(this, InventorySearchResults.class);
				startActivity(i);
			}
		} catch (Exception e) {
			Common.showAndLogMessage(activity, "toInventoryClickHandler",
					e == null ? activity.getLocalClassName() : e.toString(),
					false);
		}

	}

	View.OnFocusChangeListener onFocusChangeListenerCurrency = new View.OnFocusChangeListener() {

		public void onFocusChange(View v, boolean hasFocus) {
			EditText et = (EditText) v;
			// On focus, formatting is removed so the user edits plain digits.
			if (hasFocus) {
				FormatHelper.stripFormattingWithSelectionEditText(et);
				if (inputMgr != null) {
					inputMgr.showSoftInput(v, 0);
				}
			} else {
				// On losing focus, formatting is stripped first so currency formatting is always
				// applied to raw digits.
				FormatHelper.stripFormattingWithSelectionEditText(et);
				FormatHelper.addFormattingEditText(et, AppData.CURRENCY_FORMAT);
			}
		}
	};

	/**
	 * Passing true strips the formatting. Passing false strips it through a recursive call and
	 * then reapplies currency format. Exceptions are swallowed, so a bad value cannot break
	 * onResume.
	 */
	private void formatData(boolean removeFormat) {
		try {
			if (removeFormat) {
				FormatHelper.stripFormattingEditText(downPaymentText);
				FormatHelper.stripFormattingEditText(monthlyPaymentText);
				FormatHelper.stripFormattingEditText(tradeInValueText);
				FormatHelper.stripFormattingEditText(cashRebateText);
			} else {
				formatData(true);
				FormatHelper.addFormattingEditText(downPaymentText, AppData.CURRENCY_FORMAT);
				FormatHelper.addFormattingEditText(monthlyPaymentText, AppData.CURRENCY_FORMAT);
				FormatHelper.addFormattingEditText(tradeInValueText, AppData.CURRENCY_FORMAT);
				FormatHelper.addFormattingEditText(cashRebateText, AppData.CURRENCY_FORMAT);

			}
		} catch (Exception e) {
		}
	}
}
