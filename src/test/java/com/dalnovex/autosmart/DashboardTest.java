/*
 * Drives the dashboard under Robolectric. The first test checks that starting the app fills the
 * local database from the test service and logs a direct click. It then walks each dashboard
 * button to its screen and back through that screen's header logo. The second test switches
 * network and GPS state before building the dashboard, to check the warning it shows at startup.
 * TestApp supplies the started dashboard, the database queries, the next started screen and the
 * service request log that the assertions read.
 */
package com.dalnovex.autosmart;

import static com.dalnovex.autosmart.TestApp.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalnovex.autosmart.screens.About;
import com.dalnovex.autosmart.screens.Articles;
import com.dalnovex.autosmart.screens.Calculators;
import com.dalnovex.autosmart.screens.ConsignmentDefault;
import com.dalnovex.autosmart.screens.Dashboard;
import com.dalnovex.autosmart.screens.DealerSearch;
import com.dalnovex.autosmart.screens.Favorites;
import com.dalnovex.autosmart.screens.Financing;
import com.dalnovex.autosmart.screens.InventorySearch;
import com.dalnovex.autosmart.screens.Settings;
import com.dalnovex.autosmart.screens.TradeInValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	@Test
	public void startSyncsFromTheServiceAndEachSectionOpens() throws Exception {
		Dashboard dashboard = TestApp.start();
		// Each query reads one seeded row by its key, so a failed or partial sync shows up as a
		// mismatch before any button is clicked.
		assertEquals("Toyota", sql("select Name from Make where MakeId = 1"));
		assertEquals("Camry", sql("select Name from Model where ModelId = 101"));
		assertEquals("IECU", sql("select LenderCode from CreditUnion where CreditUnionId = 1"));
		assertEquals("0", sql("select Active from Article where ArticleId = 5"));
		// Only the first logged request is checked, so the click log must be the first call the
		// service records after start.
		assertTrue(TestApp.service.log().get(0).startsWith("LogDirectClick directClickLogItemId=18"));

		// The two arrays are parallel: button i must open screens[i], so a new section goes into
		// both at the same index. The loop runs over buttons.length, so a shorter screens array
		// throws and a longer one is never fully walked.
		int[] buttons = { R.id.inv_search, R.id.dealer_search, R.id.financing, R.id.sell_your_ride, R.id.favorites,
				R.id.calculators, R.id.settings, R.id.about, R.id.articles, R.id.tradeInValues };
		Class<?>[] screens = { InventorySearch.class, DealerSearch.class, Financing.class, ConsignmentDefault.class,
				Favorites.class, Calculators.class, Settings.class, About.class, Articles.class, TradeInValues.class };
		for (int i = 0; i < buttons.length; i++) {
			dashboard.findViewById(buttons[i]).performClick();
			// asSubclass narrows Class<?> so it can be passed to next; it throws
			// ClassCastException if an entry is not an Activity.
			Activity screen = TestApp.next(dashboard, screens[i].asSubclass(Activity.class));
			screen.findViewById(R.id.headerLogo).performClick();
			// Only the class name of the intent started by the logo is compared, not its flags or
			// extras.
			assertEquals(Dashboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void offlineShowsTheNoInternetMessageAndOnlineWithoutGpsAsksForIt() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// GPS is off for both builds, so the only difference between the two dashboards is the
		// network state.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved before being set to null, so it can be put back for the
		// online half.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Dashboard.class).setup();
		assertEquals(app.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast());
		// Offline, the toast appears and no dialog is shown, so the GPS prompt is not reached
		// without a connection.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// A second dashboard is built rather than resuming the first, so the startup checks run
		// again with the network restored.
		Robolectric.buildActivity(Dashboard.class).setup();
		assertEquals("Your GPS is disabled! Would you like to enable it?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
