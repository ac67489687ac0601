/*
 * Shows a password field whose button compares the typed text with fixed commands: one opens an
 * environment picker, one throws an exception, and one clears the cache. A chosen environment is
 * stored in AppData.Environment, AppData.Init runs, and the screen finishes with result code 1.
 * The back key also finishes with code 1 and an empty Intent, so Settings always receives non-null
 * data.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;

public class SettingsDataConnections extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.screen_settings_dataconnections);
		customTitleBar("Data Connections", customTitleSupported);
	}

	public void customTitleBar(String title, boolean customTitleSupported) {
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			TextView tvTitle = ((TextView) findViewById(R.id.screenTitle));
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
	}

	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		return true;
	}

	// Hidden maintenance commands entered in the password field
	public void buttonClickHander(View target) {
		// Each command is checked in a separate if, so the text is compared against all three.
		String password = Common.GetEditTextValue((EditText)findViewById(R.id.password));
		if(password.equals("YOUR_DATA_CONNECTION_PASSWORD"))
		{
			Intent i = new Intent(this, GenericCheckList.class);
			i.putExtra("type", AppData.TYPE_ENVIRONMENT);
			i.putExtra("title", "Data Connections");
			i.putExtra("allowMultiple", false);
			// The current environment is passed as a string so the picker opens with it selected.
			i.putExtra("selections", ""+AppData.Environment);

			startActivityForResult(i, 0);
		}
		if(password.equals("crash"))
		{
			int x = 0;
			// Dividing by zero throws ArithmeticException out of the click handler.
			int y = 1/x;
		}
		if(password.equals("clearcache"))
		{
			CommonManager.ClearCache(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(data!=null)
		{
			Bundle extras = data.getExtras();
			if(extras != null)
			{
				String selections = extras.getString("selections");
				if(selections != null && selections.length() > 0)
				{
					// The selection must be an integer string; Init runs after the new environment
					// is stored.
					AppData.Environment = Integer.parseInt(selections);
					AppData.Init();

					// Result code 1 with an empty Intent makes Settings refresh its list.
					setResult(1, new Intent());
					finish();
				}
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Finishes with result 1 and returns false, so the default back handling is not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1, new Intent());
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
