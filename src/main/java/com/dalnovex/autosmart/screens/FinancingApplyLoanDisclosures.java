/*
 * Shows the loan disclosure HTML from FinanceManager in a WebView and records whether the user
 * accepted it. onCreate requests the custom title before setContentView, then activityLoad fills
 * the WebView and ticks the accept box when the Disclosures category is already complete; a new
 * intent runs activityLoad again. homeClickHandler calls save, which marks the category complete
 * only for a checked box, and on success finishes with result code 1.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.util.Common;

public class FinancingApplyLoanDisclosures extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The window feature must be requested before setContentView, and its return value decides
		// whether customTitleBar installs the title layout.
		boolean titleBarVisible = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.screen_financing_applydisclosure);
		customTitleBar("Disclosure Info",titleBarVisible);
		activityLoad();
	}

	public void customTitleBar(String pPageTitle,boolean pLoadTitleBar){
		if (pLoadTitleBar)
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);		
			TextView tv = (TextView) findViewById(R.id.screenTitle);
			if (tv != null)
				tv.setText(pPageTitle);
		}		
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	   super.onNewIntent(intent);
	   setIntent(intent);
	   activityLoad();
	}	
	
	public void headerLogoClickHandler(View pView) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}	
	
	private void activityLoad() {
		WebView webview = (WebView) findViewById(R.id.webview);
		// With a null base URL and about:blank as the history URL, the HTML string is rendered
		// directly rather than fetched.
		webview.loadDataWithBaseURL(null, FinanceManager.Disclosure, "text/html", "utf-8", "about:blank");
		
		if (FinanceManager.IsCategoryCompleted("Disclosures"))
		{
			CheckBox chk = (CheckBox)findViewById(R.id.accept);
			chk.setChecked(true);
		}
	}	
	
	public void homeClickHandler(View pView){
		if (save() == true)
		{
			Intent intent = new Intent();
			setResult(1,intent);
			finish();
		}
	}
	
	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		return true;
	} 		
	
	private boolean save(){
		boolean result = true;
		CheckBox chk = (CheckBox)findViewById(R.id.accept);
		
		// An unchecked box shows the alert and leaves the stored category status as it was, so the
		// screen stays open.
		if (chk.isChecked())
			FinanceManager.UpdateLoanCategoryStatus("Disclosures", true);
		else{
			Common.showAlertMessage(this, "Accept terms and conditions", "Please read and accept the terms and conditions");
			result = false;
		}
		
		return result;
	}
}
