package com.dalnovex.autosmart.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.viewholders.TextWithImage;

import java.util.LinkedHashMap;

// an adapter for representing a single list.
// you may need to set the list for the adapter to get updated data to show.
// Note - any data you wish to get selected need to be stored by KEY
public class GenericCheckListAdapter extends BaseAdapter  {
	/**
	 * list and mKeys must stay in step, because mKeys[position] names the key whose value fills
	 * row position.
	 */
	private LinkedHashMap<String,String> list = null;
	private LayoutInflater mInflater;
	private String[] mKeys;
	private Boolean allowMultiple; // true=multiple/false=one
	/**
	 * Selected keys. In multiple mode this must already hold every key between pipes, such as
	 * "|a|b|". In single mode it holds one bare key.
	 */
	public String selections = null;

	/**
	 * Here the caller supplies the keys. setDataSource instead derives them from the map's
	 * insertion order.
	 */
	public GenericCheckListAdapter(LinkedHashMap<String,String> data, String[] keys, Boolean doesAllowMultiple) {
		this.list = data;
		this.mKeys=keys;
		this.allowMultiple = doesAllowMultiple;

		mInflater = (LayoutInflater) AppCore.applicationContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(mKeys[position]);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void setDataSource(LinkedHashMap<String,String> data) {
		this.list = data;		
		this.mKeys=data.keySet().toArray(new String[data.size()]);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		TextWithImage holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.viewholder_textwithimage,
					null);

			// Creates a ViewHolder and store references to the two children
			// views
			// we want to bind data to.
			holder = new TextWithImage();
			holder.label = (TextView) convertView.findViewById(R.id.imageLabel);
			holder.image = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (TextWithImage) convertView.getTag();
		}	
		
		//Update Title with this item 
		holder.label.setText(this.getItem(position).toString());
		
		//reset the image resource
		holder.image.setImageResource(0);
		
		// Wrapping keys in pipes makes the contains test match whole keys only, so key "1" is not
		// found in "|12|".
		String item = "|" + this.mKeys[position] + "|";
		// In single mode the bare key is wrapped for the test and unwrapped again below, so the
		// field keeps its bare form between calls.
		if(!allowMultiple && selections != null)
			selections="|"+selections+"|";
		
		//is the selected item in there?
		if (selections != null) {
			if (selections.contains(item)) {
				//we found this images key in our selection key!
				holder.image.setImageResource(R.drawable.checked);
			}
		}
		
		if(!allowMultiple && selections != null)
			selections = selections.replace("|", "");
		
		return convertView;
	}
	
}
