/*
 * Pairs public references to one text view and one image view, nothing more.
 */
package com.dalnovex.autosmart.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public class TextWithImage
{
	public TextView label;
	public ImageView image;
}
