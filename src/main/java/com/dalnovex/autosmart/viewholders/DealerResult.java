/*
 * Bundles public references to one image view and seven text views, with no methods; every field
 * stays null until assigned.
 */
package com.dalnovex.autosmart.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public class DealerResult {

	public ImageView arrow;
	public TextView dealership;
	public TextView street;
	public TextView cityStateZip;
	public TextView phone;
	public TextView distance;
	public TextView inventoryCount;
	public TextView notLiveInPopMessage;	
	
}
