/*
 * Shows one row per loan application category, with a check image and the category's current
 * selection text. The keys array fixes which category sits at each position.
 * FinanceManager.GetApplyForLoanCategory maps each key to its status text, and
 * FinanceManager.IsCategoryCompleted chooses the check image. getCount uses the map's size while
 * rows index into keys, so keys needs at least as many entries as the map.
 */
package com.dalnovex.autosmart.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.viewholders.FinancingApplyCategory;

/*
* Apply for Loan presentation format
* This adapter shows the loan application categories and whether each one is complete
*/


public class FinancingApplyCategoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater = (LayoutInflater) AppCore.applicationContext
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	/**
	 * Category names in display order; position n binds keys[n].
	 */
	private String[] keys;

	public FinancingApplyCategoryAdapter(String[] keys){
		this.keys=keys;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		FinancingApplyCategory result;
		if (v == null) {
			v = mInflater.inflate(
					R.layout.viewholder_financing_applycategory, null);
			result = new FinancingApplyCategory();
			result.checkbox = (ImageView) v.findViewById(R.id.checkbox);
			result.label = (TextView) v.findViewById(R.id.label);
			result.selection = (TextView) v.findViewById(R.id.selection);
			v.setTag(result);
		} else {
			result = (FinancingApplyCategory) v.getTag();
		}

		try {
			String category =keys[position];
			// The map value for the category becomes the row's selection text.
			String status=FinanceManager.GetApplyForLoanCategory().get(category);
			// Both branches set an image, so a recycled row never keeps the previous category's
			// check state.
			if(FinanceManager.IsCategoryCompleted(category)){
				result.checkbox.setImageResource(R.drawable.checked);
			}else{
				result.checkbox.setImageResource(R.drawable.unchecked);
			}
			
			result.label.setText(category);
			result.selection.setText(status);

		} catch (Exception ex) {
		}

		return v;
	}

	@Override
	public int getCount() {
		return FinanceManager.GetApplyForLoanCategory().size();
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		try {
			// Returns the category's status text, not its key; a position past the end of keys
			// gives null.
			o = FinanceManager.GetApplyForLoanCategory().get(keys[position]);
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
