/*
 * Binds loan search results from the FinanceManager.SearchedLoans JSON array into rows, one
 * JSONObject per row. The fields read are Amt, NewUsed, LName, TAR, AType and ExpirationDate. TAR
 * is turned into text by FinanceManager.GetRateAndTerm and rendered as HTML, and AType is mapped
 * through FinanceManager.GetType. Row views are recycled through a FinancingResult holder kept in
 * the view's tag.
 */
package com.dalnovex.autosmart.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.viewholders.FinancingResult;

import org.json.JSONObject;

/*
 Adapter for the view holder that shows result info when searching for loans in the financing section
*/
public class FinancingSearchLoanResultAdapter extends BaseAdapter {

	private LayoutInflater mInflater = (LayoutInflater) AppCore.applicationContext
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		FinancingResult result;
		if (v == null) {
			v = mInflater.inflate(R.layout.viewholder_financingloan_result, null);
			result = new FinancingResult();
			result.amount = (TextView) v.findViewById(R.id.financingLoanDetailAmount);
			result.condition = (TextView) v.findViewById(R.id.financingLoanDetailCondition);
			result.cuName = (TextView) v.findViewById(R.id.financingLoanDetailCUName);
			result.ratesAndTerms = (TextView) v.findViewById(R.id.financingLoanDetailRatesAndTerms);
			result.type = (TextView) v.findViewById(R.id.financingLoanDetailType);
			result.expirationDate = (TextView) v.findViewById(R.id.financingLoanDetailExpirationDate);
			
			v.setTag(result);
		} else {
			result = (FinancingResult) v.getTag();
		}

		try {

			// getItem yields null for a bad position, so the first getString call throws and the
			// row keeps what it already showed.
			JSONObject o = (JSONObject) this.getItem(position);
			result.amount.setText(o.getString("Amt"));
			result.condition.setText(o.getString("NewUsed"));
			result.cuName.setText(o.getString("LName"));	
			
			// The text from GetRateAndTerm is parsed with Html.fromHtml, so any markup in it
			// appears as styled text.
			result.ratesAndTerms.setText(Html.fromHtml(FinanceManager.GetRateAndTerm(o.getString("TAR"))));
			
			result.type.setText(FinanceManager.GetType(o.getString("AType")));
			// getString throws JSONException when a key is absent, which skips this and any later
			// fields for the row.
			result.expirationDate.setText(o.getString("ExpirationDate"));

		} catch (Exception ex) {
		}

		return v;
	}

	@Override
	public int getCount() {
		// The row count equals the array's length.
		return FinanceManager.SearchedLoans.length(); 
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		try {
			o = FinanceManager.SearchedLoans.get(position);
		} catch (Exception ex) {
			o = null;
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
