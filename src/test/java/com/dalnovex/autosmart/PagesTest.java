/*
 * Opens each list screen reached from the dashboard and checks what its rows lead to. Trade-in
 * rows and article rows load a URL, and each click must reach the service log. About rows load
 * local HTML with a matching heading. The Credits screen is built directly and its title and first
 * line are checked. The page helper clicks a row, checks the opened web screen's title and returns
 * the web view's shadow for the caller's asserts.
 */
package com.dalnovex.autosmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalnovex.autosmart.screens.About;
import com.dalnovex.autosmart.screens.Articles;
import com.dalnovex.autosmart.screens.Credits;
import com.dalnovex.autosmart.screens.Dashboard;
import com.dalnovex.autosmart.screens.GenericWebView;
import com.dalnovex.autosmart.screens.TradeInValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	@Test
	public void eachRowOpensItsPageAndClicksAreLogged() throws Exception {
		Dashboard dashboard = TestApp.start();
		// Each entry holds the row title, the name written to the click log, and the prefix of the
		// URL that is loaded.
		String[][] sources = { { "Kelley Blue Book", "KBB", "http://sdcm.syndication.kbb.com/" },
				{ "NADA", "NADA", "http://www.nadaguides.com/" }, { "Black Book", "Black Book", "http://www.blackbookportals.com/" } };
		ListActivity screen = open(dashboard, R.id.tradeInValues, TradeInValues.class);
		for (int i = 0; i < 3; i++) {
			// Only the URL prefix is compared, since the loaded URL may carry more after it.
			assertTrue(page(screen, i, sources[i][0]).getLastLoadedUrl().startsWith(sources[i][2]));
			// The click is logged in the background, so the helper polls the service log; here the
			// whole line must match, with an empty zip.
			logged("LogDirectClick directClickLogItemId=13 zipCode= clickInfo=Viewed " + sources[i][1] + ";");
		}

		String[] articles = { "buying-a-new-car", "buying-a-used-car", "financing-your-car", "trading-in-your-car" };
		screen = open(dashboard, R.id.articles, Articles.class);
		assertEquals(4, screen.getListAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			// Each article row loads a page under one base path, and the log records the same
			// relative path.
			assertEquals("http://www.vehicle-site.example/articles/" + articles[i] + ".html", page(screen, i, "Article").getLastLoadedUrl());
			logged("LogDirectClick directClickLogItemId=14 zipCode= clickInfo=ArticleURL=articles/" + articles[i] + ".html");
		}

		String[] about = { "About Us", "Terms of Use", "Contact Us", "Privacy Policy" };
		screen = open(dashboard, R.id.about, About.class);
		for (int i = 0; i < 4; i++)
			assertTrue(page(screen, i, about[i]).getLastLoadDataWithBaseURL().data.contains("<h3>" + about[i] + "</h3>"));

		// Credits is built on its own rather than opened from the dashboard.
		Credits credits = Robolectric.buildActivity(Credits.class).setup().get();
		assertEquals("Credits", ((TextView) credits.findViewById(R.id.screenTitle)).getText().toString());
		// The first child of the content frame is the screen's root layout; its first child is the
		// text checked below.
		ViewGroup content = (ViewGroup) ((ViewGroup) credits.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("AutoSMART for Android"));
	}

	private static ListActivity open(Dashboard dashboard, int button, Class<? extends ListActivity> type) {
		dashboard.findViewById(button).performClick();
		return TestApp.next(dashboard, type);
	}

	/**
	 * Returns the shadow of the opened page's web view so the caller can pick between the loaded
	 * URL and the loaded HTML.
	 */
	private static ShadowWebView page(ListActivity screen, int row, String title) {
		TestApp.clickRow(screen.getListView(), row);
		GenericWebView page = TestApp.next(screen, GenericWebView.class);
		assertEquals(title, ((TextView) page.findViewById(R.id.screenTitle)).getText().toString());
		return shadowOf((WebView) page.findViewById(R.id.webview));
	}

	private static void logged(String line) {
		TestApp.waitFor(() -> TestApp.service.log().contains(line));
	}
}
