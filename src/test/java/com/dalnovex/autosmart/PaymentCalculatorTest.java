/*
 * Checks that the payment calculator rejects bad input and computes a monthly payment. It then
 * checks that the calculator's button opens an inventory search limited to the purchase price.
 * Fields are typed in one pass from two parallel arrays, so each value must keep the position of
 * its view id.
 */
package com.dalnovex.autosmart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dalnovex.autosmart.screens.Calculators;
import com.dalnovex.autosmart.screens.Dashboard;
import com.dalnovex.autosmart.screens.InventorySearchResults;
import com.dalnovex.autosmart.screens.PaymentCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentCalculatorTest {
	@Test
	public void computesTheMonthlyPaymentAndSearchesCarsAtThePrice() throws Exception {
		Dashboard dashboard = TestApp.start();
		dashboard.findViewById(R.id.calculators).performClick();
		Calculators calculators = TestApp.next(dashboard, Calculators.class);
		TestApp.clickRow(calculators.getListView(), 0);
		PaymentCalculator calc = TestApp.next(calculators, PaymentCalculator.class);
		// The purchase price starts filled with $20,000 before anything is typed.
		assertEquals("$20,000", ((TextView) calc.findViewById(R.id.purchasePrice)).getText().toString());
		// The empty price and the word rate are invalid, so the alert lists both fields in form
		// order.
		String[] values = { "", "1000", "3000", "1000", "2000", "six", "48" };
		int[] ids = { R.id.purchasePrice, R.id.cashRebate, R.id.valueOfTradeIn, R.id.amountOwed, R.id.downPayment, R.id.interestRate, R.id.loanTerm };
		for (int i = 0; i < ids.length; i++)
			TestApp.type(calc, ids[i], values[i]);
		calc.findViewById(R.id.calculateButton).performClick();
		assertEquals("Please correct the following field(s): Purchase Price, Interest Rate", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// 25000 - 1000 rebate - 3000 trade-in + 1000 owed - 2000 down = 20000 at 6% for 48 months: 469.70 a month
		TestApp.type(calc, R.id.purchasePrice, "25,000");
		TestApp.type(calc, R.id.interestRate, "6");
		calc.findViewById(R.id.calculateButton).performClick();
		// The result is shown in whole dollars, so the computed 469.70 is rounded to $470.
		assertEquals("Your monthly payment would be: $470", ((TextView) calc.findViewById(R.id.results)).getText().toString());
		calc.findViewById(R.id.toInventoryButton).performClick();
		InventorySearchResults cars = TestApp.next(calc, InventorySearchResults.class);
		// The inventory results load in the background, so the test waits for the adapter to be
		// set before counting.
		TestApp.waitFor(() -> cars.getListView().getAdapter() != null);
		// 19 of the stub's 32 cars within 50 miles cost 25000 or less
		assertEquals(19, cars.getListView().getAdapter().getCount());
	}
}
