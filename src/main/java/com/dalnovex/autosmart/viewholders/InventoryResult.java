/*
 * Holds public references to three image views, five text views and one linear layout, with no
 * methods; every field is null until assigned.
 */
package com.dalnovex.autosmart.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InventoryResult {
	public ImageView photo;
	public TextView yearMakeModel;
	public TextView priceAndMileage;
	public TextView dealer;
	public TextView cityState;
	public ImageView soldBanner;
	public LinearLayout soldBackground;
	public TextView upperRightLabel;
    public ImageView arrow;
}
