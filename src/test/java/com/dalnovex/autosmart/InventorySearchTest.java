/*
 * Walks the inventory search flow end to end. It sets criteria on InventorySearch (distance,
 * condition through a checklist, zip), pages and re-sorts InventorySearchResults, and opens
 * InventoryDetail to use each of its actions and menu items. It then covers a private-party
 * listing, the menu built while offline before details load, and a refined search by make and
 * price that finds nothing. searchAround91761 gives other tests the same search. Checks on data
 * loaded from the service wait with TestApp.waitFor first.
 */
package com.dalnovex.autosmart;

import static com.dalnovex.autosmart.TestApp.back;
import static com.dalnovex.autosmart.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dalnovex.autosmart.screens.Dashboard;
import com.dalnovex.autosmart.screens.DealerDetail;
import com.dalnovex.autosmart.screens.GenericCheckList;
import com.dalnovex.autosmart.screens.GenericCheckListSearch;
import com.dalnovex.autosmart.screens.GenericGallery;
import com.dalnovex.autosmart.screens.GenericWebView;
import com.dalnovex.autosmart.screens.InventoryDetail;
import com.dalnovex.autosmart.screens.InventorySearch;
import com.dalnovex.autosmart.screens.InventorySearchResults;
import com.dalnovex.autosmart.screens.PaymentCalculator;
import com.dalnovex.autosmart.screens.RequestAQuote;
import com.dalnovex.autosmart.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InventorySearchTest {
	@Test
	public void searchListsPagesSortsOpensACarAndItsOptions() throws Exception {
		Dashboard dashboard = TestApp.start();
		dashboard.findViewById(R.id.inv_search).performClick();
		InventorySearch search = TestApp.next(dashboard, InventorySearch.class);
		((SeekBar) search.findViewById(R.id.seekbar)).setProgress(5);
		assertEquals("Nationwide", text(search, R.id.distanceLabel));
		search.findViewById(R.id.typeRow).performClick();
		GenericCheckList conditions = TestApp.next(search, GenericCheckList.class);
		// Rotating recreates the search activity while the checklist is open. From here on the
		// returned instance must be used, and back must deliver the checklist's result to it.
		search = TestApp.rotate(search); // turned while the list is open
		TestApp.clickRow(conditions.getListView(), 2);
		// Row 2 of the condition list is the one whose selection reads Used once back returns to
		// the search.
		back(search, conditions);
		assertEquals("Used", text(search, R.id.typeSelection));
		TestApp.type(search, R.id.zipCode, "91761");
		// The handler is called directly with a null view, so it must not depend on its argument.
		search.showResultsClickHandler(null);

		InventorySearchResults results = TestApp.next(search, InventorySearchResults.class);
		ListView list = results.getListView();
		TestApp.waitFor(() -> list.getAdapter() != null);
		assertEquals("Search Found 26 vehicle(s) \nSorted By: Distance - Near to Far", text(results, R.id.textHeader));
		assertEquals(21, list.getAdapter().getCount());
		// The header counts all 26 matches, but only 21 rows load at first. After the rows are
		// laid out, the count must reach 26.
		shadowOf(list).populateItems();
		TestApp.waitFor(() -> list.getAdapter().getCount() == 26);
		// Re-sorting through menu item -6 drops the list back to 21 rows, so a new sort reloads
		// from the first page; the header then names the new order.
		shadowOf(results).clickMenuItem(-6);
		TestApp.waitFor(() -> list.getAdapter().getCount() == 21);
		assertTrue(text(results, R.id.textHeader).endsWith("Price - High to Low"));
		TestApp.clickRow(list, 0);
		assertEquals("2022 Chevrolet Tahoe", text(list.getAdapter().getView(0, null, list), R.id.yearMakeModel));

		InventoryDetail detail = TestApp.next(results, InventoryDetail.class);
		// Waiting on the photo count means the details have loaded before the price, dealer and
		// actions are used.
		TestApp.waitFor(() -> text(detail, R.id.photoCount).equals("3 Photo(s)"));
		assertEquals("$48,900 | 38,700 miles", text(detail, R.id.priceAndMileage));
		assertEquals("Phoenix Desert Motors", text(detail, R.id.dealerName));
		detail.findViewById(R.id.photoRow).performClick();
		assertEquals(3, ((Gallery) TestApp.next(detail, GenericGallery.class).findViewById(R.id.gallery)).getCount());
		detail.findViewById(R.id.callDealer).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Unlike a call made from the dealer screen, this logged call carries both the dealer and
		// this vehicle.
		TestApp.waitFor(() -> TestApp.service.log().contains("CallDealer dealerId=1007 vehicleId=2023"));
		assertEquals("(602) 555-0107", shadowOf(detail).getNextStartedActivity().getData().getSchemeSpecificPart());
		detail.findViewById(R.id.additionalInfo).performClick();
		assertEquals("Additional Information", text(TestApp.next(detail, GenericWebView.class), R.id.screenTitle));
		detail.findViewById(R.id.mapDealership).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 0 of the map dialog starts a geo intent whose query is the dealer's address,
		// URL-encoded.
		assertEquals("geo:0,0?q=2200%20E%20Van%20Buren%20St%20Phoenix%2C%20AZ%2085004", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.emailAFriend).performClick();
		// The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, so the
		// message text is read from the inner intent.
		Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Contact: Ray Dawson (602) 555-0171"));
		detail.findViewById(R.id.requestAQuote).performClick();
		assertEquals("1007", TestApp.next(detail, RequestAQuote.class).getIntent().getStringExtra("clientId"));
		shadowOf(detail).clickMenuItem(1);
		assertEquals("Favorite has been saved!", ShadowToast.getTextOfLatestToast());
		// A second save shows the already-added toast, so one vehicle is stored as a favorite only
		// once.
		shadowOf(detail).clickMenuItem(1);
		assertEquals("Vehicle has already been added to Favorites.", ShadowToast.getTextOfLatestToast());
		shadowOf(detail).clickMenuItem(3);
		// The calculator receives the price as plain digits, without the dollar sign and comma
		// shown on the detail.
		assertEquals("48900", TestApp.next(detail, PaymentCalculator.class).getIntent().getStringExtra("vehicleAmount"));
		detail.findViewById(R.id.dealerRow).performClick();
		TestApp.next(detail, DealerDetail.class);
		shadowOf(detail).clickMenuItem(2);
		InventorySearchResults dealerCars = TestApp.next(detail, InventorySearchResults.class);
		TestApp.waitFor(() -> dealerCars.getListAdapter() != null);
		assertEquals(3, dealerCars.getListAdapter().getCount());
		shadowOf(detail).clickMenuItem(0);
		InventorySearchResults moreLikeThis = TestApp.next(detail, InventorySearchResults.class);
		TestApp.waitFor(() -> moreLikeThis.getListAdapter() != null);
		assertEquals("2022 Chevrolet Tahoe", text(moreLikeThis.getListAdapter().getView(0, null, list), R.id.yearMakeModel));

		// The original results list is still usable after these round trips. Row 15 is a
		// private-party listing, which hides the call button.
		TestApp.clickRow(list, 15);
		InventoryDetail privateParty = TestApp.next(results, InventoryDetail.class);
		TestApp.waitFor(() -> text(privateParty, R.id.photoCount).equals("2 Photo(s)"));
		assertEquals("Condition: Private Party", text(privateParty, R.id.condition));
		assertEquals(View.GONE, privateParty.findViewById(R.id.callDealer).getVisibility());

		// the menu key before a car's details arrive
		AppData.hasInternetConnecitvity = false;
		// Clearing the flag keeps the detail from loading, so the menu key builds the menu with no
		// car data. The flag is restored straight after the key press.
		TestApp.clickRow(list, 1);
		InventoryDetail offline = TestApp.next(results, InventoryDetail.class);
		offline.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AppData.hasInternetConnecitvity = true;
		assertEquals("Add to Favorites", shadowOf(offline).getOptionsMenu().findItem(1).getTitle());
		// Without details, only item 1, Add to Favorites, is present. Item 2, which opened the
		// dealer's cars above, is absent.
		assertNull(shadowOf(offline).getOptionsMenu().findItem(2));

		// Menu item 100 reopens InventorySearch to refine the current search.
		shadowOf(results).clickMenuItem(100);
		InventorySearch refine = TestApp.next(results, InventorySearch.class);
		refine.findViewById(R.id.makeRow).performClick();
		GenericCheckListSearch makes = TestApp.next(refine, GenericCheckListSearch.class);
		TestApp.type(makes, R.id.searchText, "je");
		// Typing "je" filters the make list down to one entry, which the click on row 0 then
		// selects.
		assertEquals(1, makes.getListAdapter().getCount());
		TestApp.clickRow(makes.getListView(), 0);
		back(refine, makes);
		assertEquals("Jeep", text(refine, R.id.makeSelection));
		refine.findViewById(R.id.priceRow).performClick();
		GenericCheckList prices = TestApp.next(refine, GenericCheckList.class);
		// Price rows toggle independently, so three clicks select three ranges, which the
		// selection text joins with commas.
		for (int row : new int[] { 2, 4, 6 })
			TestApp.clickRow(prices.getListView(), row);
		back(refine, prices);
		assertEquals("$10K - $15K, $20K - $25K, $35K or Greater", text(refine, R.id.priceSelection));
		refine.showResultsClickHandler(null);
		InventorySearchResults none = TestApp.next(refine, InventorySearchResults.class);
		// No Jeep falls in those price ranges. The positive button on the No Results alert then
		// finishes the empty results screen.
		TestApp.waitFor(() -> "No Results Found".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> none.isFinishing());
	}

	/** The results of a search from the dashboard around zip 91761 with the seeded criteria. */
	static InventorySearchResults searchAround91761(Dashboard dashboard) {
		dashboard.findViewById(R.id.inv_search).performClick();
		InventorySearch search = TestApp.next(dashboard, InventorySearch.class);
		TestApp.type(search, R.id.zipCode, "91761");
		search.showResultsClickHandler(null);
		InventorySearchResults results = TestApp.next(search, InventorySearchResults.class);
		// Returns only once the adapter is set, so callers can read rows at once. No distance or
		// condition is set here, so the screen's default criteria apply.
		TestApp.waitFor(() -> results.getListAdapter() != null);
		return results;
	}
}
