/*
 * Static helpers that the app's screens call for search-criteria text, web-service URLs,
 * navigation, maps, phone calls, dialogs, error logging and unit conversion. Most of them read or
 * write shared static state in AppCore (the application context, location manager, GPS receiver
 * and tracker) and in AppData (flags, URLs and error text). The distance helpers read and write
 * InventoryManager's search criteria. SelectedValues turns pipe-delimited id lists into display
 * labels using the lookup maps held by the manager classes. activityOnResume registers the shared
 * GPS receiver and activityOnStop removes it, so the two are meant to be called in pairs.
 */
package com.dalnovex.autosmart.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.ConsignmentManager;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.managers.InventoryManager;
import com.dalnovex.autosmart.managers.SyncManager;
import com.dalnovex.autosmart.screens.About;
import com.dalnovex.autosmart.screens.Articles;
import com.dalnovex.autosmart.screens.Calculators;
import com.dalnovex.autosmart.screens.ConsignmentDefault;
import com.dalnovex.autosmart.screens.DealerSearch;
import com.dalnovex.autosmart.screens.Favorites;
import com.dalnovex.autosmart.screens.Financing;
import com.dalnovex.autosmart.screens.InventorySearch;
import com.dalnovex.autosmart.screens.Settings;
import com.dalnovex.autosmart.screens.TradeInValues;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The static strings below are resolved from resources when the class is first loaded, so
 * AppCore.applicationContext must already be set before any member of Common is touched; otherwise
 * class initialization fails.
 */
public class Common {
	public static final String m_generalErrorTitle = AppCore.applicationContext.getResources().getString(R.string.general_error_title);
	public static final String m_generalErrorMessage = AppCore.applicationContext.getResources().getString(R.string.general_error_message);
	public static final String m_noInternetMessage = AppCore.applicationContext.getResources().getString(R.string.no_internet_message);
	public static final String m_missingFieldsTitle = AppCore.applicationContext.getResources().getString(R.string.missing_fields_title);
	public static final String m_missingFieldsMessage = AppCore.applicationContext.getResources().getString(R.string.missing_fields_message);
	public static final String m_invalidValuesTitle = AppCore.applicationContext.getResources().getString(R.string.invalid_values_title);
	/**
	 * Entries are matched by ignoreError as lower-cased substrings of an error message, so any
	 * message that merely contains one of them is not sent to the server.
	 */
	private static final String[] m_ignoreErrorMessageList = { "android.os.networkonmainthreadexception" };
	
	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
	 * caller keeps ownership of both. Any exception ends the copy without a trace, which can leave
	 * only part of the data written.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
	{
		try{
			final int buffer_size=1024;
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
		}
		catch(Exception ex){}
	}
	
	/**
	 * Inverse of setDistanceLabel: maps the stored max distance to a seek-bar step from 0 to 5,
	 * for example "100" gives step 3 and the label "100 miles", and 4000 gives step 5 and
	 * "Nationwide". A distance outside the table leaves the bar at step 0 while the label still
	 * shows the raw number.
	 */
	public static void setDistanceProgress(SeekBar sb, TextView tb){
		int progress = 0;
		// parseInt throws NumberFormatException if the stored distance is empty or not numeric.
		int distance = Integer.parseInt(InventoryManager.SearchCriteriaObject().getMaxDistance());
		
		switch(distance){
			case 10:
				progress = 0;
				break;
			case 25:
				progress = 1;
				break;
			case 50:
				progress = 2;
				break;
			case 100:
				progress = 3;
				break;
			case 250:
				progress = 4;
				break;
			case 4000:
				progress = 5;
				break;
		}
		
		sb.setProgress(progress);
		
		String distanceText = distance + " miles";
		
		if(distance == 4000)
			distanceText = "Nationwide";
		tb.setText(distanceText);
	}
	
	/**
	 * Maps a seek-bar step back to a distance and writes it into the shared search criteria as a
	 * side effect, so moving the bar changes the next search. A step outside 0 to 5 stores "0" and
	 * shows "0 miles".
	 */
	public static void setDistanceLabel(TextView tb, int progress){
			
		String distance = "0";
		
		switch(progress){
			case 0:
				distance = "10";
				break;
			case 1:
				distance = "25";
				break;
			case 2:
				distance = "50";
				break;
			case 3:
				distance = "100";
				break;
			case 4:
				distance = "250";
				break;
			case 5:
				distance = "4000";
				break;
		}
		
		InventoryManager.SearchCriteriaObject().setMaxDistance(distance);
		String miles = distance + " miles";
		
		if(distance.equals("4000"))
			miles = "Nationwide";
		tb.setText(miles);
	}
	
	/**
	 * This method will go through the type cursor and get its name (0) and value (1)
	 * and put them in the collection.
	 */
	public static LinkedHashMap<String, String> PopulateTypeCursor(Cursor typeCursor)
	{
		LinkedHashMap<String, String> typeCollection = new LinkedHashMap<String, String>();
		// Column 0 is the key and column 1 the value. A duplicate key replaces the value but keeps
		// its first position. The cursor is closed, also when it had no rows.
		if (typeCursor.moveToFirst()) {
		      while (!typeCursor.isAfterLast()) {
		    	  typeCollection.put(typeCursor.getString(0), typeCursor.getString(1));
		          typeCursor.moveToNext();
		      }
		    }
		typeCursor.close();
		return typeCollection;
	}
	
	/**
	 * Builds one map per row, in cursor order, with column 0 under "name" and column 1 under
	 * "url".
	 */
	public static List<HashMap<String, String>> PopulateTypeCursorList(Cursor typeCursor)
	{
		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		// Closes the cursor, also when it had no rows, as PopulateTypeCursor does.
		if (typeCursor.moveToFirst()) {
		      while (!typeCursor.isAfterLast()) {
		    	  HashMap<String, String> map = new HashMap<String, String>(); 
		    	  
		    	  map.put("name", typeCursor.getString(0));
		    	  map.put("url", typeCursor.getString(1));
		    	  
		    	  fillMaps.add(map);
		          typeCursor.moveToNext();
		      }
		    }
		typeCursor.close();
		return fillMaps;
	}
	
	/**
	 * The url template must contain the AppData.METHODNAME placeholder and already hold a query
	 * part, because every parameter is added as "&key=value". For example, {a: "x y"} adds
	 * "&a=x%20y". A null value is appended as the text "null".
	 */
	public static String BuildGetWSURL(String url, String methodname, HashMap<String, String> parameters)
	{
		StringBuffer result = new StringBuffer();
		//build url with method name
		url = url.replace(AppData.METHODNAME, methodname);
		
		// HashMap iteration order is unspecified, so the order of parameters in the URL can vary
		// between runs.
		for (HashMap.Entry<String, String> entry : parameters.entrySet()) {
			result.append("&");
			result.append(entry.getKey());
			result.append("=");
			result.append(entry.getValue() + "");
		}
		Log.i("URL", url + convertURL(result.toString()));
		
		// Only the parameter string passes through convertURL, which trims it and escapes just
		// "|", ";" and spaces. The template part is used as given.
		return url + convertURL(result.toString());
	}
	
	/**
	 * The result is sized for exactly one empty segment, which is what a single leading pipe
	 * produces. For example, "|3|5" splits into "", "3" and "5", which gives the array [3, 5].
	 * String.split drops trailing empty strings but keeps leading ones.
	 */
	public static int[] ConvertPipeDataToIntArray(String data)
	{
		String[] temp = data.split("\\|");
		int[] selectedIds = null;
		
		if(temp != null){
			selectedIds = new int[(temp.length - 1)];
			int count = 0;
			
			for (int i = 0; i < temp.length; i++) {
				if(temp[i].length() > 0){
					selectedIds[count] = Integer.parseInt(temp[i]);
					count++;
				}
			}
		}
		
		return selectedIds;
	}


	/**
	 * Turns a pipe-delimited selection for the given field type into display text. Multi-select
	 * types (years, price, body type, physical condition) get range or list formatting. Every
	 * other type shows only the label of the first id.
	 */
	public static String SelectedValues(int field, String selectedIds)
	{
		Log.d("type: ", field + "");
		Log.d("SelectedValues data: ", selectedIds);
		StringBuffer sb = new StringBuffer();
		// Ids are wrapped in pipes and joined by double pipes. For example, "|3||5|" becomes
		// "|3@@5|", then "3@@5", then the array ["3", "5"].
		String[] temp = selectedIds.replace("||", "@@").replace("|", "").split("@@");
		ArrayList<String> selectedArray = new ArrayList<String>();
		
		if(temp.length > 0)
		{
			switch (field) {
			// A missing key appends the text "null", which the check at the end turns into an
			// empty string when it is the whole result.
			case AppData.TYPE_MAKES:
				sb.append(InventoryManager.Makes().get(temp[0]));
				break;
			case AppData.TYPE_MODELS:
				sb.append(InventoryManager.Models().get(temp[0]));
				break;
			// Consecutive years collapse into "first to last" runs separated by commas. For
			// example, 2001, 2002, 2003 and 2005 give "2001 to 2003, 2005".
			case AppData.TYPE_YEARS:
				boolean lastSequence = false;
				int lastEntry = 0;
				boolean priorToDone = false;
				
				for (int i = 0; i < temp.length; i++) {
					selectedArray.add(temp[i]);
				}
				
				// The sort compares strings, which matches numeric order for four-digit years. It
				// also puts the 1900 "prior to" id first.
				Collections.sort(selectedArray);
				int length = selectedArray.size();
				//single entry only
				if(length == 1){
					// A single selection shows its Years() label rather than the raw year.
					sb.append(InventoryManager.Years().get(selectedArray.get(0)));
				}
				else{
					for (int i = 0; i < length; i++) {
						
						int value = Integer.parseInt(selectedArray.get(i));
						
						//if the item is the prior to, we need to display it separate
						//since, its not part of a sequence
						if(value == 1900){
							String prior = InventoryManager.Years().get(selectedArray.get(0));
							//get yr - 1
							int yr = Integer.parseInt(prior.substring(prior.length() - 4)) - 1;
							sb.append(prior.substring(0, prior.length() - 4));
							
							//set prior to done
							priorToDone = true;
							
							//set current value for next comparison
							value = yr;
						}
						else if(i < length){
							//if previous compared +1
							if(value == lastEntry + 1){
								//only add to sb at the start of a sequence that does not follow the prior to entry
								if(!lastSequence && !priorToDone)
									sb.append(" to ");
								lastSequence = true;
							}
							//not a sequence
							else{
								//have previous sequence
								if(lastSequence) {
									sb.append(lastEntry);
								}
								if(i > 0)
									sb.append(", ");
								
								sb.append(value);
								
								lastSequence = false;
								//set prior to to false
								priorToDone = false;
							}
						}
						
						lastEntry = value;
					}
				}
				
				// Closes a run still open at the end by appending ", " and the last year. For 2001
				// and 2002 this gives "2001 to , 2002", which the cleanup at the end turns into
				// "2001 to 2002".
				if(sb.length() > 2 && lastSequence){
					sb.append(", ");
					sb.append(lastEntry);
				}
				break;
			case AppData.TYPE_MILEAGE:
				sb.append(InventoryManager.Mileages().get(temp[0]));
				break;
			// Price ids are treated as steps one apart. Only the start and end of a run are
			// written, using the first seven characters of the start label and the last seven of
			// the end label.
			case AppData.TYPE_PRICE:
				int lastPrice = 0;
				int position = 0;
				//non-zero while a sequence is open
				int sequenceStart = 0;
				String returnPriceValue = "";
				
				for (int i = 0; i < temp.length; i++) {
					selectedArray.add(temp[i]);
				}
				
				Collections.sort(selectedArray);
				//only one entry
				if(selectedArray.size() == 1){
					sb.append(InventoryManager.Prices().get(selectedArray.get(0)));
				}
				else{
					// Assigns the length declared in the TYPE_YEARS branch. Java scopes it across the
					// whole switch, so moving or renaming that declaration breaks this branch.
					length = selectedArray.size() - 1;
					for (int i = 0; i <= length; i++) {
						
						int value = Integer.parseInt(selectedArray.get(i));
						
						// Id 1 replaces any text built so far with "Up" and opens a run. For
						// example, ["1", "2", "3"] gives "Up to " plus the last seven characters
						// of the label for 3.
						if(value == 1){
							returnPriceValue = "Up";
							sequenceStart = 1;
						}
						//only the start and the end of a sequence are written
						else if(value != (lastPrice + 1) || i == length){
							String priceText = InventoryManager.Prices().get(value + "");
							String prevPriceText = InventoryManager.Prices().get(position + "");
							// prevPriceText is the end of the run so far. Prices() must therefore
							// have a label of at least seven characters for position, including
							// "0" on the first write.
							prevPriceText = prevPriceText.substring(prevPriceText.length()-7);
							
							// No run is open, so this value starts one.
							if(sequenceStart == 0){
								sequenceStart = value;
								position = value;
								
								// The next id does not follow this one, so the full label is
								// written as a single entry, with a comma unless it comes first.
								if(i != length && Integer.parseInt(selectedArray.get(i + 1)) != (value + 1)){
									returnPriceValue += (i == 0 ? "" : ", ") + priceText;
								}
								else if(i != length && position != 0){
									
									if(i == 0)
										returnPriceValue += priceText.substring(0, 7);
									else
										returnPriceValue += ", " + priceText.substring(0, 7);
								}
								else if(value != (position + 1)){
									returnPriceValue += ", " + priceText;
								}
								else{
									returnPriceValue += priceText.substring(0, 7);
								}
							}
							else{
								String text = " to ";
								
								//if the sequence continues, only keep the start of the price text
								if(i != length && (Integer.parseInt(selectedArray.get(i + 1)) == (value + 1))){
									priceText = priceText.substring(0, 7);
								}
								
								// A break writes the end of the old run and then the new value.
								if(i != length)
									returnPriceValue += text + prevPriceText + ", " + priceText;
								else if(value != (position + 1)){
									returnPriceValue += text + prevPriceText + ", " + priceText;
								}
								else{
									// A run that reaches the last value ends with its trailing
									// seven characters. When that value is 6, the join becomes "
									// or " instead of " to ".
									if(value == 6)
										text = " or ";
									
									priceText = priceText.substring(priceText.length()-7);
									returnPriceValue += text + priceText;
								}
							}
							// The next id does not follow, so the run is closed and the next value
							// starts fresh.
							if(i != length && (Integer.parseInt(selectedArray.get(i + 1)) != (value + 1))){
								sequenceStart = 0;
							}
						}
						// While a run is open, position follows the latest value so that
						// prevPriceText gives the run's end.
						if(sequenceStart != 0)
							position = value;
						
						lastPrice = value;
					}
					
					// Removes doubled commas left by the branches above and shortens thousands, so
					// ",000" becomes "K".
					if(returnPriceValue.length() > 0){
						returnPriceValue = returnPriceValue.replace(", ,", ",");
						returnPriceValue = returnPriceValue.replace(",000", "K");
						sb.append(returnPriceValue);
					}
				}
				
				break;
			// The labels, not the ids, are sorted alphabetically and joined with ", ".
			case AppData.TYPE_BODYTYPE:
				for (int i = 0; i < temp.length; i++) {
					selectedArray.add(InventoryManager.BodyTypes().get(temp[i]));
				}
				Collections.sort(selectedArray);
				
				for (int i = 0; i < selectedArray.size(); i++) {
				
					sb.append(selectedArray.get(i));
					sb.append(", ");
				}
				
				if(sb.length() > 0)
					sb = sb.delete(sb.length() - 2, sb.length());
				break;
			case AppData.TYPE_PHYSICALCONDITION:
				for (int i = 0; i < temp.length; i++) {
					selectedArray.add(InventoryManager.PhysicalConditions().get(temp[i]));
				}
				Collections.sort(selectedArray);
				
				for (int i = 0; i < selectedArray.size(); i++) {
				
					sb.append(selectedArray.get(i));
					sb.append(", ");
				}
				
				if(sb.length() > 0)
					sb = sb.delete(sb.length() - 2, sb.length());
				
				break;
			case AppData.TYPE_CONSIGNMENTMODEL:
				sb.append(InventoryManager.Models().get(temp[0]));
				break;
			case AppData.TYPE_VEHICLECONDITION:
				sb.append(FinanceManager.VehicleConditions().get(temp[0]));
				break;
			case AppData.TYPE_ALLCREDITUNION:
				sb.append(CommonManager.AllCreditUnions().get(temp[0]));
				break;
			case AppData.TYPE_SACREDITUNION:
				sb.append(CommonManager.SACreditUnions().get(temp[0]));
				break;
			case AppData.TYPE_ENVIRONMENT:
				sb.append(CommonManager.Environments().get(temp[0]));
				break;
			case AppData.TYPE_CONSIGNMENTMAKE:
				sb.append(ConsignmentManager.Makes().get(temp[0]));
				break;
			case AppData.TYPE_CONSIGNMENTBODYTYPE:
				sb.append(ConsignmentManager.BodyTypes().get(temp[0]));
				break;
			case AppData.TYPE_COLOR:
				sb.append(ConsignmentManager.Colors().get(temp[0]));
				break;
			case AppData.TYPE_CYLINDERTYPE:
				sb.append(ConsignmentManager.Engines().get(temp[0]));
				break;
			case AppData.TYPE_TRANSMISSIONTYPE:
				sb.append(ConsignmentManager.Transmissions().get(temp[0]));
				break;
			case AppData.TYPE_DRIVETYPE:
				sb.append(ConsignmentManager.DriveTypes().get(temp[0]));
				break;
			case AppData.TYPE_EXTERIORTYPE:
				sb.append(ConsignmentManager.ExteriorTypes().get(temp[0]));
				break;
			case AppData.TYPE_MARITALSTATUS:
				sb.append(FinanceManager.MartialStatus().get(temp[0]));
				break;
			case AppData.TYPE_INCOMEFREQUENCY:
				sb.append(FinanceManager.IncomeFrequency().get(temp[0]));
				break;
			case AppData.TYPE_HOUSINGTYPE:
				sb.append(FinanceManager.HousingType().get(temp[0]));
				break;
			case AppData.TYPE_STATE:
				sb.append(FinanceManager.States().get(temp[0]));
				break;
			case AppData.TYPE_LOANTERM:
				sb.append(FinanceManager.LoanTerms().get(temp[0]));
				break;
		}
		}	
		
		String retVal = sb.toString();
		
		// The replacements merge separators that the years and price branches leave next to " to "
		// and " or ".
		if(retVal.equals("null"))
			retVal = "";
		else if(retVal.length() > 0)
			retVal = retVal.replace(",  to ", " to ").replace(",  or ", " or ").replace("to , ", "to ");
		else
			retVal = "";
		
		return retVal;
	}
	
	//Gets the image path depending upon what the imageType is (e.g inventory images, jato images, etc)
	public static String GetImagePath(String imageType, String url)
	{
		// imageType is parsed as an AppData.IMAGELOC_* code. An unknown code, or an empty type or
		// url, gives "". The original-file-path code returns the url unchanged, and the other
		// known codes prefix their base path. A non-numeric type throws NumberFormatException.
		if(imageType.length() > 0 && url.length() > 0)
		{
			int iAssetSource = Integer.parseInt(imageType);
			switch(iAssetSource)
			{
				case AppData.IMAGELOC_INVENTORY:
					url = AppData.InventoryImagePath + url;
				break;
				case AppData.IMAGELOC_JATO:
					url = AppData.JatoImagePath + url;
				break;
				case AppData.IMAGELOC_ORIGINALFILEPATH:
				break;
				case AppData.IMAGELOC_PRIVATEPARTY:
					url = AppData.PrivatePartyImagePath + url;
				break;
				default:
					url = "";
				break;
			}
		}
		else
		{
			url = "";
		}
		
		return url;
	}
	/**
	 * Trims the string, then escapes only "|", ";" and spaces. A null argument fails inside the
	 * try, so the stack trace is printed and null is returned.
	 */
	public static String convertURL(String sourceurl){
		String output = null;
		try{
			output=sourceurl.trim().replace("|","%7C").replace(";","%3B").replace(" ","%20");
		}
		catch(Exception exc){exc.printStackTrace();}
		
		return output;
	} 
	
	/**
	 * Appends every element of each array in toAppend, in argument order. A null entry in toAppend
	 * throws NullPointerException.
	 */
	public static JSONArray ConcatJSONArray(JSONArray original, JSONArray ... toAppend) throws JSONException {
	    JSONArray result = new JSONArray();
	    if (original != null) {
	    	// A non-null original is used as the result itself, so it is changed in place and
	    	// returned. Only a null original gets a fresh array.
	    	result = original;
	    }

	    for (JSONArray arr : toAppend) {
	        for (int i = 0; i < arr.length(); ++i) {
	            result.put(arr.get(i));
	        }
	    }

	    return result;
	}
	
	/**
	 * Returns null when the key-value query throws SQLException, so callers must check for null
	 * before using the map.
	 */
	public static LinkedHashMap<String, String> GetKeyValueData(int key){
		LinkedHashMap<String, String> collection = null;
		
		try
		{
			collection = Common.PopulateTypeCursor(DatabaseHelper.GetKeyValues(key));
		}
		catch(SQLException ex)
		{
			
		}
		
		return collection;
	}
	
	/**
	 * Starts the screen that matches the menu item id on top of the given activity. Unknown ids do
	 * nothing.
	 */
	public static void menuClick(int item, Activity activity){
		switch(item){			
			case R.id.inv_search:
				Intent intentInvSearch = new Intent(activity, InventorySearch.class);
				activity.startActivity(intentInvSearch);
				break;
			case R.id.dealer_search:
				Intent intentDealerSearch = new Intent(activity, DealerSearch.class);
				activity.startActivity(intentDealerSearch);
				break;
			case R.id.financing:
				Intent intentFinancing = new Intent(activity, Financing.class);
				activity.startActivity(intentFinancing);
				break;
			case R.id.sell_your_ride:
				Intent intentConsignment = new Intent(activity, ConsignmentDefault.class);
				activity.startActivity(intentConsignment);
				break;
			case R.id.favorites:
				Intent intentFavorites = new Intent(activity, Favorites.class);
				activity.startActivity(intentFavorites);
				break;
			case R.id.calculators:
				Intent intentCalculators = new Intent(activity, Calculators.class);
				activity.startActivity(intentCalculators);
				break;
			case R.id.settings:
				Intent intentSettings = new Intent(activity, Settings.class);
				activity.startActivity(intentSettings);
				break;
			case R.id.about:
				Intent intentAbout = new Intent(activity, About.class);
				activity.startActivity(intentAbout);
				break;
			case R.id.articles:
				Intent intentArticles = new Intent(activity, Articles.class);
				activity.startActivity(intentArticles);
				break;
			case R.id.tradeInValues:
				Intent intentTradeInValues = new Intent(activity, TradeInValues.class);
				activity.startActivity(intentTradeInValues);
				break;
		}
	}
	
	public static void searchClick(Activity activity){
		Intent intentInvSearch = new Intent(activity, InventorySearch.class);
		activity.startActivity(intentInvSearch);
	}
	
	public static void menuHardKeyClick(SlidingDrawer slidingDrawer){
		if(slidingDrawer.isOpened())
			slidingDrawer.close();
		else
			slidingDrawer.open();
	}
	
	/**
	 * Hides the soft keyboard using the window token of R.id.hiddenEditText, so the activity's
	 * layout must contain an EditText with that id.
	 */
	public static void onDrawerOpened(Activity activty){
		InputMethodManager imm = (InputMethodManager) AppCore.applicationContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(((EditText)activty.findViewById(R.id.hiddenEditText)).getWindowToken(), 0);	
	}
	
	public static void onDrawerClosed(Activity activty){
	}
	
	/**
	 * Removes the same shared GPS receiver that activityOnResume registers, then sends any queued
	 * tracker data.
	 */
	public static void activityOnStop(Activity activity){
		//remove GPS receiver
		locationManager_removeReceiveUpdates();
		//tracker dispatch
		AppCore.tracker.dispatch();
	}
	
	/**
	 * Registers GPS updates, starts a data sync, validates server settings, clears the local cache
	 * and records a page view named after the activity's class.
	 */
	public static void activityOnResume(Activity activity){
		//start GPS receiver
		locationManager_startReceiveUpdates();
		//sync data
		SyncManager.RunDataSync();
		//make sure settings are valid
		CommonManager.ValidateGetServerSettings();
		//clear any local cache
		CommonManager.ClearCache();
		//page view tracking
		AppCore.tracker.trackPageView(activity.getLocalClassName());
	}
	
	public static void locationManager_removeReceiveUpdates(){
		AppCore.locationManager.removeUpdates(AppCore.gpsLocationReceiver);
	}
	
	/**
	 * Update frequency is limited by the AppData minimum time and distance. Updates go to the
	 * shared AppCore.gpsLocationReceiver.
	 */
	public static void locationManager_startReceiveUpdates(){
		AppCore.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, AppData.MINIMUM_TIME_BETWEEN_UPDATES, AppData.MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, AppCore.gpsLocationReceiver);
	}
	
	/**
	 * @return value in the EditText
	 */
	public static String GetEditTextValue(EditText editText){
		// Leading and trailing whitespace is trimmed, so a blank field gives an empty string.
		return editText.getText().toString().trim();
	}
	
	/**
	 * @return value in the TextView
	 */
	public static String GetTextViewValue(TextView textView){
		return textView.getText().toString().trim();
	}

	public static void makeCall(final String phNo, final Activity activity, final String dealerId, final String id){
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setTitle("Making a Call?");
		dialog.setMessage("Are you sure you want to make this call?");
		
	    //Setting dialog button
		dialog.setButton("Cancel",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}});
		// Only the "Call" button dials. setButton fills the positive slot and setButton2 the
		// negative slot, so Cancel and Call sit in those positions.
		dialog.setButton2("Call",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {				
				makeTheCall(phNo, activity, dealerId, id);
			}});

		dialog.show();
	}
	
	/**
	 * ACTION_CALL dials without showing the dialer, which needs the CALL_PHONE permission. The
	 * dealer call is logged as soon as the activity starts, whether or not the call connects, and
	 * only when dealerId is non-blank.
	 */
	public static void makeTheCall(String phNo, Activity activity, String dealerId, String id) {
		Uri phoneUri = Uri.fromParts("tel", phNo, null);
		Intent callIntent = new Intent(Intent.ACTION_CALL, phoneUri);
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(callIntent);
		if(dealerId.trim().length() > 0){
			CommonManager.CallDealer(dealerId, id);
		}
	}
	
	public static void sendToMapByAddress(boolean useCurrentLocation, String toAddress, String fromAddress, String dealerId, Activity activity){
		//if user wants to be used current location
		if(useCurrentLocation){
			// With GPS on, the start point is "latitude,longitude" from the stored settings; with
			// GPS off it is the search zip code. Otherwise the fromAddress argument is used.
			if(AppData.isGPSOn)
				fromAddress = CommonManager.ApplicationSettingObject().getLatitude() + "," + CommonManager.ApplicationSettingObject().getLongitude();
			else
				fromAddress = InventoryManager.SearchCriteriaObject().getZipCode();
		}

		// Addresses are encoded, so a "#" or "&" in them stays part of the address.
		Intent iMapDealer = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + Uri.encode(fromAddress) + "&daddr=" + Uri.encode(toAddress)));
		activity.startActivity(iMapDealer);  
		
		CommonManager.LogDirectClick(AppData.USER_INTERACTION_CLICK, "Mapped Dealership:address=" + toAddress + ":clt_id=" + dealerId);
	}
	
	/**
	 * The geo URI with 0,0 and a q query asks the map app to search for the address instead of
	 * opening at a fixed point.
	 */
	public static void sendToMapByPoint(String address, String dealerId, Activity activity){
		Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
		activity.startActivity(i);  
		
		CommonManager.LogDirectClick(AppData.USER_INTERACTION_CLICK, "Mapped Dealership:address=" + address + ":clt_id=" + dealerId);
	}
	
	public static void sendToMapByCoorinates(boolean useCurrentLocation, String dealerLatitude, String dealerLongitude, String mLatitude, String mLongitude, String dealerId, Activity activity) {
		//if user wants to be used current location
		if(useCurrentLocation){
			mLatitude = CommonManager.ApplicationSettingObject().getLatitude();
			mLongitude = CommonManager.ApplicationSettingObject().getLongitude();
		}
	    
	    // Coordinates are concatenated unencoded, so they must already be plain numeric strings.
	    Intent iMapDealer = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" 
	    							+ mLatitude + "," + mLongitude + "&daddr=" + dealerLatitude + "," + dealerLongitude));
		activity.startActivity(iMapDealer);  
	    
		CommonManager.LogDirectClick(AppData.USER_INTERACTION_CLICK, "Mapped Dealership:latitude:" + dealerLatitude 
				+ "|longitude:" + dealerLongitude + ":clt_id=" + dealerId);
	}
	
    /**
     * The dialog cannot be cancelled with the back key. The user must choose to open location
     * settings or dismiss it.
     */
    public static void createGpsDisabledAlert(final Activity activity){
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("Your GPS is disabled! Would you like to enable it?")
		.setCancelable(false)
		.setPositiveButton("Enable GPS",
		new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				showGpsOptions(activity);
				}
			});
		builder.setNegativeButton("Do nothing",
			new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id){
				dialog.cancel();
				}
			});
		AlertDialog alert = builder.create();
			alert.show();
    } 
    
    private static void showGpsOptions(Activity activity){
		Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivity(gpsOptionsIntent);
	}
    
    /**
     * Uses the last known GPS fix. With no fix, the stored latitude and longitude keep their
     * previous values.
     */
    public static void setCurrentLocation(){
    	Location location = AppCore.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	
    	if(location != null){
			CommonManager.ApplicationSettingObject().setLatitude(location.getLatitude() + "");
		    CommonManager.ApplicationSettingObject().setLongitude(location.getLongitude() + "");
		}
    }
    
    public static void buildVehicleDetailItems(TextView tv, String value){
        if(value != null && !value.equals("") && value.length() != 0){
		    StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
		    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);
		    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(value);
		    // Bold white styling covers the text from 0 through the first colon, so "Color: Red"
		    // styles "Color:". With no colon, indexOf gives -1, the span is empty and the text
		    // stays plain.
		    stringBuilder.setSpan(bss, 0, value.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		    stringBuilder.setSpan(fcs, 0, value.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		    tv.setText(stringBuilder);
        }
        else 
        	tv.setText("");
    }
    
    /**
     * A network that is still connecting also counts as connected.
     */
    public static boolean hasInternetConnectivity(){
    	ConnectivityManager cm = (ConnectivityManager) AppCore.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
    	if (netInfo != null && netInfo.isConnectedOrConnecting()) {
    	    return true;
    	}
    	return false;
    }
    
    /**
     * Takes the message resource first and the title second, and stores the resolved strings in
     * the shared AppData fields.
     */
    public static void setErrorMessageByResourceId(int errorMessage, int errorTitle){
    	AppData.errorMessage = AppCore.applicationContext.getResources().getString(errorMessage);
		AppData.errorTitle = AppCore.applicationContext.getResources().getString(errorTitle);
    }
    
    /**
     * A long toast centered on screen, using the text resolved when the class loaded.
     */
    public static void showNoInternetMesssage(Activity activity){    	 
		Toast toast = Toast.makeText(activity, m_noInternetMessage, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();	
    }
    
    public static void showMissingFieldMessage(Activity activity){ 
    	showAlertMessage(activity, m_missingFieldsTitle, m_missingFieldsMessage);
    }
    
    public static void showInvalidValuesMessage(Activity activity, String message){
    	showAlertMessage(activity, m_invalidValuesTitle, message);
    }
    
    public static void showGeneralErrorMessage(Activity activity){
    	showAlertMessage(activity, m_generalErrorTitle, m_generalErrorMessage);
    }
    
    /**
     * The Ok button only dismisses the dialog.
     */
    public static void showAlertMessage(Activity activity, String title, String message){    	    	
    	new AlertDialog.Builder( activity )      
        .setTitle( title )
        .setMessage( message )
        .setNeutralButton( "Ok", new DialogInterface.OnClickListener() 
        {		
         	public void onClick(DialogInterface dialog, int which) {
        		
        	}      
        })		
        .show(); 
    }
    
    public static void showAndLogMessage(final Activity activity, final String methodName, final String title, final String messageToUser, final String errorMessage, final boolean finishOnExit){
    	// The error is sent before the dialog is shown, with the activity's local class name as
    	// the screen.
    	logErrorToServer(activity.getLocalClassName(), methodName, errorMessage, "");
    	
    	new AlertDialog.Builder( activity )      
        .setTitle( title )
        .setMessage( messageToUser )
        .setNeutralButton( "Ok", new DialogInterface.OnClickListener() 
        {		
         	public void onClick(DialogInterface dialog, int which) {
         		// With finishOnExit, tapping Ok closes the calling activity.
         		if(finishOnExit)
         			activity.finish();
         	}      
        })		
        .show();
    }
    
    /**
     * A null or empty message counts as ignorable, so it is never logged to the server.
     */
    public static Boolean ignoreError(String strMsg){
		if ((strMsg == null) || strMsg.isEmpty())
		{
			return true;
		}
		for (int i = 0; i < m_ignoreErrorMessageList.length; i++)
		{
			if (strMsg.toLowerCase().contains(m_ignoreErrorMessageList[i].toLowerCase())){
				return true;
			}
		}
		return false;
	}
    
    /**
     * Posts only when AppData.toLogErrorToServer is set and the message is not ignorable, together
     * with the device and version details from AppData.
     */
    public static void logErrorToServer(String screen, String method, String errorMessage, String otherInfo){
		if (AppData.toLogErrorToServer)
		{
			if (!ignoreError(errorMessage))
			{									
				HttpServiceRunner runner = new HttpServiceRunner();

				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("serviceKey", AppData.SERVICEKEY);
				parameters.put("deviceID", AppData.DeviceId);
				
				parameters.put("screen", screen);
				parameters.put("method", method);
				parameters.put("errorDetails", errorMessage);
				parameters.put("otherInfo", "");
				parameters.put("device", AppData.Device);
				parameters.put("appVersion", AppData.AppVersion);
				parameters.put("OSVersion", AppData.OSVersion);

				// The POST URL template gets "LogError" in place of the method-name placeholder.
				runner.RunService(AppData.AndroidPostWSURL.replace(AppData.METHODNAME, "LogError"), parameters);	
			}
		}
    }
    
    /**
     * Uses the general error title and message for the dialog, while the detailed errorMessage
     * goes only to the server log.
     */
    public static void showAndLogMessage(Activity activity, String methodName, String errorMessage, boolean finishOnExit){
		showAndLogMessage(activity, methodName, m_generalErrorTitle, m_generalErrorMessage, errorMessage, finishOnExit);
    }
    
    /**
     * Multiplies the value by the screen density and rounds to the nearest integer; for example, 3
     * at density 1.5 gives (int)(4.5 + 0.5) = 5. Any exception yields 0.
     */
    public static int convertPXToDip(int px){
    	int dip = 0;
    	try
    	{
			final float scale = AppCore.applicationContext.getResources().getDisplayMetrics().density;
			
			dip = (int)(px * scale + 0.5f);
    	}
    	catch(Exception ex)
    	{
    		
    	}
    	
    	return dip;
    }
    
    /**
     * Reads a "yyyy-MM-dd" prefix from the string. Null or unparsable input returns the current
     * date and time.
     */
    public static Date ConvertStringToDate(String date){
    	Calendar c = Calendar.getInstance();
    	
    	if(date != null){
	    	try
	    	{
	    		// Calendar months are zero-based, hence the minus one. The time of day stays at
	    		// the current time because set(y, m, d) only changes the date fields.
	    		c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)));
	    		return c.getTime();
	    	}
	    	catch(Exception ex){
	    		
	    	}
    	}
    	
    	return c.getTime();
    }

}
