/*
 * Checks that failures reach the service as LogError entries, and that receivers keep AppData's
 * connectivity and GPS flags in step with the system. The first test uses SettingsTest helpers to
 * reach a payment calculator and a data-connections screen. There it provokes a handled
 * NumberFormatException and an unhandled IllegalStateException. The second test changes the
 * shadowed network and GPS state and idles the main looper after each change, so receivers and
 * listeners have run before AppData is read.
 */
package com.dalnovex.autosmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.screens.Calculators;
import com.dalnovex.autosmart.screens.PaymentCalculator;
import com.dalnovex.autosmart.screens.Settings;
import com.dalnovex.autosmart.screens.SettingsDataConnections;
import com.dalnovex.autosmart.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportingTest {
	@Test
	public void anErrorAndACrashReachLogError() throws Exception {
		Settings settings = SettingsTest.open();
		settings.findViewById(R.id.calculators).performClick();
		ListActivity calculators = TestApp.next(settings, Calculators.class);
		TestApp.clickRow(calculators.getListView(), 0);
		PaymentCalculator calculator = TestApp.next(calculators, PaymentCalculator.class);
		// The rebate is chosen so parsing it fails with NumberFormatException. The submit handler
		// catches it and logs the screen, the method and the exception class.
		TestApp.type(calculator, R.id.cashRebate, "9999999999");
		SettingsTest.submit(calculator, R.id.loanTerm, "60");
		SettingsTest.logged("LogError screen=screens.PaymentCalculator method=submitClickHandler errorDetails=java.lang.NumberFormatException");

		SettingsDataConnections connections = SettingsTest.dataConnections(settings);
		// Submitting "crash" throws out of the click, so the test catches the exception and passes
		// it to the default handler itself, as a real uncaught crash would. This entry carries the
		// full class name, unlike the handled error above.
		IllegalStateException crash = assertThrows(IllegalStateException.class, () -> SettingsTest.submit(connections, R.id.password, "crash"));
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		SettingsTest.logged("LogError screen=com.dalnovex.autosmart.screens.SettingsDataConnections method=buttonClickHander errorDetails=java.lang.IllegalStateException");
	}

	@Test
	public void receiversKeepConnectivityAndGpsCurrent() throws Exception {
		TestApp.start();
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the real network can be restored after the offline broadcast.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The broadcast is sent explicitly and the looper is idled, so the receiver has run before
		// the flag is read.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppData.hasInternetConnecitvity);
		shadowOf(connectivity).setActiveNetworkInfo(online);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppData.hasInternetConnecitvity);

		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// No broadcast is sent for GPS. The provider change, once the looper is idled, is what
		// must update AppData.isGPSOn.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppData.isGPSOn);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(34.0336);
		fix.setLongitude(-117.6122);
		// The simulated fix both turns isGPSOn back on and is stored in the application settings;
		// only its latitude is checked.
		shadowOf(location).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppData.isGPSOn);
		assertEquals("34.0336", CommonManager.ApplicationSettingObject().getLatitude());
	}
}
