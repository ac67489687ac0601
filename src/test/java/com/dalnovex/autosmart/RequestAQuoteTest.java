/*
 * Requests a quote for a car found near zip 91761 and checks what the service receives. The form
 * starts filled with the dealer and zip, and it refuses to send without a name and email or with a
 * bad email. A comment and a credit union are then added through their own screens. One submit
 * runs with the service stopped to show the error message. After a restart on the same port, the
 * next submit opens the answer page and writes the full request to the service log.
 */
package com.dalnovex.autosmart;

import static com.dalnovex.autosmart.TestApp.back;
import static com.dalnovex.autosmart.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.dalnovex.autosmart.screens.Dashboard;
import com.dalnovex.autosmart.screens.GenericCheckListSearch;
import com.dalnovex.autosmart.screens.GenericComment;
import com.dalnovex.autosmart.screens.GenericWebView;
import com.dalnovex.autosmart.screens.InventoryDetail;
import com.dalnovex.autosmart.screens.InventorySearchResults;
import com.dalnovex.autosmart.screens.RequestAQuote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubservice.StubService;

@RunWith(RobolectricTestRunner.class)
public class RequestAQuoteTest {
	@Test
	public void quoteForAFoundCarReachesTheServiceAndItsAnswerOpens() throws Exception {
		Dashboard dashboard = TestApp.start();
		InventorySearchResults results = InventorySearchTest.searchAround91761(dashboard);
		TestApp.clickRow(results.getListView(), 0);
		InventoryDetail detail = TestApp.next(results, InventoryDetail.class);
		// The car's details load in the background; the quote button is used only after the dealer
		// name appears.
		TestApp.waitFor(() -> text(detail, R.id.dealerName).length() > 0);
		detail.findViewById(R.id.requestAQuote).performClick();
		RequestAQuote quote = TestApp.next(detail, RequestAQuote.class);
		// The quote form starts with the car's dealer and the searched zip code.
		assertEquals("Ontario Auto Center", text(quote, R.id.clientName));
		assertEquals("91761", text(quote, R.id.zipCode));

		// The submit handler is called directly with no view, since it ignores its argument here.
		quote.submitClickHandler(null);
		assertEquals("Please enter values for your name, email and zip code", message());
		TestApp.type(quote, R.id.fullName, "Jane Doe");
		TestApp.type(quote, R.id.email, "jane@example");
		quote.submitClickHandler(null);
		assertEquals("Please correct the following field(s): Email", message());
		TestApp.type(quote, R.id.email, "jane@example.com");

		quote.findViewById(R.id.comment).performClick();
		GenericComment comment = TestApp.next(quote, GenericComment.class);
		TestApp.type(comment, R.id.comment, "Is it still available?");
		back(quote, comment);
		// The member toggle is switched on before a credit union is chosen from the searchable
		// list.
		quote.findViewById(R.id.cuIsMemberToggle).performClick();
		quote.findViewById(R.id.cuSelectionRow).performClick();
		GenericCheckListSearch unions = TestApp.next(quote, GenericCheckListSearch.class);
		// Typing in the search box narrows the list, so row 0 is the single match.
		TestApp.type(unions, R.id.searchText, "inland");
		TestApp.clickRow(unions.getListView(), 0);
		back(quote, unions);
		assertEquals("Inland Empire Community Credit Union", text(quote, R.id.cuSelectionName));
		// None of the refused submits sent a quote request.
		assertTrue(TestApp.service.log().stream().noneMatch(l -> l.startsWith("SendInventoryQuote")));

		int port = TestApp.service.port();
		// TestApp.start pointed the proxy settings at this port, so the service must come back on
		// the same port or later requests would miss it.
		TestApp.service.stop();
		quote.submitClickHandler(null);
		// The failure is reported on the main thread later, so the test waits until the latest
		// alert shows the app's quote error string.
		TestApp.waitFor(() -> quote.getString(R.string.ErrorOnSendingQuote).equals(message()));
		TestApp.service = StubService.start(port);

		quote.submitClickHandler(null);
		// A successful send finishes the form and starts the answer page.
		TestApp.waitFor(() -> quote.isFinishing());
		GenericWebView answer = TestApp.next(quote, GenericWebView.class);
		assertEquals("Quote Results", text(answer, R.id.screenTitle));
		assertTrue(answer.getIntent().getStringExtra("data").startsWith("<p><b>Thank you, Jane.</b></p>"));
		// The logged request joins the typed fields, the car and dealer ids, the chosen credit
		// union and the comment.
		assertTrue(TestApp.service.log().contains("SendInventoryQuote vehicleID=2001 dealerID=1001 firstName=Jane lastName=Doe "
				+ "email=jane@example.com zip=91761 creditUnionID=1 comments=Is it still available?"));
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
