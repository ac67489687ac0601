/*
 * Holds public references to one image view and two text views, nothing else.
 */
package com.dalnovex.autosmart.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public class FinancingApplyCategory
{
    public ImageView checkbox;
    public TextView selection;
    public TextView label;
}
