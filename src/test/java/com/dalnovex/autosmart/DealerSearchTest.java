/*
 * Exercises dealer search end to end against the test service. A zip and a seek-bar distance step
 * go through DealerSearch to DealerSearchResults, whose rows open DealerDetail with its address,
 * contacts, call and inventory actions, or a map that separates live and non-live dealers. The
 * second test covers a nationwide search that reaches its last row, then the error paths: a short
 * zip, an empty radius, no connection and a stopped service. The private search helper starts the
 * app anew for each test, and row flattens one result row into a single string for comparison.
 */
package com.dalnovex.autosmart;

import static com.dalnovex.autosmart.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnovex.autosmart.managers.DealerManager;
import com.dalnovex.autosmart.screens.Dashboard;
import com.dalnovex.autosmart.screens.DealerDetail;
import com.dalnovex.autosmart.screens.DealerMapView;
import com.dalnovex.autosmart.screens.DealerSearch;
import com.dalnovex.autosmart.screens.DealerSearchResults;
import com.dalnovex.autosmart.screens.InventorySearchResults;
import com.dalnovex.autosmart.util.AppData;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DealerSearchTest {
	@Test
	public void searchListsDealersWithinDistanceOpensOneAndMapsThem() throws Exception {
		// The distance is given as a seek-bar step, not in miles; the six dealers expected below
		// pin down what radius step 3 selects.
		DealerSearch search = search("92501", 3);
		search.findViewById(R.id.searchButton).performClick();
		DealerSearchResults results = TestApp.next(search, DealerSearchResults.class);
		ListView list = results.getListView();
		// The adapter is only set once the search returns, so each check on the list waits for it
		// first.
		TestApp.waitFor(() -> list.getAdapter() != null);
		// Riverside, Ontario, Rancho Cucamonga, Chino, Los Angeles, San Diego; not Phoenix nor New York; one page
		assertEquals("Search Found 6 Dealership(s)", text(results, R.id.textHeader));
		assertEquals(6, list.getAdapter().getCount());
		// Row 0 at 0.0 miles is the dealer in the searched zip itself. Row 5 shows the text used
		// when a dealer has no inventory count.
		assertEquals("Riverside Family Cars 0.0 miles 5 vehicle(s) in inventory", row(list, 0));
		assertEquals("San Diego Bay Autos 88.3 miles Vehicle Inventory data not available.", row(list, 5));

		TestApp.clickRow(list, 0);
		DealerDetail detail = TestApp.next(results, DealerDetail.class);
		TestApp.waitFor(() -> text(detail, R.id.dealer).length() > 0);
		assertEquals("3500 Market St Riverside, CA 92501 (951) 555-0104", text(detail, R.id.street) + " " + text(detail, R.id.cityStateZip) + " " + text(detail, R.id.phone));
		ListView contacts = (ListView) detail.findViewById(android.R.id.list);
		// Row views are built directly from the adapter, not from the laid-out list, so no layout
		// pass is needed.
		View contact = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("2 Tom Becker (951) 555-0141", contacts.getCount() + " " + ((TextView) contact.findViewById(R.id.selectionLabel)).getText() + " "
				+ ((TextView) contact.findViewById(R.id.detailLabel)).getText());
		// a contact without a phone, in the recycled row
		contacts.getAdapter().getView(1, contact, contacts);
		// Passing the first contact's view back in as convertView checks that an empty phone
		// clears the old detail text instead of leaving Tom Becker's number.
		assertEquals("Service Desk|", text(contact, R.id.selectionLabel) + "|" + text(contact, R.id.detailLabel));
		detail.findViewById(R.id.callDealer).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// In this dialog the negative button places the call. Idling runs the click's posted work
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " (951) 555-0104", call.getAction() + " " + call.getData().getSchemeSpecificPart());
		// The detail was opened from a dealer rather than a car, so the logged call carries
		// vehicleId=null; the log entry can arrive later, hence the wait.
		TestApp.waitFor(() -> TestApp.service.log().contains("CallDealer dealerId=1004 vehicleId=null"));
		detail.findViewById(R.id.viewInventory).performClick();
		InventorySearchResults cars = TestApp.next(detail, InventorySearchResults.class);
		TestApp.waitFor(() -> cars.getListView().getAdapter() != null);
		assertEquals(5, cars.getListView().getAdapter().getCount());

		shadowOf(results).clickMenuItem(1);
		DealerMapView map = TestApp.next(results, DealerMapView.class);
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		// The first overlay holds live dealers and the second non-live ones. The single inactive
		// item is San Diego Bay Autos, as the toast below shows.
		ItemizedOverlay<?> active = (ItemizedOverlay<?>) mapView.getOverlays().get(0), inactive = (ItemizedOverlay<?>) mapView.getOverlays().get(1);
		assertEquals("5 1", active.size() + " " + inactive.size());
		assertEquals(active.getItem(3).getPoint(), mapView.getController().getCenter());
		// Tapping a non-live dealer only shows a toast. Tapping a live one opens a menu titled
		// with its name, whose item 1 opens DealerDetail with that dealer's id as clientId.
		mapView.tap(inactive.getItem(0).getPoint());
		assertEquals("San Diego Bay Autos\nNo options available for non live dealers", ShadowToast.getTextOfLatestToast());
		mapView.tap(active.getItem(1).getPoint());
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Ontario Auto Center", menu.getTitle());
		menu.clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(map).getNextStartedActivity();
		assertEquals(DealerDetail.class.getName() + " 1001", open.getComponent().getClassName() + " " + open.getStringExtra("clientId"));
	}

	@Test
	public void nationwideSearchPagesAndBadZipNoDealerNoInternetAndServiceDownShowTheirMessages() throws Exception {
		// At step 5 the inventory search labels the distance Nationwide, which is why dealers far
		// from 91761 appear here.
		DealerSearch search = search("91761", 5);
		search.findViewById(R.id.searchButton).performClick();
		DealerSearchResults all = TestApp.next(search, DealerSearchResults.class);
		ListView list = all.getListView();
		TestApp.waitFor(() -> list.getAdapter() != null);
		assertEquals("Search Found 21 Dealership(s)", text(all, R.id.textHeader));
		assertEquals(21, list.getAdapter().getCount());
		list.getAdapter().getView(20, null, list);
		// Row 20, the last row, is requested, then the test waits until the shared
		// DealerManager.CurrentDealerResults holds 21 entries. The adapter must still report 21
		// afterwards, so reaching the end of the list adds no duplicate rows.
		TestApp.waitFor(() -> DealerManager.CurrentDealerResults.length() == 21);
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("Boston Car Exchange", row(list, 20).substring(0, 19));

		TestApp.type(search, R.id.zipCode, "9250");
		((SeekBar) search.findViewById(R.id.seekbar)).setProgress(0);
		search.findViewById(R.id.searchButton).performClick();
		assertEquals("Zip code is required.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// no dealer within 10 miles of San Francisco
		TestApp.type(search, R.id.zipCode, "94103");
		search.findViewById(R.id.searchButton).performClick();
		DealerSearchResults results = TestApp.next(search, DealerSearchResults.class);
		TestApp.waitFor(() -> "No Results Found".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.isFinishing());
		// The static flag is set directly rather than through the connectivity service. It is
		// restored straight after the toast so the remaining steps run online.
		AppData.hasInternetConnecitvity = false;
		search.findViewById(R.id.searchButton).performClick();
		assertEquals(search.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast());
		AppData.hasInternetConnecitvity = true;
		// With the service stopped, the results screen still opens and the error alert comes from
		// the failed request, so the test waits on the alert's title.
		TestApp.service.stop();
		search.findViewById(R.id.searchButton).performClick();
		TestApp.next(search, DealerSearchResults.class);
		TestApp.waitFor(() -> search.getString(R.string.service_error_title).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	/**
	 * Each call goes through TestApp.start and the dashboard button, so a search always begins
	 * from a newly started dashboard; the zip is typed before the distance step is set.
	 */
	private static DealerSearch search(String zip, int distanceStep) throws Exception {
		Dashboard dashboard = TestApp.start();
		dashboard.findViewById(R.id.dealer_search).performClick();
		DealerSearch search = TestApp.next(dashboard, DealerSearch.class);
		TestApp.type(search, R.id.zipCode, zip);
		((SeekBar) search.findViewById(R.id.seekbar)).setProgress(distanceStep);
		return search;
	}

	/**
	 * Builds the row unattached and joins dealership, distance and inventory text with single
	 * spaces, which is the format the assertions compare against.
	 */
	private static String row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(R.id.dealership)).getText() + " " + ((TextView) v.findViewById(R.id.distance)).getText() + " "
				+ ((TextView) v.findViewById(R.id.inventoryCount)).getText();
	}
}
