/*
 * Shows either an inline HTML fragment or a remote page in a WebView, with the screen title and
 * mode taken from intent extras. activityLoad reads title, loadData, data, url, backScreenId and
 * backScreenData, sets the title, then loads wrapped HTML when loadData is true or otherwise
 * enables JavaScript and loads the URL. The back-screen values are kept in fields so onKeyDown can
 * pick a result code when the user leaves.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.util.Common;

public class GenericWebView extends Activity {

	/**
	 * Stored because the title is only set later, once activityLoad has read it from the extras.
	 */
	boolean customTitleSupported;
	/**
	 * Zero means no result is set on Back.
	 */
	int     backScreenId=0;
	String backScreenData;
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );

		setContentView(R.layout.common_webview);
		activityLoad();
	}

	public void customTitleBar (String title, boolean customTitleSupported) {
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
		}
	}
	
	@Override
	public void onNewIntent (Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		activityLoad();
	}

	public void headerLogoClickHandler (View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}

	private void activityLoad () {
		Bundle extras = getIntent().getExtras();
		String title = "Generic Web View";
		// Stays false without extras, and getBoolean also yields false when the key is absent, so
		// the URL path is the default.
		Boolean loadData = false;
		String data = null;
		String url = null;

		if (extras != null) {
			title = extras.getString("title");
			loadData = extras.getBoolean("loadData");
			// The wrapper div at full width with break-word keeps long unbroken text from forcing
			// horizontal scrolling.
			data = "<div style='width: 100%; word-wrap: break-word'>" + extras.getString("data") + "</div>";
			url = extras.getString("url");
			backScreenId = extras.getInt("backScreenId");
			backScreenData = extras.getString("backScreenData");
		}

		customTitleBar(title, customTitleSupported);

		WebView webview = (WebView) findViewById(R.id.webview);


		if (loadData) {
			// No base URL is given, so the fragment is rendered on its own, with about:blank
			// recorded as its history URL.
			webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", "about:blank");
		} else {
			// JavaScript is switched on only on the URL path; inline HTML keeps the WebView
			// default.
			webview.getSettings().setJavaScriptEnabled(true);
			webview.loadUrl(url);
		}
	}

	@Override
	public boolean onSearchRequested () {
		// TURN ON THE SEARCH BOX
		Common.searchClick(this);
		return true;
	}


	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A backScreenId of 1 returns backScreenData with result code 200 and 2 with code 300;
			// any other value finishes without calling setResult, so the caller receives the
			// default cancelled result.
			if (backScreenId > 0) {
				switch (backScreenId) {
					case 1:
						Intent backIntent=new Intent();
						backIntent.putExtra("selections", backScreenData);
						setResult(200, backIntent);
						break;
					case 2:
						Intent backIntent2=new Intent();
						backIntent2.putExtra("selections", backScreenData);
						setResult(300, backIntent2);
						break;
				}
			}
			finish();
		}
		else {
			return(super.onKeyDown(keyCode, event));
		}
		return(false);
	}

}
