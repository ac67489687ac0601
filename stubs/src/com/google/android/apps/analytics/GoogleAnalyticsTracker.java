// Stand-in for the analytics library's GoogleAnalyticsTracker, which no registry serves: it counts
// the page views of the session it was started with and sends nothing anywhere.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private final List<String> pageViews = new ArrayList<String>();
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	public void trackPageView(String page) {
		pageViews.add(page);
	}

	public boolean dispatch() {
		pageViews.clear();
		return accountId != null;
	}
}
