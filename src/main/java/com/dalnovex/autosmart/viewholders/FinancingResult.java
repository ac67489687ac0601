/*
 * Holds public references to six text views only; each stays null until a caller assigns it.
 */
package com.dalnovex.autosmart.viewholders;

import android.widget.TextView;

public class FinancingResult {
	
	public TextView cuName;
	public TextView expirationDate;
	public TextView type;
	public TextView condition;
	public TextView ratesAndTerms;
	public TextView amount;

}
