/*
 * Pairs a progress bar reference with a text view reference; no logic.
 */
package com.dalnovex.autosmart.viewholders;

import android.widget.ProgressBar;
import android.widget.TextView;

public class Loading {
	public ProgressBar progressBar;
	public TextView loadingText;
}
