/*
 * Saves two cars as favorites from an inventory search, then removes one from the test service so
 * it shows as sold. It then checks the Favorites list: the header count, the row text, opening an
 * unsold car, the sold banner and toast, and deleting through the context menu. Favorites is built
 * with an ActivityController so the test can stop and restart it. This checks that location
 * updates are removed while the screen is stopped, and that the sold banner appears after the
 * restart.
 */
package com.dalnovex.autosmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovex.autosmart.screens.Dashboard;
import com.dalnovex.autosmart.screens.Favorites;
import com.dalnovex.autosmart.screens.InventoryDetail;
import com.dalnovex.autosmart.screens.InventorySearchResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	@Test
	public void savedCarsListOpenShowSoldAfterValidationAndDelete() throws Exception {
		Dashboard dashboard = TestApp.start();
		InventorySearchResults results = InventorySearchTest.searchAround91761(dashboard);
		// Rows 0 and 3 of the 91761 results are saved. The wait makes sure the detail has loaded
		// before menu item 1 saves the car it shows.
		for (int row : new int[] { 0, 3 }) {
			TestApp.clickRow(results.getListView(), row);
			InventoryDetail detail = TestApp.next(results, InventoryDetail.class);
			TestApp.waitFor(() -> text(detail.findViewById(R.id.dealerName)).length() > 0);
			shadowOf(detail).clickMenuItem(1);
			assertEquals("Favorite has been saved!", ShadowToast.getTextOfLatestToast());
		}
		// With vehicle 2009 gone from the service, the second favorite (the Civic checked below)
		// is the one later shown as sold.
		TestApp.service.removeVehicle(2009);

		dashboard.findViewById(R.id.favorites).performClick();
		// The Favorites intent is taken from the dashboard and built through a controller instead
		// of TestApp.next, so the test can drive the screen's lifecycle.
		ActivityController<Favorites> screen = Robolectric.buildActivity(Favorites.class, shadowOf(dashboard).getNextStartedActivity()).setup();
		Favorites favorites = screen.get();
		ListView list = favorites.getListView();
		assertEquals("2 Favorite Vehicle(s)", text(favorites.findViewById(R.id.textHeader)));
		// Before the restart, the soon-to-be-sold car still shows its saved year, make, model,
		// mileage, price and dealer.
		View sold = list.getAdapter().getView(1, null, list);
		assertEquals("2020 Honda Civic", text(sold.findViewById(R.id.yearMakeModel)));
		assertEquals("42,100 miles | $19,995", text(sold.findViewById(R.id.priceAndMileage)));
		assertEquals("Ontario Auto Center", text(sold.findViewById(R.id.dealer)));
		TestApp.clickRow(list, 0);
		assertEquals("2001", TestApp.next(favorites, InventoryDetail.class).getIntent().getStringExtra("vehicleId"));

		screen.pause().stop();
		LocationManager gps = (LocationManager) favorites.getSystemService(Context.LOCATION_SERVICE);
		// Stopping must remove the location listener, and restarting must add exactly one back, so
		// listeners do not pile up across restarts.
		assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
		screen.restart().start().resume();
		assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
		sold = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, sold.findViewById(R.id.soldBanner).getVisibility());
		TestApp.clickRow(list, 1);
		assertEquals("Detail not available for sold vehicles.", ShadowToast.getTextOfLatestToast());
		// A sold car starts no activity; only the toast appears.
		assertNull(shadowOf(favorites).getNextStartedActivity());
		// populateItems lays out the list's children so getChildAt(1) exists for the context menu.
		// Item 0 of that menu deletes the favorite, leaving the Camry as the only row.
		shadowOf(list).populateItems();
		list.showContextMenuForChild(list.getChildAt(1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("1 Favorite Vehicle(s)", text(favorites.findViewById(R.id.textHeader)));
		assertEquals("2022 Toyota Camry", text(list.getAdapter().getView(0, null, list).findViewById(R.id.yearMakeModel)));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
