/*
 * Backs a list of vehicle search results held in a JSON array, adding one extra loading row while
 * the search's current page number is below the page count worked out from the first result's
 * TotalVehicles field. getCount decides whether that extra row exists, getItemViewType marks the
 * position just past the array as the loading row, and getView binds either a result row or the
 * loading row. Binding the loading row asks the hosting InventorySearchResults screen to load more
 * data, so the Context passed in must be that screen, since getView casts it. Thumbnails are
 * fetched through the adapter's own ImageLoader.
 */
package com.dalnovex.autosmart.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.InventoryManager;
import com.dalnovex.autosmart.screens.InventorySearchResults;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.ImageLoader;
import com.dalnovex.autosmart.viewholders.InventoryResult;
import com.dalnovex.autosmart.viewholders.Loading;

import org.json.JSONArray;
import org.json.JSONObject;

public class InventorySearchResultsAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mInflater;

	/**
	 * Two row types let the list recycle result views and loading views separately, so a recycled
	 * view always carries the holder type that getView casts its tag to.
	 */
	private static final int TYPE_RESULT = 0;
	private static final int TYPE_LOADING = 1;
	private static final int TYPE_MAX_COUNT = TYPE_LOADING + 1;

	public ImageLoader imageLoader;
	private JSONArray items;
	/**
	 * When true, the distance label is hidden, because the rows come from one dealer's inventory
	 * rather than a distance search.
	 */
	boolean isDealerInventoryView;

	public InventorySearchResultsAdapter(JSONArray jsonArray, Activity ac, Context c, boolean _isDealerInventoryView) {
		mContext = c;
		items = jsonArray;
		mActivity = ac;
		mInflater = (LayoutInflater) AppCore.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(AppCore.applicationContext, AppData.IMAGEREQUIREDSIZE_THUMB);
		isDealerInventoryView = _isDealerInventoryView;
	}

	/**
	 * Only the position equal to the array length, which exists only when getCount added a row, is
	 * the loading row; every other position is a result.
	 */
	public int getItemViewType(int position) {
		int type;
		if (position != items.length())
			type = TYPE_RESULT;
		else
			type = TYPE_LOADING;

		return type;
	}

	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	public void setIsDealerInventoryView(boolean _isDealerInventoryView) {
		isDealerInventoryView = _isDealerInventoryView;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		InventoryResult resultHolder = null;
		Loading loadingHolder = null;
		int type = getItemViewType(position);
		View v = convertView;

		if (v == null) {
			switch (type) {
			case TYPE_RESULT:
				v = mInflater.inflate(R.layout.viewholder_inventory_result, null);
				resultHolder = new InventoryResult();
				resultHolder.yearMakeModel = (TextView) v.findViewById(R.id.yearMakeModel);
				resultHolder.upperRightLabel = (TextView) v.findViewById(R.id.upperRightLabel);
				resultHolder.photo = (ImageView) v.findViewById(R.id.photo);
				resultHolder.priceAndMileage = (TextView) v.findViewById(R.id.priceAndMileage);
				resultHolder.dealer = (TextView) v.findViewById(R.id.dealer);
				resultHolder.cityState = (TextView) v.findViewById(R.id.cityState);
				resultHolder.soldBanner = (ImageView) v.findViewById(R.id.soldBanner);
				resultHolder.soldBackground = (LinearLayout) v.findViewById(R.id.soldBackground);
				v.setTag(resultHolder);
				break;
			case TYPE_LOADING:
				v = mInflater.inflate(R.layout.viewholder_loading, null);
				loadingHolder = new Loading();
				loadingHolder.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
				loadingHolder.loadingText = (TextView) v.findViewById(R.id.loadingText);
				v.setTag(loadingHolder);
				break;

			}
		} else {
			switch (type) {
			case TYPE_RESULT:
				resultHolder = (InventoryResult) v.getTag();
				break;
			case TYPE_LOADING:
				loadingHolder = (Loading) v.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_RESULT:
			// Returns null if the position can't be read from the array; the call on null then
			// throws and is caught below, leaving the recycled view's old text.
			JSONObject o = (JSONObject) getItem(position);
			try {
				
					resultHolder.yearMakeModel.setText(o.getString("Year") + " " + o.getString("Make") + " "
						+ o.getString("Model"));
					
					// Visibility is set on every bind because a recycled view may have been hidden
					// by an earlier dealer-inventory bind.
					resultHolder.upperRightLabel.setVisibility(View.VISIBLE);
					if(!isDealerInventoryView)
						resultHolder.upperRightLabel.setText(o.getString("Distance") + " miles");
					else
						resultHolder.upperRightLabel.setVisibility(View.INVISIBLE);
					
					resultHolder.priceAndMileage.setText(o.getString("Mileage") + " miles" + " | "
						+ o.getString("Price"));
					resultHolder.dealer.setText(o.getString("ClientName"));
					resultHolder.cityState.setText(o.getString("ClientCity") + ", " + o.getString("ClientState"));
					resultHolder.soldBanner.setVisibility(View.INVISIBLE);
					resultHolder.soldBackground.setVisibility(View.GONE);

					// The resolved image path is stored as the photo's tag and read back as the
					// key handed to the image loader.
					resultHolder.photo.setTag(Common.GetImagePath(o.getString("ImageLocType"),
						o.getString("ImageLoc")));
					imageLoader.DisplayImage(resultHolder.photo.getTag().toString(), mActivity, resultHolder.photo);
			
			} catch (Exception ex) {
				Log.e("UI Set Error", ex.getMessage());
			}
			break;
		case TYPE_LOADING:
			// Reaching the loading row requests the next page
			loadingHolder.loadingText.setText("Loading...");
			((InventorySearchResults) mContext).loadMoreData(0);
			break;
		}

		return v;
	}

	/**
	 * For example, if TotalVehicles were 45 and RECORDSPERSEARCH were 20, ceil(2.25) gives 3
	 * pages, so on page 1 a 20-item array reports 21 rows, the last being the loading row.
	 */
	public int getCount() {
		int returnCount = items.length();
		int divideCount = AppData.RECORDSPERSEARCH;
		int expectedPages;
		// With an empty array this is null, the lookup throws and the second catch falls back to
		// one expected page.
		JSONObject o = (JSONObject) getItem(0);
		
		try {
			int numberOfVehicles = Integer.parseInt(o.getString("TotalVehicles"));
			expectedPages = (int) Math.ceil((double)numberOfVehicles / (double)divideCount);
		} catch (NumberFormatException e) {
			expectedPages = 1;
		} catch (Exception ex) {
			expectedPages = 1;
		}		
		
		// Add a loading row while more pages remain
		if (InventoryManager.SearchCriteriaObject().getPageNumber() < expectedPages)
			returnCount++;
		
		return returnCount;
	}

	/**
	 * Out-of-range positions, including the loading row, give null instead of throwing.
	 */
	public Object getItem(int position) {
		JSONObject o = null;
		try {
			o = items.getJSONObject(position);
		} catch (Exception ex) {};

		return o;
	}

	public long getItemId(int position) {
		return position;
	}

}
