/*
 * Holds public references to one image view and seven text views, with no logic; each field is
 * null until a caller assigns it.
 */
package com.dalnovex.autosmart.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public class ConsignmentResult {
	public ImageView photo;
	public TextView yearMakeModel;
	public TextView priceAndMileage;
	public TextView status;
	public TextView requests;
	public TextView views;
	public TextView daysRemaining;
	public TextView specialMessage;
}
