/*
 * Computes a monthly loan payment from the calculator form and can open an inventory search using
 * the last calculated purchase price. activityLoad fills the form with defaults (price from the
 * vehicleAmount extra, otherwise 20000) and wires the focus listener; onResume and that listener
 * switch the five money fields between plain digits while edited and currency formatting
 * otherwise. calculateClickHandler validates the required fields, strips and parses all values and
 * applies the amortised payment formula. toInventoryClickHandler resets the shared
 * InventoryManager search criteria, stores the price as their calculated amount and opens
 * InventorySearchResults.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.Service;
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

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.InventoryManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;
import com.dalnovex.autosmart.util.ValidationHelper;

public class PaymentCalculator extends Activity implements SlidingDrawer.OnDrawerOpenListener,
		SlidingDrawer.OnDrawerCloseListener {

	EditText purchasePriceText;
	EditText cashRebateText;
	EditText tradeInValueText;
	EditText amountOwedText;
	EditText downPaymentText;
	EditText interestRateText;
	EditText loanTermText;
	private SlidingDrawer slidingDrawer;
	
	private Activity activity;
	/**
	 * Starts as the extra or the 20000 default and is overwritten with the parsed purchase price
	 * on each calculation; toInventoryClickHandler passes it to the search.
	 */
	String vehicleAmount = null;

	InputMethodManager inputMgr;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.screen_payment_calculator);
		customTitleBar("Payment Calculator", customTitleSupported);
		
		activityLoad();
	}
	
	public void customTitleBar(String title,boolean  customTitleSupported) {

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
		activityLoad();
	}
	
	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}

	// sets up default values and sets up the on focus listeners
	private void activityLoad() {
		
		activity = this;
		
		Bundle extras = getIntent().getExtras();

		purchasePriceText = (EditText) findViewById(R.id.purchasePrice);
		cashRebateText = (EditText) findViewById(R.id.cashRebate);
		tradeInValueText = (EditText) findViewById(R.id.valueOfTradeIn);
		amountOwedText = (EditText) findViewById(R.id.amountOwed);
		downPaymentText = (EditText) findViewById(R.id.downPayment);
		interestRateText = (EditText) findViewById(R.id.interestRate);
		loanTermText = (EditText) findViewById(R.id.loanTerm);
		
		if (extras != null) {
			vehicleAmount = extras.getString("vehicleAmount");
		} else {
			// Without extras the form falls back to a 20000 price, the value in plain digits;
			// onResume formats it.
			vehicleAmount = "20000";
		}

		purchasePriceText.setText(vehicleAmount);
		cashRebateText.setText("0");
		tradeInValueText.setText("0");
		amountOwedText.setText("0");
		// With all defaults the first calculation finances 20000 - 2000 = 18000 over 60 months at
		// 7.5 percent.
		downPaymentText.setText("2000");
		loanTermText.setText("60");
		interestRateText.setText("7.5");

		// input method manager used to show the soft keyboard
		inputMgr = (InputMethodManager) this
				.getSystemService(Service.INPUT_METHOD_SERVICE);

		// set up on focus handlers
		// -- we want to remove formatting when gaining focus
		// -- and we want to format when losing focus

		// set the handlers on focus
		this.purchasePriceText.setOnFocusChangeListener(onFocusChangeListenerCurrency);
		// Interest rate and loan term get no listener and are never currency formatted, so the
		// calculation parses their raw text.
		this.cashRebateText.setOnFocusChangeListener(onFocusChangeListenerCurrency);
		this.tradeInValueText.setOnFocusChangeListener(onFocusChangeListenerCurrency);
		this.amountOwedText.setOnFocusChangeListener(onFocusChangeListenerCurrency);
		this.downPaymentText.setOnFocusChangeListener(onFocusChangeListenerCurrency);
		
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
		slidingDrawer.close();
	}
	
	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the options menu is prepared, handing the drawer to
		// Common.menuHardKeyClick; this screen adds no menu items of its own.
		Common.menuHardKeyClick(this.slidingDrawer);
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
		// Runs on every resume, including the first, so the default values appear in currency
		// format.
		formatData(false); // add formatting and catch exceptions
	}

		
	// strips currency formatting on focus and re-applies it when focus is lost
	View.OnFocusChangeListener onFocusChangeListenerCurrency = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {

			// The listener is only attached to EditText fields, which makes this cast hold.
			EditText et = (EditText) v;

			// --- set up focus

			if (hasFocus) {

				// strip formatting and show the soft keyboard
				FormatHelper.stripFormattingWithSelectionEditText(et);

				if (inputMgr != null) {
					inputMgr.showSoftInput(v, 0);
				}
			} else {

				// --- lose focus (re-apply formatting)

				FormatHelper.stripFormattingWithSelectionEditText(et);
				// The strip just before this keeps a value that already carries formatting from
				// being formatted twice.
				FormatHelper.addFormattingEditText(et, AppData.CURRENCY_FORMAT);

			}
		}
	};
	
	public void calculateClickHandler(View target) {

		try {
			TextView results = (TextView) findViewById(R.id.results);
			Button toInventory = (Button) findViewById(R.id.toInventoryButton);

			// error handling
			String errors = "";

			// validate purchase price
			if (!ValidationHelper.editTextHasValue(purchasePriceText)
					|| !ValidationHelper.isValidAmount(Common
							.GetEditTextValue(purchasePriceText)))
				errors += "Purchase Price, ";

			// validate loan term
			if (!ValidationHelper.editTextHasValue(loanTermText)
					|| !ValidationHelper.isValidNumber(Common
							.GetEditTextValue(loanTermText)))
				errors += "Loan Term, ";
			
			// validate interest rate
			if (!ValidationHelper.editTextHasValue(interestRateText)
					|| !ValidationHelper.isValidInterestRate(Common
							.GetEditTextValue(interestRateText)))
				errors += "Interest Rate, ";

			// if any form errors exist - show error message
			if (errors.length() > 0) {

				// The substring drops the trailing comma and space, e.g. "Purchase Price, Loan
				// Term, " becomes "Purchase Price, Loan Term".
				Common.showInvalidValuesMessage(activity, "Please correct the following field(s): "
						+ errors.substring(0, errors.length() - 2));
			} else {

				// default values
				int cashRebate = 0, tradeInValue = 0, amountOwed = 0, downPayment = 0;
				float interestRate = 0.001f; // small rate to prevent div by zero

				// Money fields are stripped of formatting and parsed as whole numbers; text that
				// parseInt cannot read lands in the catch below and is reported, while empty
				// optional fields stay 0.
				int purchasePrice = Integer
						.parseInt(FormatHelper.stripFormatting(Common
								.GetEditTextValue(purchasePriceText)));

				if (ValidationHelper.editTextHasValue(cashRebateText)) {
					cashRebate = Integer
							.parseInt(FormatHelper
									.stripFormatting(Common.GetEditTextValue(cashRebateText)));
				}

				if (ValidationHelper.editTextHasValue(tradeInValueText)) {
					tradeInValue = Integer
							.parseInt(FormatHelper
									.stripFormatting(Common.GetEditTextValue(tradeInValueText)));
				}

				if (ValidationHelper.editTextHasValue(amountOwedText)) {
					amountOwed = Integer
							.parseInt(FormatHelper
									.stripFormatting(Common.GetEditTextValue(amountOwedText)));
				}

				if (ValidationHelper.editTextHasValue(downPaymentText)) {
					downPayment = Integer
							.parseInt(FormatHelper
									.stripFormatting(Common.GetEditTextValue(downPaymentText)));
				}

				if (ValidationHelper.editTextHasValue(interestRateText)) {
					// Rate and term are parsed from the raw text with no stripping, since they are
					// never formatted.
					interestRate = Float
							.parseFloat(interestRateText.getText().toString());
				}

				int loanTerm = Integer.parseInt(loanTermText.getText()
						.toString());

				// Remembered so the inventory button uses the price from this calculation.
				vehicleAmount = Integer.toString(purchasePrice);

				double monthlyPayment = 0.0;

				interestRate = interestRate / 100;

				// With the defaults: 20000 - 0 - 2000 - 0 + 0 = 18000; if rebate, down payment and
				// trade-in exceed price plus amount owed, this and the payment are negative.
				double tmpTotalLoanAmount = purchasePrice - cashRebate
						- downPayment - tradeInValue + amountOwed;

				interestRate = interestRate * 100;
				
				// avoids division by 0 in the payment calculation
				if (interestRate == 0)
					interestRate = .001f;

				// loan term is in months, the annual rate in percent
				double oneplusi = 1 + (interestRate / 1200); // 1 plus interest per month
																			
				// Worked example: 7.5 / 1200 = 0.00625 per month, and 1.00625 raised to the 60th
				// power is about 1.4533.
				double pwr = Math.pow(oneplusi, loanTerm);
				pwr = 1.0 / pwr; // (1 + i)^-n

				// Continuing: 1 - 1/1.4533 is about 0.3119, the denominator of the payment
				// formula.
				pwr = 1.0 - pwr;

				monthlyPayment = Math.ceil((interestRate / 1200) * tmpTotalLoanAmount / pwr);
				
				// Double.toString yields text such as "361.0", which is then handed to the
				// currency formatter.
				String calculatedAmount = Double.toString(monthlyPayment);
				
				results.setText("Your monthly payment would be: "
						+ FormatHelper.addFormatting(calculatedAmount, AppData.CURRENCY_FORMAT));
				results.setVisibility(View.VISIBLE);
				// The inventory button only becomes visible after a calculation that reached this
				// point.
				toInventory.setVisibility(View.VISIBLE);

			}
		} catch (Exception ex) {
			Common.showAndLogMessage(activity, "submitClickHandler",
					ex==null?activity.getLocalClassName():ex.toString(), true);
		}
	}
	
	public void toInventoryClickHandler(View target) {
		try {
			// The results screen then searches with these criteria, itself setting only page 1 and
			// order id 5.
			InventoryManager.resetSearchCriteriaToAll();
			InventoryManager.SearchCriteriaObject().setCalculatedAmount(
					vehicleAmount);

			Intent i = new Intent(this, InventorySearchResults.class);
			startActivity(i);

		} catch (Exception ex) {
			Common.showAndLogMessage(activity, "toInventoryClickHandler",
					ex==null?activity.getLocalClassName():ex.toString(), true);
		}
	}

	// set removeFormat to true to remove formatting or false to add formatting
	private void formatData(boolean removeFormat) {
		try {
			// The false branch first calls this method with true, so text that is already
			// formatted is stripped before formatting is added again.
			if (removeFormat) {
				FormatHelper.stripFormattingEditText(purchasePriceText);
				FormatHelper.stripFormattingEditText(cashRebateText);
				FormatHelper.stripFormattingEditText(tradeInValueText);
				FormatHelper.stripFormattingEditText(amountOwedText);
				FormatHelper.stripFormattingEditText(downPaymentText);
			} else {
				formatData(true);
				FormatHelper.addFormattingEditText(purchasePriceText,
						AppData.CURRENCY_FORMAT);
				FormatHelper.addFormattingEditText(cashRebateText,
						AppData.CURRENCY_FORMAT);
				FormatHelper.addFormattingEditText(tradeInValueText,
						AppData.CURRENCY_FORMAT);
				FormatHelper.addFormattingEditText(amountOwedText,
						AppData.CURRENCY_FORMAT);
				FormatHelper.addFormattingEditText(downPaymentText,
						AppData.CURRENCY_FORMAT);
			}
		} catch (Exception ex) {
			// formatting errors are ignored
		}

	}
	
}
