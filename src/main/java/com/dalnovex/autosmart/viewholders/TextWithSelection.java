/*
 * Holds public references to two text views and one image view, without methods.
 */
package com.dalnovex.autosmart.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public class TextWithSelection
{
	public TextView label;
	public TextView detail;
    public ImageView arrow;
}
