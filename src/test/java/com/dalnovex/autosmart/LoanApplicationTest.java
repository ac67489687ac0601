/*
 * Drives one loan application from the dashboard to the lender's decision, checking each screen
 * along the way. Picking a lender first shows that an inactive lender and a members-only lender
 * stop at a web page. Once the member box is checked, Begin opens the section home instead. The
 * test then fills the five sections in list order, and the review button appears only after all of
 * them pass. The private helpers share one pattern: a started screen is opened with TestApp.next,
 * and its result is handed back by hand, because the test runner does not deliver results between
 * activities.
 */
package com.dalnovex.autosmart;

import static com.dalnovex.autosmart.TestApp.text;
import static com.dalnovex.autosmart.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dalnovex.autosmart.screens.Dashboard;
import com.dalnovex.autosmart.screens.Financing;
import com.dalnovex.autosmart.screens.FinancingApplyLoan;
import com.dalnovex.autosmart.screens.FinancingApplyLoanAddress;
import com.dalnovex.autosmart.screens.FinancingApplyLoanDisclosures;
import com.dalnovex.autosmart.screens.FinancingApplyLoanEmployment;
import com.dalnovex.autosmart.screens.FinancingApplyLoanHome;
import com.dalnovex.autosmart.screens.FinancingApplyLoanLoan;
import com.dalnovex.autosmart.screens.FinancingApplyLoanPersonal;
import com.dalnovex.autosmart.screens.FinancingApplyLoanReview;
import com.dalnovex.autosmart.screens.GenericCheckList;
import com.dalnovex.autosmart.screens.GenericCheckListSearch;
import com.dalnovex.autosmart.screens.GenericWebView;
import com.dalnovex.autosmart.util.AppCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoanApplicationTest {
	@Test
	public void applicationFilledThroughTheSectionsIsSubmittedAndDecided() throws Exception {
		Dashboard dashboard = TestApp.start();
		dashboard.findViewById(R.id.financing).performClick();
		Financing financing = TestApp.next(dashboard, Financing.class);
		financing.findViewById(R.id.applyButton).performClick();
		FinancingApplyLoan apply = TestApp.next(financing, FinancingApplyLoan.class);

		pick(apply, R.id.financingApplyPickCU, GenericCheckListSearch.class, 1);
		assertEquals("Golden State Federal Credit Union", text(apply, R.id.financingApplyPickCU));
		apply.findViewById(R.id.financingApplyBegin).performClick();
		// The page text comes from the HTML that GenericWebView loaded with loadDataWithBaseURL,
		// read back by page().
		assertTrue(page(TestApp.next(apply, GenericWebView.class)).contains("no longer takes auto loan applications"));
		// the inactive lender leaves the list of credit unions taking applications
		assertEquals("0", TestApp.sql("select LiveInSA from CreditUnion where CreditUnionId = 3"));

		pick(apply, R.id.financingApplyPickCU, GenericCheckListSearch.class, 2);
		assertEquals("Pomona Valley Teachers Credit Union", text(apply, R.id.financingApplyPickCU));
		apply.findViewById(R.id.financingApplyBegin).performClick();
		assertTrue(page(TestApp.next(apply, GenericWebView.class)).contains("<b>members only</b>"));

		// The inactive lender has left the list, so row 1 now names a different credit union. With
		// isMember checked, Begin opens the section home rather than a web page.
		pick(apply, R.id.financingApplyPickCU, GenericCheckListSearch.class, 1);
		((CheckBox) apply.findViewById(R.id.isMember)).setChecked(true);
		apply.findViewById(R.id.financingApplyBegin).performClick();
		FinancingApplyLoanHome home = TestApp.next(apply, FinancingApplyLoanHome.class);
		// The review button stays hidden until every section has been completed; it turns visible
		// only after the fifth section is done.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.reviewButton).getVisibility());

		FinancingApplyLoanPersonal personal = section(home, 0, FinancingApplyLoanPersonal.class);
		type(personal, R.id.applyPersonalEmail, "john.smith@example");
		type(personal, R.id.applyPersonalFirstName, "John");
		type(personal, R.id.applyPersonalLastName, "Smith");
		type(personal, R.id.applyPersonalSSN, "123-45-6789");
		type(personal, R.id.applyPersonalPhoneNumber, "909-555-1234");
		type(personal, R.id.applyPersonalAccountNumber, "77001");
		personal.findViewById(R.id.applyPersonalDOB).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 3 is April; the stored birth date checked
		// further down reads 4-7-1980.
		date.updateDate(1980, 3, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pick(personal, R.id.martialStatusButton, GenericCheckList.class, 0);
		// The address lacks a top-level domain, so the alert names Email and the section stays
		// open; back() is not called in that case.
		done(home, personal, "Please correct the following field(s): Email");
		type(personal, R.id.applyPersonalEmail, "john.smith@example.com");
		done(home, personal, null);

		FinancingApplyLoanAddress address = section(home, 1, FinancingApplyLoanAddress.class);
		type(address, R.id.applyAddressStreet, "12 Main St");
		type(address, R.id.applyAddressCity, "Ontario");
		pick(address, R.id.stateButton, GenericCheckList.class, 4);
		// A four-digit zip is rejected the same way and becomes valid with five digits.
		type(address, R.id.applyAddressZip, "9176");
		pick(address, R.id.housingTypeButton, GenericCheckList.class, 0);
		type(address, R.id.applyAddressMonthlyPayment, "1200");
		type(address, R.id.applyAddressTARYear, "3");
		done(home, address, "Please correct the following field(s): Zip Code");
		type(address, R.id.applyAddressZip, "91761");
		done(home, address, null);

		FinancingApplyLoanLoan loan = section(home, 2, FinancingApplyLoanLoan.class);
		loan.findViewById(R.id.vehicleConditionButton).performClick();
		ListActivity conditions = TestApp.next(loan, GenericCheckList.class);
		// The loan screen is recreated while the condition list is open, so the new instance is
		// the one that must receive the list's result; the old reference is replaced.
		loan = TestApp.rotate(loan); // turned while the list is open
		TestApp.clickRow(conditions.getListView(), 1);
		back(loan, conditions);
		// Rows are positions in the picker list; the review later shows row 3 of the term list as
		// 60 months.
		pick(loan, R.id.vehicleYearButton, GenericCheckList.class, 5);
		pick(loan, R.id.termButton, GenericCheckList.class, 3);
		type(loan, R.id.applyLoanRequestedAmount, "20000");
		done(home, loan, null);

		FinancingApplyLoanEmployment employment = section(home, 3, FinancingApplyLoanEmployment.class);
		type(employment, R.id.employedEmployer, "Acme Tools");
		type(employment, R.id.employedPosition, "Machinist");
		type(employment, R.id.employedGrossIncome, "5000");
		pick(employment, R.id.employedFrequencyButton, GenericCheckList.class, 3);
		type(employment, R.id.employedWorkPhone, "9095550000");
		type(employment, R.id.employedYears, "4");
		done(home, employment, null);

		FinancingApplyLoanDisclosures disclosures = section(home, 4, FinancingApplyLoanDisclosures.class);
		((CheckBox) disclosures.findViewById(R.id.accept)).setChecked(true);
		done(home, disclosures, null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.reviewButton).getVisibility());

		home.findViewById(R.id.reviewButton).performClick();
		FinancingApplyLoanReview review = TestApp.next(home, FinancingApplyLoanReview.class);
		// State row 4 shows up on review as CA, joined with the typed city and the corrected zip.
		assertEquals("Ontario, CA 91761", text(review, R.id.addressCityStateZip));
		// The requested 20000 is formatted with a dollar sign and a thousands separator.
		assertEquals("Costing up to $20,000 for 60 months", text(review, R.id.loanInfo));
		review.findViewById(R.id.financingApplySubmit).performClick();
		GenericWebView decision = TestApp.next(review, GenericWebView.class);
		assertTrue(page(decision).contains("Application received"));
		// The service log records the submission, so this checks that the request actually left
		// the app with the typed names.
		assertTrue(TestApp.service.log().contains("SubmitApp LenderCode=IECU FName=John LName=Smith result=success"));
		Cursor c = AppCore.AutoSMARTDatabase.rawQuery("select DateOfBirth, Street from Applicant", null);
		c.moveToFirst();
		// Both columns are joined so one assert checks the picked date and the typed street
		// together.
		assertEquals("4-7-1980|12 Main St", c.getString(0) + "|" + c.getString(1));
		c.close();
		// Back on the decision page finishes it, and the results are then passed up the chain
		// until home starts Financing again.
		decision.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		back(review, decision);
		back(home, review);
		TestApp.next(home, Financing.class);
	}

	/**
	 * Clicks a section row on the home list and returns the section screen it starts; row is the
	 * list position, 0 to 4 in this test.
	 */
	private static <T extends Activity> T section(FinancingApplyLoanHome home, int row, Class<T> type) {
		TestApp.clickRow(home.getListView(), row);
		return TestApp.next(home, type);
	}

	/**
	 * Opens a picker list from button, clicks row, and returns the list's result to screen; back()
	 * fails if the picker did not finish itself on the click.
	 */
	private static void pick(Activity screen, int button, Class<? extends ListActivity> list, int row) {
		screen.findViewById(button).performClick();
		ListActivity picker = TestApp.next(screen, list);
		TestApp.clickRow(picker.getListView(), row);
		back(screen, picker);
	}

	/**
	 * With error set, it asserts that the latest alert carries that message and leaves the section
	 * open. With null, the section must have finished, and its result goes to home.
	 */
	private static void done(Activity home, Activity section, String error) {
		section.findViewById(R.id.home).performClick();
		if (error != null)
			assertEquals(error, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		else
			back(home, section);
	}

	/**
	 * Unlike TestApp.back this presses no key; it asserts from already finished, then feeds its
	 * result code and intent to to.
	 */
	private static void back(Activity to, Activity from) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static String page(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}
}
