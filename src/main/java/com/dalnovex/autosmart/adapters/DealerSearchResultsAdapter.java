package com.dalnovex.autosmart.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.DealerManager;
import com.dalnovex.autosmart.screens.DealerSearchResults;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.viewholders.DealerResult;
import com.dalnovex.autosmart.viewholders.Loading;

import org.json.JSONObject;

/**
 * Paged dealer list backed by DealerManager.CurrentDealerResults. The context has to be a
 * DealerSearchResults, because the loader row casts it and calls back into it outside any try
 * block.
 */
public class DealerSearchResultsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater = (LayoutInflater) AppCore.applicationContext
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	// view types: a dealer row, and a loader row shown after the last result
	// while more pages remain
	private static final int TYPE_RESULT = 0;
	private static final int TYPE_LOADING = 1;
	private static final int TYPE_MAX_COUNT = 2;

	public DealerSearchResultsAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the position one past the last loaded dealer is the loader row. getCount adds that
		// slot only while pages remain.
		return position == DealerManager.CurrentDealerResults.length() ? TYPE_LOADING
				: TYPE_RESULT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		DealerResult result = null;
		Loading loading = null;

		int type = getItemViewType(position);

		if (v == null) {
			switch (type) {
			case TYPE_RESULT:
				v = mInflater.inflate(R.layout.viewholder_dealer_result, null);
				// Creates a ViewHolder and store references to the
				// children views we want to bind data to.

				result = new DealerResult();
				result.dealership = (TextView) v.findViewById(R.id.dealership);
				result.distance = (TextView) v.findViewById(R.id.distance);
				result.inventoryCount = (TextView) v
						.findViewById(R.id.inventoryCount);
				result.street = (TextView) v.findViewById(R.id.street);
				result.cityStateZip = (TextView) v
						.findViewById(R.id.cityStateZip);
				result.phone = (TextView) v.findViewById(R.id.phone);
				result.arrow = (ImageView) v.findViewById(R.id.arrow);
				result.notLiveInPopMessage = (TextView) v
						.findViewById(R.id.notLiveInPopMessage);

				v.setTag(result); // even if overall viewholder is reusuable, it
									// has to have its own SUBVIEW instance. So
									// that is every control reference.
				break;
			case TYPE_LOADING:
				v = mInflater.inflate(R.layout.viewholder_loading, null);
				loading = new Loading();
				loading.progressBar = (ProgressBar) v
						.findViewById(R.id.progressBar);
				loading.loadingText = (TextView) v
						.findViewById(R.id.loadingText);

				v.setTag(loading);
				break;
			}

		} else {
			// Because getViewTypeCount returns 2, the list only hands back a convertView inflated
			// for the same type, so the tag cast matches.
			switch (type) {
			case TYPE_RESULT:
				result = (DealerResult) v.getTag();
				break;
			case TYPE_LOADING:
				loading = (Loading) v.getTag();
				break;
			}
		}

		// at this point we have the result/loading handle and the handle
		// matches the view being used ... now, what to do with it

		switch (type) {
		case TYPE_RESULT:
			JSONObject o = (JSONObject) getItem(position);
			try {
				result.dealership.setText(o.getString("Name"));

				// Set visible in case we're reusing a loader from above that
				// made these invisible
				result.distance.setVisibility(View.VISIBLE);
				result.street.setVisibility(View.VISIBLE);
				result.cityStateZip.setVisibility(View.VISIBLE);
				result.phone.setVisibility(View.VISIBLE);
				result.arrow.setVisibility(View.VISIBLE);

				result.distance.setText(o.getString("Distance") + " miles");
				result.street.setText(o.getString("Street"));
				result.cityStateZip.setText(o.getString("City") + ", "
						+ o.getString("State") + " " + o.getString("Zip"));
				result.phone.setText(o.getString("Phone"));
				
				// The flags are compared as strings. Only the exact text "0" in either one
				// replaces the count with the not-available message.
				if ((o.getString("LiveInInv").equals("0"))||(o.getString("AutoCount").equals("0"))) {				
					result.inventoryCount.setText("Vehicle Inventory data not available.");
				} else {
					result.inventoryCount.setText(o.getString("AutoCount") + " vehicle(s) in inventory");
				}
				
				// The message is switched both ways so a recycled row does not keep the previous
				// dealer's notice.
				if (o.getString("LiveInPop").equals("0")) {
					result.notLiveInPopMessage
							.setText("This dealer does not support pre-approvals");
					result.notLiveInPopMessage.setVisibility(View.VISIBLE);
				} else {
					result.notLiveInPopMessage.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
			}
			break;

		// This runs every time the loader row is bound, including rebinds while scrolling, not
		// once per page.
		case TYPE_LOADING:
			// at this point we have the loading handle and ready to go - time
			// to make a request
			loading.loadingText.setText("Loading...");
			((DealerSearchResults) mContext).loadMoreData();
			break;
		}
		return v;
	}

	@Override
	public int getCount() {
		// TotalCount is read from the first dealer. With no results, getItem(0) is null, the
		// exception is caught and numberOfPages stays 1. For example, TotalCount "45" gives 3
		// pages, and on page 1 the count is the loaded dealers plus one.
		int count = DealerManager.CurrentDealerResults.length();

		int numberOfPages = 1;
		JSONObject o = (JSONObject) this.getItem(0);
		try {
			int totalDealers = Integer.parseInt(o.getString("TotalCount"));
			// 20 results per page: 22 results need 2 pages, 40 need 2, 42 need 3.
			// Divide as a double and take the ceiling so 1.1 becomes 2
			numberOfPages = (int)Math.ceil(totalDealers/(double)AppData.RECORDSPERSEARCH);
		} catch(NumberFormatException nfe) {
			numberOfPages = 1;
		} catch (Exception ex) {
		}
		
		// ...if we are in a situation were we are still loading new data, we
		// want to give an additional count to make room for the VH for the
		// LOADER
		if (DealerSearchResults.pageNumber < numberOfPages)
			count++;
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		try {
			// getJSONObject throws past the end, so the loader row's position maps to null.
			o = DealerManager.CurrentDealerResults.getJSONObject(position);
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
