/*
 * Fetches dealer data from web services and keeps the accumulated dealer search results in
 * CurrentDealerResults. GetDealerDetails returns one dealer's JSON by client id. LocateDealers
 * builds a paged query from the location settings and InventoryManager's search criteria, then
 * replaces or extends the shared results. Failures set a user-facing message, and are also logged
 * to the server when the device is online.
 */
package com.dalnovex.autosmart.managers;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.HttpServiceClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerManager {

	/**
	 * Dealer results gathered across pages by LocateDealers; null after a failed search.
	 */
	public static JSONArray CurrentDealerResults;
	private static final String mName = "Dealer Manager";

	/**
	 * Returns the dealer's JSON object, or null after any failure once an error message has been
	 * set.
	 */
	public static JSONObject GetDealerDetails(String clientId){
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("clientId", clientId);
			String URL = Common.BuildGetWSURL(AppData.AndroidWSURL, "GetDealerDetails",
					params);

			return HttpServiceClient.GetJasonObject(URL);
		} catch (Exception e) {
			if (AppData.hasInternetConnecitvity == false) {
				// Setup error message
				Common.setErrorMessageByResourceId(
						R.string.no_internet_message, R.string.no_internet_title);
			} else {
				// log the error into server
				Common.logErrorToServer(mName, "GetDealerDetails",
						e == null ? mName : e.toString(),
								"clientid: " + clientId);

				// Setup error message
				Common.setErrorMessageByResourceId(
						R.string.service_error_message,
						R.string.service_error_title);
			}

			return null;
		}
	}

	/**
	 * Returns true when the requested page has dealers. Page 1 (or 0) replaces the results and later
	 * pages are appended; an empty later page keeps them.
	 */
	public static boolean LocateDealers(int pageNumber) {
		boolean isFound = false;
		try {
			// Set to true up front; only an empty page or an exception clears it.
			isFound = true;
			
			// Runs before any search criteria are read below.
			InventoryManager.UpdateSearchCriteria();
			
			HashMap<String, String> locateDealersParams = new HashMap<String, String>();
			try {
				// Coordinates are sent only when location use is on and both values exist;
				// otherwise the zip is sent, with a fixed default when it is blank. If reading the
				// settings throws, zero coordinates and the zip are sent together.
				if(CommonManager.ApplicationSettingObject().getUseLocation()){
					if (CommonManager.ApplicationSettingObject().getLatitude() != null &&
							CommonManager.ApplicationSettingObject().getLongitude() != null){
						locateDealersParams.put("latitude", CommonManager.ApplicationSettingObject().getLatitude());
						locateDealersParams.put("longitude", CommonManager.ApplicationSettingObject().getLongitude());
					} else {
						locateDealersParams.put("zipCode", CommonManager.UserObject().getZip().trim().length() == 0 ? "91761" : CommonManager.UserObject().getZip().trim());
					}
				} else {
					locateDealersParams.put("zipCode", CommonManager.UserObject().getZip().trim().length() == 0 ? "91761" : CommonManager.UserObject().getZip().trim());
				}
			} catch(Exception ex) {
				locateDealersParams.put("latitude", "0");
				locateDealersParams.put("longitude", "0");
				locateDealersParams.put("zipCode", CommonManager.UserObject().getZip().trim().length() == 0 ? "91761" : CommonManager.UserObject().getZip().trim());
			}

			// Doubled pipes in the distance value are collapsed to one, and page 0 is sent as page
			// 1.
			locateDealersParams.put("distance", InventoryManager.SearchCriteriaObject().getMaxDistance().replace("||", "|")); // distance
			locateDealersParams.put("makeID", InventoryManager.SearchCriteriaObject().getMakeId() + ""); // make
			locateDealersParams.put("showOnlyLiveInventory", InventoryManager.SearchCriteriaObject().getOnlyShowLiveInventory() == true ? "1" : "0"); // onlyshow
			locateDealersParams.put("pageNum", (pageNumber == 0 ? 1 : pageNumber) + "");
			locateDealersParams.put("recPerPage", AppData.RECORDSPERSEARCH + "");

			String URL = Common.BuildGetWSURL(AppData.AndroidWSURL, "LocateDealers",
					locateDealersParams);
			JSONArray results = HttpServiceClient.Call(URL);
			if (results.length() == 0) { // current page has no additional results
				// An empty later page keeps the dealers of the earlier pages.
				if (pageNumber <= 1)
					CurrentDealerResults = results;
				isFound = false;
			} else {
				if (pageNumber <= 1) // first page
					CurrentDealerResults = results;
				else
					// subsequent pages
					CurrentDealerResults = Common.ConcatJSONArray(
							CurrentDealerResults, results);
			}

		} catch (Exception e) {
			if (AppData.hasInternetConnecitvity == false) {
				// Setup error message
				Common.setErrorMessageByResourceId(
						R.string.no_internet_message, R.string.no_internet_title);
			} else {
				// log the error into server
				Common.logErrorToServer(mName, "LocateDealers",
						e == null ? mName : e.toString(), "");
				// Setup error message
				Common.setErrorMessageByResourceId(
						R.string.service_error_message,
						R.string.service_error_title);
			}

			// A failure clears the results, whereas an empty later page keeps them.
			CurrentDealerResults = null;
			isFound = false;
		}
		return isFound;
	}

}
