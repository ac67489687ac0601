package com.dalnovex.autosmart.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.viewholders.TextWithSelection;

/**
 * Adapter over a plain string array. rows must be assigned before the list first asks for its
 * count, because getCount reads rows.length directly.
 */
public class GenericListAdapter extends BaseAdapter {
	public String[] rows = null;
	private LayoutInflater mInflater;

	public GenericListAdapter() {

		mInflater = (LayoutInflater) AppCore.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return rows.length;
	}

	/**
	 * Returns the position itself, not the row text.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextWithSelection holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.viewholder_textwithselection, null);
			holder = new TextWithSelection();
			holder.label = (TextView) convertView.findViewById(R.id.selectionLabel);
			holder.detail = (TextView) convertView.findViewById(R.id.detailLabel);
			convertView.setTag(holder);
		} else {
			holder = (TextWithSelection) convertView.getTag();
		}

		// Rows of the form "label^detail" fill both labels
		if(rows[position].contains("^")) {
			// split takes a regular expression, so the caret is escaped. For example, "Make^Ford"
			// gives label "Make" and detail "Ford"; the limit -1 keeps an empty detail, as in "Make^".
			String[] values = rows[position].split("\\^", -1);
			holder.label.setText(values[0]);
			holder.detail.setText(values[1]);
		} else {
			holder.label.setText(rows[position]);
			holder.detail.setText("");
		}
		return convertView;
	}

}
