/*
 * Searches for loan pre-approvals by name and SSN and checks each outcome. A missing field raises
 * an alert. A match lists approvals whose details screen shows the lender, type and rates. No
 * match opens a screen of next steps, and its first action changes once a credit union is set. The
 * search helper fills the three fields and waits for a screen to start only when a first name was
 * given.
 */
package com.dalnovex.autosmart;

import static com.dalnovex.autosmart.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.screens.Dashboard;
import com.dalnovex.autosmart.screens.DealerSearch;
import com.dalnovex.autosmart.screens.Financing;
import com.dalnovex.autosmart.screens.FinancingSearchLoan;
import com.dalnovex.autosmart.screens.FinancingSearchLoanNoResult;
import com.dalnovex.autosmart.screens.FinancingSearchLoanResult;
import com.dalnovex.autosmart.screens.FinancingSearchLoanResultDetails;
import com.dalnovex.autosmart.screens.GenericCheckListSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoanSearchTest {
	@Test
	public void approvalsAreListedAndOpenedAndNoneOffersTheNextSteps() throws Exception {
		Dashboard dashboard = TestApp.start();
		dashboard.findViewById(R.id.financing).performClick();
		Financing financing = TestApp.next(dashboard, Financing.class);
		financing.findViewById(R.id.searchButton).performClick();
		FinancingSearchLoan search = TestApp.next(financing, FinancingSearchLoan.class);

		// An empty first name starts no screen, so the helper does not wait and the
		// required-fields alert is read at once.
		search(search, "", "Smith", "1234");
		assertEquals("Please fill in all the required fields.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		search(search, "John", "Smith", "1234");
		FinancingSearchLoanResult result = TestApp.next(search, FinancingSearchLoanResult.class);
		assertEquals("Congratulations John the following pre-approval(s) were found:", text(result, R.id.textHeader));
		// Two pre-approvals are found; row 1 opens the second one.
		assertEquals(2, result.getListView().getCount());
		TestApp.clickRow(result.getListView(), 1);
		FinancingSearchLoanResultDetails details = TestApp.next(result, FinancingSearchLoanResultDetails.class);
		assertEquals("Pomona Valley Teachers Credit Union", text(details, R.id.financingLoanDetailCUName));
		assertEquals("SMARTApproval", text(details, R.id.financingLoanDetailType));
		// Only the start of the rates text is compared, and each term sits on its own line.
		assertTrue(text(details, R.id.financingLoanDetailRatesAndTerms).startsWith("48 months @ 4.25% \n60 months @ 4.75%"));
		// This approval carries no stipulations, so that view is gone while the notice to
		// applicant is shown.
		assertEquals(View.GONE, details.findViewById(R.id.financingLoanDetailStipulations).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.financingLoanDetailNoticeToApplicant).getVisibility());

		// The user's zip is set before the search so the no-result log line carries it.
		CommonManager.UserObject().setZip("91761");
		search(search, "Jane", "Doe", "9999");
		FinancingSearchLoanNoResult none = TestApp.next(search, FinancingSearchLoanNoResult.class);
		assertTrue(TestApp.service.log().contains("LogDirectClick directClickLogItemId=12 zipCode=91761 clickInfo=No Finance Results:cu_id=0"));
		ListView actions = (ListView) none.findViewById(android.R.id.list);
		// Without a credit union set, the first action offers to set one.
		assertEquals("Set Credit Union", row(actions, 0));
		TestApp.clickRow(actions, 0);
		GenericCheckListSearch picker = TestApp.next(none, GenericCheckListSearch.class);
		// Row 3 of the picker is the union whose id is 1, as the following assert shows.
		TestApp.clickRow(picker.getListView(), 3);
		// The picker's result is delivered to the no-result screen directly, which then rebuilds
		// its actions.
		shadowOf(none).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(1, CommonManager.UserObject().getCreditUnionId());
		// The same row position now offers dealer search, because a credit union is set.
		assertEquals("Find a Dealer Near You", row(actions, 0));
		TestApp.clickRow(actions, 0);
		TestApp.next(none, DealerSearch.class);
	}

	private static void search(FinancingSearchLoan screen, String first, String last, String ssn) {
		TestApp.type(screen, R.id.loanSearchFirstName, first);
		TestApp.type(screen, R.id.loanSearchLastName, last);
		TestApp.type(screen, R.id.loanSearchSSN, ssn);
		screen.findViewById(R.id.loanSearchButton).performClick();
		// The search finishes in the background, so the helper idles the main looper until a
		// screen has started; an empty first name is refused at once and starts none.
		if (!first.isEmpty())
			TestApp.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
	}

	private static String row(ListView list, int position) {
		// Builds a fresh row view from the adapter with no view to reuse, then reads its label.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.selectionLabel)).getText().toString();
	}
}
