/*
 * Keeps the inventory search state and lookup lists in static fields and turns them into web
 * service calls for vehicle search, dealer inventory and vehicle details. Lookup lists come from
 * the local database, from fixed data or are built in code, and are cached in the fields on first
 * access. The user's search criteria are read once from the SearchCriteria table, changed in
 * memory by callers, and written back by UpdateSearchCriteria before each inventory search.
 * GetVehicleDetails fills the two current-vehicle fields, which the email builders then read. The
 * update methods pull new and inactive makes and models from the server into the database and then
 * reload the affected caches.
 */
package com.dalnovex.autosmart.managers;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.models.SearchCriteria;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.DatabaseHelper;
import com.dalnovex.autosmart.util.HttpServiceClient;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryManager {
	/**
	 * Passed as the source name to every server error log in this class, and as the message when
	 * the caught exception is null.
	 */
	private static final String mName = "Inventory Manager";
	/**
	 * Set by GetVehicleDetails and cleared to null when it fails; the email body and subject
	 * builders read it, so they need a successful details call first.
	 */
	public static JSONObject CurrentVehicleDetails;
	public static JSONObject CurrentVehicleClientInfo;
	/**
	 * Each cache below stays null until its getter first runs and is then kept; only mMakes and
	 * mModels are cleared, by UpdateMakes and UpdateModels, to force a reload.
	 */
	private static LinkedHashMap<String,String> mMakes;
	private static LinkedHashMap<String,String> mSortList;
	private static LinkedHashMap<String,String> mPrices;
	private static LinkedHashMap<String,String> mYears;
	private static LinkedHashMap<String,String> mMileage;
	private static LinkedHashMap<String,String> mBodyTypes;
	private static LinkedHashMap<String,String> mPhysicalConditions;
	/**
	 * Model maps keyed by make id, each starting with a "0" entry for All Models; filled together
	 * with mModels by PopulateModelCursor.
	 */
	private static LinkedHashMap<String,LinkedHashMap<String,String>> mMakeModels;
	/**
	 * Every model id to name across all makes; if two makes share a model id, the later row's name
	 * wins.
	 */
	private static LinkedHashMap<String,String> mModels;
	private static SearchCriteria mSearchCrtieria;
	
	/**
	 * Loads the caches up front; GetModels("") is called only for its side effect of filling both
	 * model caches.
	 */
	public static void Init(){
		Makes();	
		SearchCriteriaObject();
		BodyTypes();
		GetModels("");
		Prices();
		Mileages();
		Years();
		PhysicalConditions();
	}

	/**
	 * Get list of all makes.  
	 * <p>
	 * If reading the makes fails, the error is logged and null is returned.
	 * @return LinkedHashMap
	 */
	public static LinkedHashMap<String,String> Makes(){
		// If the database read fails, mMakes stays null, so the next call tries again instead of
		// caching the failure.
		if (mMakes == null){
			try{				
				mMakes = Common.PopulateTypeCursor(DatabaseHelper.GetMakes(false));
			}
			catch(SQLException ex){
				Log.i("Error at InventoryManager.Makes()",ex.toString());	
			}
			
		}
		return mMakes;
	}
	
	/**
	 * Get list of all body types. 
	 * 
	 * @return LinkedHashMap
	 */
	public static LinkedHashMap<String,String> BodyTypes(){
		if (mBodyTypes == null){
			mBodyTypes = Common.GetKeyValueData(AppData.TYPE_BODYTYPE);
		}
		
		return mBodyTypes;
	}
	
	/**
	 * Get list of all Physical conditions types. 
	 * 
	 * @return LinkedHashMap
	 */
	public static LinkedHashMap<String,String> PhysicalConditions(){
		if (mPhysicalConditions == null){
			mPhysicalConditions = Common.GetKeyValueData(AppData.TYPE_PHYSICALCONDITION);
		}
		
		return mPhysicalConditions;
	}
	
	/**
	 * Get list of all prices.
	 * 
	 * @return LinkedHashMap
	 */
	public static LinkedHashMap<String,String> Prices(){
		if (mPrices == null){
			mPrices = Common.GetKeyValueData(AppData.TYPE_PRICE);
		}
		
		return mPrices;
	}
	
	/**
	 * Get list of all Mileages.  
	 * 
	 * @return LinkedHashMap
	 */
	public static LinkedHashMap<String,String> Mileages(){
		if (mMileage == null){
			mMileage = Common.GetKeyValueData(AppData.TYPE_MILEAGE);
		}
		
		return mMileage;
	}
	
	/**
	 * Creates list of all the years that can be shown on the search criteria.  
	 *  
	 * @return LinkedHashMap
	 */
	public static LinkedHashMap<String,String> Years(){
		// Keys are year strings and values the labels; insertion order is the display order.
		if (mYears == null){
			mYears = new LinkedHashMap<String,String>();
			mYears.put("0", "All Years");
			
			// Start from next year
			int startYear = Calendar.getInstance().get(Calendar.YEAR) + 1;			
			// With current year Y the loop adds Y+1 down to Y-10, twelve entries, after the "0"
			// entry for All Years.
			int endYear = startYear - 11;
			for (int i =  startYear ; i >= endYear; i--){
				mYears.put("" + i, "" + i);
			}
			
			// Added last, so it is listed after the oldest year and labelled with that year, Y-10.
			mYears.put("1900", "Older Then " + endYear);
		}
		return mYears;
	}
	
	/**
	 * Get search criteria from the first row of the search criteria table. 
	 * <p>
	 * If there was an error reading the data, the error is logged to the server. 
	 * @return SearchCriteria
	 */
	public static SearchCriteria SearchCriteriaObject(){
		// If the table read throws before the object is created, the field stays null and the next
		// call retries; if it throws while reading the row, the partly filled object is cached.
		if (mSearchCrtieria == null){
			try{
				Cursor cursor = DatabaseHelper.GetAllDataFromTable("SearchCriteria");
				// An empty table still yields an object, with no values set from the table and no
				// zip code.
				mSearchCrtieria = new SearchCriteria();
				if (cursor.moveToFirst()) {	
					mSearchCrtieria.setSearchCriteriaId(cursor.getInt(0));
					mSearchCrtieria.setPhysicalConditions(cursor.getString(1));
					mSearchCrtieria.setMakeId(cursor.getString(2));
					mSearchCrtieria.setModelId(cursor.getString(3));
					mSearchCrtieria.setYears(cursor.getString(4));
					mSearchCrtieria.setPrices(cursor.getString(5));
					mSearchCrtieria.setMileageId(cursor.getString(6));
					mSearchCrtieria.setBodyTypes(cursor.getString(7));
					mSearchCrtieria.setMaxDistance(cursor.getString(8));
					mSearchCrtieria.setCalculatedAmount(cursor.getString(9));
					// The column is stored as text; only "true" in any letter case turns the flag
					// on.
					mSearchCrtieria.setOnlyShowLiveInventory(Boolean.parseBoolean(cursor.getString(10)));
					// The zip code comes from the user object, not from the table row.
					mSearchCrtieria.setZipCode(CommonManager.UserObject().getZip());
				}
				cursor.close();
			}
			catch(Exception ex){
				Common.logErrorToServer(mName, "SearchCriteriaObject", (ex == null) ? mName : ex.toString(), "");
			}
		}
		return mSearchCrtieria;
	}
	
	/**
	 * Get list of all models for the given make id.  
	 * 
	 * @return LinkedHashMap
	 */
	public static LinkedHashMap<String,String> GetModels(String makeId){
		// GetModels and Models share PopulateModelCursor, which rebuilds both maps, so whichever
		// is called first fills the other.
		if (mMakeModels == null){
			PopulateModelCursor(DatabaseHelper.GetAllModels(false));		
		}
		
		// Returns null for a make id with no models. Because the first grouping step stores the
		// empty starting map under "", GetModels("") returns an empty map once models exist.
		return (mMakeModels != null) ? mMakeModels.get(makeId) : null;
	}
	
	/**
	 * Get list of all models.  
	 * 
	 * @return HashMap
	 */
	public static HashMap<String,String> Models(){
		// Clearing mModels in UpdateModels leads here and rebuilds mMakeModels as well.
		if (mModels == null){
			PopulateModelCursor(DatabaseHelper.GetAllModels(false));		
		}
		return mModels;
	}
	
	/**
	 * Get list of all sort options.  
	 *  
	 * @return LinkedHashMap
	 */
	public static LinkedHashMap<String,String> SortList(){
		// Each positive key sorts one field in one direction and its negative sorts the same field
		// in reverse, e.g. "6" is price low to high and "-6" high to low; "5" is the default used
		// elsewhere.
		if (mSortList == null){
			mSortList = new LinkedHashMap<String,String>();
			mSortList.put("5", "Distance - Near to Far");
			mSortList.put("-5", "Distance - Far to Near");
			mSortList.put("6", "Price - Low to High");
			mSortList.put("-6", "Price - High to Low");
			mSortList.put("4", "Mileage - Low to High");
			mSortList.put("-4", "Mileage - High to Low");
			mSortList.put("1", "Year - Oldest to Newest");
			mSortList.put("-1", "Year - Newest to Oldest");
			mSortList.put("2", "Make / Model - A to Z");
			mSortList.put("-2", "Make / Model - Z to A");
			mSortList.put("7", "Condition - A - Z");
			mSortList.put("-7", "Condition - Z to A");
		}
		return mSortList;
	}
	
	/**
	 * Get search criteria and search for the inventory based on user selected filters.  
	 * <p>
	 * On error, an error message is set and null is returned. 
	 * @return JSONArray
	 * @see JSONArray
	 */
	public static JSONArray  GetInventoryResult(){
		JSONArray values = null;
		try{
			// Order 0 and page 0 mean unset, so they become 5 (nearest first) and page 1 before
			// the criteria are saved and sent.
			if (SearchCriteriaObject().getOrderById() == 0) SearchCriteriaObject().setOrderById(5);
			if (SearchCriteriaObject().getPageNumber() == 0) SearchCriteriaObject().setPageNumber(1);
			// Persists settings, zip and criteria before the call, so the search that was sent is
			// what gets reloaded later.
			UpdateSearchCriteria();
						
			HashMap<String,String> parameters = new HashMap<String,String>();		
			
			// With location on and both coordinates known, coordinates are sent with zipCode "0";
			// otherwise the user's trimmed zip is sent, or the fixed fallback zip when it is
			// blank.
			if (CommonManager.ApplicationSettingObject().getUseLocation()){
				if (CommonManager.ApplicationSettingObject().getLatitude() == null || CommonManager.ApplicationSettingObject().getLongitude() == null){
					parameters.put("zipCode", (CommonManager.UserObject().getZip().trim().length() == 0) ? "91761" : CommonManager.UserObject().getZip().trim());
				}
				else{
					parameters.put("latitude", CommonManager.ApplicationSettingObject().getLatitude());
					parameters.put("longitude",  CommonManager.ApplicationSettingObject().getLongitude());
					parameters.put("zipCode", "0");
				}
			}
			else {
				parameters.put("zipCode",  (CommonManager.UserObject().getZip().trim().length() == 0) ? "91761" :CommonManager.UserObject().getZip().trim());
			}
			
			// Stored lists may hold doubled separators; replace collapses each pair, e.g. "|1||2|"
			// becomes "|1|2|".
			parameters.put("distance", SearchCriteriaObject().getMaxDistance().replace("||", "|"));
			parameters.put("years", SearchCriteriaObject().getYears().replace("||", "|"));
			// Make and model ids are stored bare and wrapped here, so "3" is sent as "|3|";
			// mileage goes the other way and loses every pipe, so "|2|" becomes "2".
			parameters.put("makeIDs", "|" + SearchCriteriaObject().getMakeId() + "|");
			parameters.put("modelIDs", "|" + SearchCriteriaObject().getModelId() + "|");
			parameters.put("mileageID", SearchCriteriaObject().getMileageId().replace("|", ""));
			
			// A calculated amount other than empty or "0" replaces the price ranges: priceIDs
			// becomes "|-1|" and the amount goes in totalAmount; otherwise the ranges are sent
			// with totalAmount "0".
			if (SearchCriteriaObject().getCalculatedAmount().length() > 0 && !SearchCriteriaObject().getCalculatedAmount().equals("0")){
				parameters.put("priceIDs", "|-1|");
				parameters.put("totalAmount", SearchCriteriaObject().getCalculatedAmount());
			}
			else{
				parameters.put("priceIDs", SearchCriteriaObject().getPrices().replace("||", "|"));
				parameters.put("totalAmount", "0");
			}
			
			parameters.put("physicalConditionIDs", SearchCriteriaObject().getPhysicalConditions().replace("||", "|"));
			parameters.put("bodyTypeIDs", SearchCriteriaObject().getBodyTypes().replace("||", "|"));
			// A search type of 0 is sent as 1.
			parameters.put("searchType", ((SearchCriteriaObject().getSearchType() != 0) ? SearchCriteriaObject().getSearchType() : 1) + "");
			parameters.put("orderByID", SearchCriteriaObject().getOrderById() + "");
			parameters.put("pageNum", SearchCriteriaObject().getPageNumber() + "");
			parameters.put("recPerPage", AppData.RECORDSPERSEARCH + "");
			parameters.put("version", CommonManager.ApplicationSettingObject().getVersion());
			parameters.put("brandedClientId", AppData.clientConfiguration.getClientId() + "");
			
			String url = Common.BuildGetWSURL(AppData.AndroidWSURL,"EnhancedSearchInventory",parameters);	
			// Any exception here, including a null criteria field hit by replace or length, ends
			// in the catch and the method returns null.
			values =  HttpServiceClient.Call(url);
		}
		catch(Exception ex){
			// With no connectivity only the no-internet message is set; otherwise the error is
			// logged to the server and the service error message is set.
			if (!AppData.hasInternetConnecitvity)
				Common.setErrorMessageByResourceId(R.string.no_internet_message,R.string.no_internet_title);
			else{
				Common.logErrorToServer(mName, "GetInventoryResult", (ex == null) ? mName : ex.toString(), "");
				Common.setErrorMessageByResourceId(R.string.service_error_message,R.string.service_error_title);
			}
		}
		return values;
	}
	
	/**
	 * Update search criteria table with current selection
	 */	
	public static void UpdateSearchCriteria(){
		CommonManager.UpdateApplicationSetting();
		
		if (!CommonManager.ApplicationSettingObject().getUseLocation()){
			CommonManager.UserObject().setZip(SearchCriteriaObject().getZipCode());
			CommonManager.UpdateUser();
		}
		
		// Writes the in-memory criteria object, so changes made through SearchCriteriaObject() by
		// callers are what get stored.
		boolean isSuccess = DatabaseHelper.UpdateSearchCriteria(mSearchCrtieria);
		if (isSuccess) mSearchCrtieria = SearchCriteriaObject();		
	}
	
	/**
	 * Get vehicle details 
	 * @param vehicleId	Vehicle id
	 * @return True on success, false on error
	 */	
	public static boolean GetVehicleDetails(String vehicleId){
		boolean isSuccess = false;
		try{
			HashMap<String,String> parameters = new HashMap<String,String>();		
			parameters.put("vehicleid", vehicleId);
			String url = Common.BuildGetWSURL(AppData.AndroidWSURL,"GetVehicleDetails",parameters);	
			// Both fields are assigned here and both are reset in each catch, so after a failure
			// neither holds stale data for the email builders.
			CurrentVehicleDetails = HttpServiceClient.GetJasonObject(url);	
			CurrentVehicleClientInfo = CurrentVehicleDetails.getJSONObject("ClientInfo");
			isSuccess = true;
		}
		catch(JSONException ex){
			CurrentVehicleDetails = null;
			CurrentVehicleClientInfo = null;
			Common.setErrorMessageByResourceId(R.string.service_error_message,R.string.service_error_title);
		}
		catch(Exception ex){
			if (!AppData.hasInternetConnecitvity)
				Common.setErrorMessageByResourceId(R.string.no_internet_message,R.string.no_internet_title);
			else{
				Common.logErrorToServer(mName, "GetVehicleDetails", (ex == null) ? mName : ex.toString(), "vehicleId=" + vehicleId);
				Common.setErrorMessageByResourceId(R.string.service_error_message,R.string.service_error_title);
			}
			CurrentVehicleDetails = null;
			CurrentVehicleClientInfo = null;
		}
		return isSuccess;
	}
	
	/**
	 * Get all cars from this dealership from dealerId passed in. 
	 * 
	 * @param dealerId	Dealer id
	 * @return JSONArray
	 * @see JSONArray
	 */
	public static JSONArray GetDealerInventory(String dealerId){
		JSONArray values = null;
		try{
			HashMap<String,String> parameters = new HashMap<String,String>();		
			parameters.put("clientID", dealerId);
			parameters.put("zipCode", (CommonManager.UserObject().getZip().trim().length() == 0) ? "91761" :CommonManager.UserObject().getZip().trim());
			// Takes order and page from the search criteria with the same defaults, 5 and 1, but
			// unlike GetInventoryResult it neither writes them back nor uses location; the user's
			// zip is always sent.
			parameters.put("orderByID", (SearchCriteriaObject().getOrderById() == 0) ? 5 + "" : SearchCriteriaObject().getOrderById() + "");
			parameters.put("pageNum", (SearchCriteriaObject().getPageNumber() == 0) ? 1 + "" : SearchCriteriaObject().getPageNumber() + "");
			parameters.put("recPerPage", AppData.RECORDSPERSEARCH + "");
			String url = Common.BuildGetWSURL(AppData.AndroidWSURL,"SearchDealerInventory",parameters);	
			values =  HttpServiceClient.Call(url);
		}
		catch(Exception ex){
			if (!AppData.hasInternetConnecitvity)
				Common.setErrorMessageByResourceId(R.string.no_internet_message,R.string.no_internet_title);
			else{
				Common.logErrorToServer(mName, "GetDealerInventory", (ex == null) ? mName : ex.toString(), "dealerId=" + dealerId);
				Common.setErrorMessageByResourceId(R.string.service_error_message,R.string.service_error_title);
			}
		}
		return values;
	}
	
	/**
	 * Build the body of an email which will be sent to a friend.
	 * <p>
	 * Error will occur when the string format is not matching with the resource data. {@link Exception} 
	 * 
	 * @return String Formated message in string
	 */	
	public static String BuildSendAFriendEmailBody(){
		String body = AppCore.applicationContext.getResources().getString(R.string.EmailAFriendBody);
		try{
			String contactName = "";
			String contactPhone = "";
			// Only the first contact is used; with none, name and phone go into the email as empty
			// strings.
			if (CurrentVehicleClientInfo.getJSONArray("Contacts").length() > 0){
				JSONObject contact = CurrentVehicleClientInfo.getJSONArray("Contacts").getJSONObject(0);
				contactName = contact.getString("Name");
				contactPhone = contact.getString("Phone");
			}
			
			// Arguments fill the resource string's format specifiers in order, fifteen of them, so
			// any change to the resource text must keep this order and count.
			body = String.format(body, 
					CurrentVehicleDetails.get("Year"),
					CurrentVehicleDetails.getString("Make"),
					CurrentVehicleDetails.getString("Model"),
					CurrentVehicleDetails.getString("Price"),
					"<br>",
					CurrentVehicleDetails.getString("Mileage"),
					CurrentVehicleDetails.getString("ExteriorColor"),
					CurrentVehicleDetails.getString("Doors"),
					CurrentVehicleDetails.getString("VINNumber"),
					"<a href='" + AppData.BaseASWebURL + "/asentry.aspx?cucode=" + AppData.clientConfiguration.getClientId() + "&page=vehicledetails&vtid=1&vid=" +
							CurrentVehicleDetails.getString("VehicleID") + "'>Click here to see the vehicle details</a>",
					CurrentVehicleClientInfo.getString("Name"),
					CurrentVehicleClientInfo.getString("Street") + " " + CurrentVehicleClientInfo.getString("City") + ", " +
					CurrentVehicleClientInfo.getString("State") + " " + CurrentVehicleClientInfo.getString("Zip"),
					contactName,
					contactPhone,
					AppData.clientConfiguration.getClientName()					
					);
				
		}
		catch(Exception ex){
			// Any failure, including a null current-vehicle field or a missing key, yields an
			// empty body rather than the unformatted resource text.
			body = "";
			Common.logErrorToServer(mName, "BuildSendAFriendEmailBody", (ex == null) ? mName : ex.toString(), "");
		}
		return body;
	}
	
	/**
	 * Build subject for an email which will be sent to a friend.
	 * <p>
	 * This will contain Year, Make and Model 
	 * 
	 * @return String Formated message in string
	 */	
	public static String BuildSendAFriendEmailSubject(){
		// Stays the literal "Subject" if the vehicle details are missing or incomplete; the error
		// is not logged.
		String subject = "Subject";
		try{
			subject = CurrentVehicleDetails.get("Year") + " " + CurrentVehicleDetails.getString("Make") + " " + CurrentVehicleDetails.getString("Model");
		}
		catch(Exception ex){
			
		}
		
		return subject;
	}
	
	
	/**
	 * Get all models and populate mMakeModels categorized by make id
	 * @param cursor Cursor that contains all models
	 * @see Cursor
	 */	
	private static void PopulateModelCursor(Cursor cursor){
		// Both maps are replaced before reading, so the cursor's rows fully define the new caches.
		mMakeModels = new LinkedHashMap<String,LinkedHashMap<String,String>>();
		mModels = new LinkedHashMap<String,String>();
		
		if (cursor.moveToFirst()) {
			String currentId = "";
			
			LinkedHashMap<String,String> models = new LinkedHashMap<String,String>();
			while (!cursor.isAfterLast()){
				String id = cursor.getString(0);
				// Rows must come ordered by make id in column 0; a make id seen again after
				// another make starts a new map that replaces the earlier one.
				if (!id.equals(currentId)){
					// Stores the finished group before starting the next; on the first row this
					// stores the empty starting map under "".
					if (models != null) mMakeModels.put(currentId, models);
					currentId = id;
					models = new LinkedHashMap<String,String>();
					// Each make's map begins with a "0" entry for All Models, ahead of its real
					// models.
					models.put("0", "All Models");				
				}
				models.put(cursor.getString(1), cursor.getString(2));
				// Columns 1 and 2 are model id and name, added both to the make's map and to the
				// flat map.
				mModels.put(cursor.getString(1), cursor.getString(2));
				cursor.moveToNext();
			}
						
			// The last group is stored after the loop, as no later make id change triggers it.
			if (models != null){
				mMakeModels.put(currentId, models);			
			}
		}
		cursor.close();
	}
	
	/**
	 * Update all makes based on the max make id from our local database
	 * @return True on success, false on error
	 */
	public static boolean UpdateMakes(){
		boolean isSuccess = false;
		try{
			// New makes are fetched incrementally: the highest local make id is sent, and 0 is
			// sent when the table is empty.
			Cursor cursor = DatabaseHelper.GetMaxMake();
			int maxId = 0;
			if (cursor.moveToFirst()) {	
				if (!cursor.isAfterLast()) maxId = cursor.getInt(0);
				cursor.close();
			}
			
			HashMap<String,String> parameters = new HashMap<String,String>();		
			parameters.put("vehicletypeId", "1");	
			// The service returns Key/Value pairs, each inserted by id and name.
			parameters.put("maxMakeID", "" + maxId);
			
			String url = Common.BuildGetWSURL(AppData.AndroidWSURL,"GetMakeUpdates",parameters);	
			JSONArray results = HttpServiceClient.Call(url);
	        
	        // Loop through all records.
	        if (results != null && results.length() > 0){
		        int size  = results.length();	       
				for(int i = 0 ; i < size; i++) {
				    JSONObject values = (JSONObject) results.get(i);
	                int makeId = values.getInt("Key");
	                String name = values.getString("Value");
	                
	                DatabaseHelper.InsertMake(makeId,name);
				}
	        }
			
			// Its result is not checked; if it fails it sets its own error message, and this
			// method still returns true.
			GetInactiveMakes();
			// Clearing the cache makes Makes() reload from the database, picking up inserted and
			// deactivated makes.
			mMakes = null;
			Makes();		
			isSuccess = true;
		}
		catch(Exception ex){
			if (!AppData.hasInternetConnecitvity)
				Common.setErrorMessageByResourceId(R.string.no_internet_message,R.string.no_internet_title);
			else{
				Common.logErrorToServer(mName, "UpdateMakes", (ex == null) ? mName : ex.toString(), "");
				Common.setErrorMessageByResourceId(R.string.service_error_message,R.string.service_error_title);
			}
		}
		return isSuccess;
	}

	/**
	 * Update all inactive makes from the server.  This should be happen after the update process the make update.
	 * @return True on success, false on error
	 */
	public static boolean GetInactiveMakes(){
		boolean isSuccess = false;
		try{
			HashMap<String,String> parameters = new HashMap<String,String>();								
			String url = Common.BuildGetWSURL(AppData.AndroidWSURL,"GetInactiveMakes",parameters);	
			
			String idSet = HttpServiceClient.GetResult(url);
			if (idSet != null && !idSet.equals("")){
				// The response is a comma-separated list of ids that may be quoted; an empty one
				// has none. Ids updated before a bad piece stay updated.
				String[] ids = idSet.split(",");
				for (int i = 0; i < ids.length; i++){
					// Quotes are removed from each piece, so "\"3\",\"7\"" updates makes 3 and 7.
					int id = Integer.parseInt(ids[i].replace("\"", ""));
					DatabaseHelper.UpdateMake(id, 0);
				}
			}
			isSuccess = true;
		}
		catch(Exception ex){
			if (!AppData.hasInternetConnecitvity)
				Common.setErrorMessageByResourceId(R.string.no_internet_message,R.string.no_internet_title);
			else{
				Common.logErrorToServer(mName, "GetInactiveMakes", (ex == null) ? mName : ex.toString(), "");
				Common.setErrorMessageByResourceId(R.string.service_error_message,R.string.service_error_title);
			}
		}
		return isSuccess;
	}
	
	/**
	 * Update all models based on the max model id from our local database
	 * @return True on success, false on error
	 */
	public static boolean UpdateModels(){
		boolean isSuccess = false;
		try{
			// Same incremental scheme as UpdateMakes, with rows carrying ID, MakeID and Name.
			Cursor cursor = DatabaseHelper.GetMaxModel();
			int maxId = 0;
			if (cursor.moveToFirst()) {	
				if (!cursor.isAfterLast()) maxId = cursor.getInt(0);
				cursor.close();
			}
			
			
			HashMap<String,String> parameters = new HashMap<String,String>();		
			parameters.put("vehicletypeId", "1");	
			parameters.put("maxModelID", "" + maxId);
			
			String url = Common.BuildGetWSURL(AppData.AndroidWSURL,"GetModelUpdates",parameters);	
			JSONArray results = HttpServiceClient.Call(url);
	        
	        // Loop through all records.
	        if (results != null && results.length() > 0){
		        int size  = results.length();	       
				for(int i = 0 ; i < size; i++) {
				    JSONObject values = (JSONObject) results.get(i);
	                int modelId = values.getInt("ID");
	                int makeId = values.getInt("MakeID");
	                String name = values.getString("Name");
	                
	                DatabaseHelper.InsertModel(modelId,makeId,name);
				}
	        }
			// The result is ignored, as with GetInactiveMakes in UpdateMakes.
			GetInactiveModels();
			// Models() then rebuilds mModels and mMakeModels together from the database.
			mModels = null;
			Models();
			isSuccess = true;
		}
		catch(Exception ex){
			if (!AppData.hasInternetConnecitvity)
				Common.setErrorMessageByResourceId(R.string.no_internet_message,R.string.no_internet_title);
			else{
				Common.logErrorToServer(mName, "UpdateModels", (ex == null) ? mName : ex.toString(), "");
				Common.setErrorMessageByResourceId(R.string.service_error_message,R.string.service_error_title);
			}
		}
			
		return isSuccess;
	}
	
	/**
	 * Update all inactive models from the server.  This should be happen after the update process the model update.
	 * @return True on success, false on error
	 */
	public static boolean GetInactiveModels(){
		boolean isSuccess = false;
		try{
			HashMap<String,String> parameters = new HashMap<String,String>();								
			String url = Common.BuildGetWSURL(AppData.AndroidWSURL,"GetInactiveModels",parameters);	
			
			String modelIds = HttpServiceClient.GetResult(url);
			// Unlike makes, the whole id list goes to the database in one call, quotes removed,
			// e.g. "\"12\",\"15\"" becomes "12,15"; an empty reply is passed on as an empty
			// string.
			if (modelIds != null){
				modelIds = modelIds.replace("\"", "");
				DatabaseHelper.UpdateModel(modelIds, 0);
			}
			isSuccess = true;
		}
		catch(Exception ex){
			if (!AppData.hasInternetConnecitvity)
				Common.setErrorMessageByResourceId(R.string.no_internet_message,R.string.no_internet_title);
			else{
				Common.logErrorToServer(mName, "GetInactiveModels", (ex == null) ? mName : ex.toString(), "");
				Common.setErrorMessageByResourceId(R.string.service_error_message,R.string.service_error_title);
			}
		}
		return isSuccess;
	}

	
	public static void resetSearchCriteriaToAll() {
		// Changes only the in-memory criteria; nothing is stored until UpdateSearchCriteria runs.
		// Max distance, zip, search type and the live-inventory flag are left as they are.
		SearchCriteriaObject().setBodyTypes("|0|");
		// Make, model and mileage are set to a bare "0", because GetInventoryResult adds pipes to
		// make and model and strips them from mileage; the list fields keep "|0|".
		SearchCriteriaObject().setMakeId("0");
		SearchCriteriaObject().setMileageId("0");
		SearchCriteriaObject().setModelId("0");
		SearchCriteriaObject().setOrderById(5);
		SearchCriteriaObject().setPageNumber(1);
		SearchCriteriaObject().setPhysicalConditions("|0|");
		SearchCriteriaObject().setPrices("|0|");
		SearchCriteriaObject().setYears("|0|");
		SearchCriteriaObject().setCalculatedAmount("0");	
	}
}
