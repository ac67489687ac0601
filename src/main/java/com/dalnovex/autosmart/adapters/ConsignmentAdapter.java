/*
 * Feeds a list of consignment rows from the static ConsignmentManager.consignmentObjects list. A
 * new row is inflated once, and its child widgets are cached in a ConsignmentResult kept as the
 * view's tag. getView looks up each item through getItem. It then fills in year, make and model,
 * the first photo, price and mileage, request and view counts and status, and colors the status by
 * its value. getCount and getItem read the same list, so every position the list asks for maps
 * straight onto that list.
 */
package com.dalnovex.autosmart.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.ConsignmentManager;
import com.dalnovex.autosmart.models.Consignment;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.FormatHelper;
import com.dalnovex.autosmart.util.ImageLoader;
import com.dalnovex.autosmart.viewholders.ConsignmentResult;

//CONSIGNMENTS
/*
 Adapter for the view holder that shows result info about a vehicle
 		
 Adapter for the individual vehicle VIEWHOLDER, like inventory, consignment, etc.
 This should manage pointers to the various screen elements and manage setting the proper info on them.
*/

public class ConsignmentAdapter extends BaseAdapter {

	/**
	 * Passed to ImageLoader.DisplayImage along with each row's photo view.
	 */
	private Activity mActivity;
	private LayoutInflater mInflater;    
	public ImageLoader imageLoader;
	
	public ConsignmentAdapter(Activity ac) {
		mActivity = ac;
		mInflater = (LayoutInflater) AppCore.applicationContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One thumbnail-size loader serves every row this adapter binds.
		imageLoader = new ImageLoader(AppCore.applicationContext, AppData.IMAGEREQUIREDSIZE_THUMB);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		ConsignmentResult result;
		// A null convertView means there is no recycled row, so the layout is inflated and each
		// child looked up once; a recycled row instead brings its holder back through the tag.
		if (v==null) {
			v = mInflater.inflate(R.layout.viewholder_consignment_result, null);
			// Creates a ViewHolder and store references to the 
			// children views we want to bind data to.
			
			result = new ConsignmentResult();
			result.yearMakeModel = (TextView) v.findViewById(R.id.yearMakeModel);
			result.photo = (ImageView) v.findViewById(R.id.photo);
			result.priceAndMileage = (TextView) v.findViewById(R.id.priceAndMileage);
			result.daysRemaining = (TextView) v.findViewById(R.id.daysRemaining);
			result.requests = (TextView) v.findViewById(R.id.requests);
			result.specialMessage = (TextView) v.findViewById(R.id.specialMessage);
			result.status = (TextView) v.findViewById(R.id.status);
			result.views = (TextView) v.findViewById(R.id.views);
			
			v.setTag(result);
		} else {
			result = (ConsignmentResult) v.getTag();
		}

		try {
			Consignment o = (Consignment) this.getItem(position);
			
			result.yearMakeModel.setText(o.getYear() + " " + o.getMakeName() + " " + o.getModelName());
			
			// The first photo's path goes into the view's tag, or an empty string when there are
			// no photos, and DisplayImage reads it back; both branches set it so a recycled row
			// never keeps the previous row's path.
			if (o.getPhotos().size() > 0){
				result.photo.setTag(o.getPhotos().get(0).getPath());
			} else {
				result.photo.setTag("");
			}
			imageLoader.DisplayImage(result.photo.getTag().toString(), mActivity, result.photo);
			
			
			// The price gets currency formatting and the mileage number formatting, joined as
			// "<price> | <mileage> <data type>".
			result.priceAndMileage.setText(FormatHelper.addFormatting(o.getAskingPrice(), AppData.CURRENCY_FORMAT) + " | " + FormatHelper.addFormatting(o.getMileage(), AppData.NUMBER_FORMAT) + " " + o.getDataType());
			
			// Only Active rows show days remaining; other rows clear the text because a recycled
			// row may still hold an earlier value.
			if(o.getStatus().equals("Active") ){
				result.daysRemaining.setText("( " + o.getActiveDaysRemaining() + " days remaining)");
			}else{
				result.daysRemaining.setText("");
			}
			
			//Requests + Views
			result.requests.setText(o.getQuotes() +" Requests");
			result.views.setText(o.getViews() +" Views");
			
			//Status
			result.status.setText(o.getStatus());
			
			//Special Message
			if (o.getVehicleTypeId().equals("1")) {
				if(o.getStatus().equals("Sold")) {
					result.specialMessage.setVisibility(View.INVISIBLE);
				} else {
					result.specialMessage.setVisibility(View.INVISIBLE);
				}
			} else {
				// The special message is shown for every vehicle type id other than "1".
				result.specialMessage.setVisibility(View.VISIBLE);
			}
			
			//Set the color for the Days Remaining and Status
			if (o.getStatus().equals("Active")) {
				result.daysRemaining.setTextColor(Color.GREEN);
				result.status.setTextColor(Color.GREEN);
			}
			else if  (o.getStatus().equals("Sold") || o.getStatus().equals("Rejected")) {
				result.status.setTextColor(Color.RED);
			
			}
			else if  (o.getStatus().equals("Pending")){
				result.status.setTextColor(Color.YELLOW);
			}
			else {
				// Any unlisted status falls back to white, which also resets a color left from a
				// recycled row.
				result.status.setTextColor(Color.WHITE);				
			}		
		
		} catch (Exception ex) {
		}

		return v;
	}


	@Override
	public int getCount() {
		return ConsignmentManager.consignmentObjects.size();
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		// An out-of-range position yields null instead of throwing, and getView's binding then
		// stops in its catch.
		try {
			o = ConsignmentManager.consignmentObjects.get(position);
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
