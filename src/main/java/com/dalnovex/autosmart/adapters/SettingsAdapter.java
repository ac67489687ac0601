/*
 * Shows settings rows as label-and-detail entries, where visibleRows chooses which entries appear
 * and, through each entry's key, indexes into the full rows array. Both arrays must be assigned
 * before the list asks for its count. Each row's detail text is chosen by its setting's key and
 * read from the current user, the application settings or the environment value.
 */
package com.dalnovex.autosmart.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.models.CustomListItem;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.viewholders.TextWithSelection;

public class SettingsAdapter extends BaseAdapter {
	public CustomListItem[] rows = null;
	public CustomListItem[] visibleRows = null;
	private LayoutInflater mInflater;

	public SettingsAdapter() {

		mInflater = (LayoutInflater) AppCore.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return visibleRows.length;
	}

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
			holder.arrow = (ImageView) convertView.findViewById(R.id.selectionArrow);
			convertView.setTag(holder);
		} else {
			holder = (TextWithSelection) convertView.getTag();
		}

		// A visible entry's key is an index into rows, so it must lie within rows' bounds.
		CustomListItem setting = rows[visibleRows[position].getKey()];

		holder.label.setText(setting.getValue());

		switch (setting.getKey()) {
		case 1:
			// A credit union id of 0 means none has been chosen yet, so the row prompts for one.
			if (CommonManager.UserObject().getCreditUnionId() == 0)
				holder.detail.setText("Please select");
			else {
				holder.detail.setText(Common.SelectedValues(AppData.TYPE_ALLCREDITUNION,
						CommonManager.UserObject().getCreditUnionId() + ""));
			}
			break;
		// Any key other than 1 to 5 shows the last data sync date, for example 03/15/2024 in
		// MM/dd/yyyy form; if no date is stored, the detail text is not set.
		default:
			if (CommonManager.ApplicationSettingObject().getLastDataSyncDate() != null) {
				try {
					holder.detail.setText(DateFormat.format("MM/dd/yyyy",
							CommonManager.ApplicationSettingObject().getLastDataSyncDate()));
				} catch (Exception ex) {
					holder.detail.setText("");
				}
			}			
			break;
		case 2:
			holder.detail.setText("");
			break;
		case 3:
			holder.detail.setText("");
			break;
		case 4:
			holder.detail.setText("");
			break;
		
		case 5:
			// The stored environment value is turned into text and looked up among the environment
			// choices.
			holder.detail.setText(Common.SelectedValues(AppData.TYPE_ENVIRONMENT, AppData.Environment + ""));
			break;
			
		}

		return convertView;
	}
}
