package com.dalnovex.autosmart.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.FavoritesManager;
import com.dalnovex.autosmart.models.Favorite;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.ImageLoader;
import com.dalnovex.autosmart.viewholders.InventoryResult;

/*
 Adapter for the view holder that shows result info about a vehicle
 		
 Adapter for the individual vehicle VIEWHOLDER, like inventory, consignment, etc.
 This should manage pointers to the various screen elements and manage setting the proper info on them.
*/

public class FavoritesAdapter extends BaseAdapter {

	private Activity mActivity;
	private LayoutInflater mInflater;
	public ImageLoader imageLoader;

	public FavoritesAdapter(Activity ac) {
		mActivity = ac;
		mInflater = (LayoutInflater) AppCore.applicationContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(AppCore.applicationContext, AppData.IMAGEREQUIREDSIZE_THUMB);
	}

	/**
	 * Rows come from FavoritesManager.favorites and reuse the inventory result layout and its
	 * InventoryResult holder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		InventoryResult result;
		if (v == null) {
			// Here we can reuse the "InventoryResults" viewholder
			v = mInflater.inflate(R.layout.viewholder_inventory_result, null);
			// Creates a ViewHolder and store references to the
			// children views we want to bind data to.

			result = new InventoryResult();
			result.yearMakeModel = (TextView) v.findViewById(R.id.yearMakeModel);
			result.upperRightLabel = (TextView) v.findViewById(R.id.upperRightLabel);
			result.photo = (ImageView) v.findViewById(R.id.photo);
			result.priceAndMileage = (TextView) v.findViewById(R.id.priceAndMileage);
			result.dealer = (TextView) v.findViewById(R.id.dealer);
			result.cityState = (TextView) v.findViewById(R.id.cityState);
			result.soldBanner = (ImageView) v.findViewById(R.id.soldBanner);
			result.soldBackground = (LinearLayout) v.findViewById(R.id.soldBackground);
			result.arrow = (ImageView) v.findViewById(R.id.inventoryArrow);

			v.setTag(result);
		} else {
			result = (InventoryResult) v.getTag();
		}

		try {
			Favorite favorite = (Favorite) this.getItem(position);

			result.yearMakeModel.setText(favorite.getYear() + " "
					+ favorite.getMake() + " " + favorite.getModel());
			
			//re-using the upper right label to show date added)
			result.upperRightLabel.setText(favorite.getDateAdded());

			// Mileage and price are shown as Favorite returns them, with no number formatting.
			result.priceAndMileage.setText(favorite.getMileage() + " miles | "
					+ favorite.getPrice());
			result.dealer.setText(favorite.getDealerName());
			result.cityState.setText(favorite.getDealerCity() + ", "
					+ favorite.getDealerState());

			// The sold banner, background and arrow are reset on every bind before the getActive
			// check. This stops a recycled sold row from carrying its banner onto an active
			// favorite.
			result.soldBanner.setVisibility(View.INVISIBLE);
			result.soldBackground.setVisibility(View.INVISIBLE);
			result.arrow.setVisibility(View.VISIBLE);
			// inactive favorites are shown as sold
			if(favorite.getActive() == 0) { 
				result.soldBanner.setVisibility(View.VISIBLE);
				result.soldBackground.setVisibility(View.VISIBLE);
				result.arrow.setVisibility(View.INVISIBLE);
			}

			// The image path is stored in the tag and read back for DisplayImage, the same pattern
			// as the consignment rows.
			result.photo.setTag(favorite.getImagePath());
			imageLoader.DisplayImage(result.photo.getTag().toString(),
					mActivity, result.photo);

		} catch (Exception ex) {
		}

		return v;
	}

	@Override
	public int getCount() {
		return FavoritesManager.favorites.size();
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		try {
			// An out-of-range position returns null instead of throwing.
			o = FavoritesManager.favorites.get(position);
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
