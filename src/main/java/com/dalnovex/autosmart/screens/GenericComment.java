/*
 * Lets the user type a length-capped comment and hands the text back to the calling screen when
 * Back is pressed. onCreate and onNewIntent both run activityLoad, which reads the maxLength and
 * inititalComment extras, fills the EditText, caps input with a LengthFilter and keeps the counter
 * label in step through a TextWatcher. onKeyDown then returns the text under the "selections"
 * extra with result code 1.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.util.Common;

public class GenericComment extends Activity {

	EditText etComment;
	TextView tvTopText;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which Android enforces by throwing;
		// the returned flag tells customTitleBar whether the custom title layout may be installed.
		boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );

		setContentView(R.layout.screen_comment);
		customTitleBar("Add Comment", customTitleSupported);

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
		int maxLength = 500;
		String inititalComment = "";

		if (extras != null) {
			// A missing maxLength keeps the 500 default.
			maxLength = extras.getInt("maxLength", maxLength);
			// getString yields null for a missing key, so it is reset to empty to keep the
			// length() call below from failing.
			inititalComment = extras.getString("inititalComment");
			if (inititalComment == null) {
				inititalComment = "";
			}
		}

		final int maxTextLength = maxLength;  // this is so it's accessible in the changed listener

		tvTopText = (TextView) findViewById(R.id.topText);

		etComment = (EditText) findViewById(R.id.comment);
		// Measured before any editing so the same count feeds the initial label and the caret
		// position.
		int length = inititalComment.length();
		etComment.setText(inititalComment);
		// The filter stops edits past the cap, e.g. with maxLength 500 a 501st typed character is
		// dropped.
		etComment.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});

		// A 12-character initial comment with the default cap shows "Add Comment 12/500
		// (char/max)".
		tvTopText.setText(String.format("Add Comment %1$s/%2$s (char/max)", length, maxLength));
		etComment.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged (Editable s) {
				tvTopText.setText(String.format("Add Comment %1$s/%2$s (char/max)", s.length(), maxTextLength));
			}

			public void beforeTextChanged (CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged (CharSequence s, int start, int before, int count) {
			}
		});
		// Moves the caret to the end of any prefilled text so typing appends to it.
		if (length > 0) {
			etComment.setSelection(length);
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
		// Back is taken over so the edited text travels back as a result; every other key keeps
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("selections",  Common.GetEditTextValue(etComment));
			setResult(1, resultIntent);
			finish();
			return(true);
		}
		return(super.onKeyDown(keyCode, event));
	}	
	
}
