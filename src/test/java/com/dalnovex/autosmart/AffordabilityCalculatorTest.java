/*
 * Robolectric test that reaches the affordability calculator from the Dashboard. It checks that
 * bad input names every failing field in one message, then checks the computed limit and that the
 * inventory it opens holds only cars priced up to that limit.
 */
package com.dalnovex.autosmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.dalnovex.autosmart.screens.AffordabilityCalculator;
import com.dalnovex.autosmart.screens.Calculators;
import com.dalnovex.autosmart.screens.Dashboard;
import com.dalnovex.autosmart.screens.InventorySearchResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AffordabilityCalculatorTest {
	@Test
	public void computesTheHighestPriceAndListsOnlyCarsUpToIt() throws Exception {
		Dashboard dashboard = TestApp.start();
		dashboard.findViewById(R.id.calculators).performClick();
		Calculators calculators = TestApp.next(dashboard, Calculators.class);
		// Row 1 of the calculator list opens the affordability screen.
		TestApp.clickRow(calculators.getListView(), 1);
		AffordabilityCalculator calc = TestApp.next(calculators, AffordabilityCalculator.class);
		TestApp.type(calc, R.id.monthlyPayment, "");
		// "4 years" is not a plain number, so Loan Term fails alongside the empty Monthly Payment.
		TestApp.type(calc, R.id.loanTerm, "4 years");
		calc.findViewById(R.id.calculateButton).performClick();
		assertEquals("Please correct the following field(s): Monthly Payment, Loan Term", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// 250 a month at 6% for 48 months repays 10645.08; with 2000 down, 1000 trade-in, 500 rebate: 14145.08, rounded up
		String[] values = { "250", "6", "48", "2,000", "1000", "500" };
		// Paired with values by index, so reordering one array without the other types values into
		// the wrong fields; "2,000" checks that commas are accepted.
		int[] ids = { R.id.monthlyPayment, R.id.interestRate, R.id.loanTerm, R.id.downPayment, R.id.valueOfTradeIn, R.id.cashRebate };
		for (int i = 0; i < ids.length; i++)
			TestApp.type(calc, ids[i], values[i]);
		calc.findViewById(R.id.calculateButton).performClick();
		assertEquals("You can afford a vehicle up to: $14,146", ((TextView) calc.findViewById(R.id.results)).getText().toString());
		calc.findViewById(R.id.toInventoryButton).performClick();
		InventorySearchResults cars = TestApp.next(calc, InventorySearchResults.class);
		ListView list = cars.getListView();
		// The adapter arrives once the search returns, so the test waits for it before counting
		// rows.
		TestApp.waitFor(() -> list.getAdapter() != null);
		// 7 of the stub's 32 cars within 50 miles cost 14146 or less
		assertEquals(7, list.getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			String price = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.priceAndMileage)).getText().toString();
			// The pattern drops everything through the last "$" and every comma, so the row text
			// must end with the price for parseInt to work.
			assertTrue(price, Integer.parseInt(price.replaceAll(".*\\$|,", "")) <= 14146);
		}
	}
}
