package com.dalnovex.autosmart;

import static org.junit.Assert.assertThrows;

import android.app.ListActivity;
import android.widget.EditText;

import com.dalnovex.autosmart.screens.Calculators;
import com.dalnovex.autosmart.screens.PaymentCalculator;
import com.dalnovex.autosmart.screens.Settings;
import com.dalnovex.autosmart.screens.SettingsDataConnections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportingTest {
	@Test
	public void anErrorAndACrashReachLogError() throws Exception {
		Settings settings = SettingsTest.open();
		settings.findViewById(R.id.calculators).performClick();
		ListActivity calculators = TestApp.next(settings, Calculators.class);
		TestApp.clickRow(calculators.getListView(), 0);
		PaymentCalculator calculator = TestApp.next(calculators, PaymentCalculator.class);
		((EditText) calculator.findViewById(R.id.cashRebate)).setText("9999999999");
		SettingsTest.submit(calculator, R.id.loanTerm, "60");
		SettingsTest.logged("LogError screen=screens.PaymentCalculator method=submitClickHandler errorDetails=java.lang.NumberFormatException");

		SettingsDataConnections connections = SettingsTest.dataConnections(settings);
		IllegalStateException crash = assertThrows(IllegalStateException.class, () -> SettingsTest.submit(connections, R.id.password, "crash"));
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		SettingsTest.logged("LogError screen=com.dalnovex.autosmart.screens.SettingsDataConnections method=buttonClickHander errorDetails=java.lang.IllegalStateException");
	}
}
