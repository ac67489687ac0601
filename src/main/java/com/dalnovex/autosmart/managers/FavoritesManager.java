/*
 * Keeps an in-memory list of the user's saved vehicle favorites that mirrors the local "Favorite"
 * table, and checks those vehicles against a web service. FavoritesObject rebuilds the static list
 * from the table. SaveFavorite and DeleteFavorite write through DatabaseHelper and then force a
 * reload, so the list follows the table. ValidateFavroites sends the cached vehicle ids to the
 * "ValidateVehicles" service, passes the reply to DatabaseHelper.UpdateFavorite, reloads and
 * stamps lastValidateVehicleDate. ValidateFavroitesNeeded reruns that round only when the stamp is
 * missing or more than a day old.
 */
package com.dalnovex.autosmart.managers;

import android.database.Cursor;
import android.text.format.DateFormat;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.models.Favorite;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.DatabaseHelper;
import com.dalnovex.autosmart.util.HttpServiceClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class FavoritesManager{

	/**
	 * Cached favorites, null until the first load and replaced by a new list on every reload.
	 */
	public static ArrayList<Favorite> favorites;

	/**
	 * Row being built during a reload; a new instance is made per row, so list entries never share
	 * one object.
	 */
	private static Favorite mFavorite;

	/**
	 * Time of the last validation round that reached the service call; null until then, which
	 * ValidateFavroitesNeeded treats as due.
	 */
	public static Calendar lastValidateVehicleDate;

	private static final String mName = "Common Manager";

	public static void Init(){
		ValidateFavroites();
	}

	public static void FavoritesObject(boolean forceDBLoad){

		// Reads the table only when nothing is cached or the caller forces it; the write paths
		// below pass true.
		if(favorites == null || forceDBLoad){

			try{

				Cursor cursorFirst = DatabaseHelper.GetAllDataFromTable("Favorite");

				// The new list is assigned before any row is read, so a failure partway leaves
				// only the rows read so far, not the old list.
				favorites = new ArrayList<Favorite>();

				if(cursorFirst.moveToFirst())
				{		
					while (cursorFirst.isAfterLast() == false)
					{
						mFavorite = new Favorite();

						// Column indexes 0 to 16 follow the table's column order; a change to the
						// table layout needs matching changes here.
						mFavorite.setFavoriteId(cursorFirst.getInt(0));
						mFavorite.setClientId(cursorFirst.getInt(1));
						mFavorite.setVehicleId(cursorFirst.getInt(2));
						mFavorite.setDealerName(cursorFirst.getString(3));
						mFavorite.setDealerCity(cursorFirst.getString(4));
						mFavorite.setDealerState(cursorFirst.getString(5));
						mFavorite.setDealerPhone(cursorFirst.getString(6));
						mFavorite.setYear(cursorFirst.getInt(7)); 
						mFavorite.setMake(cursorFirst.getString(8)); 
						mFavorite.setModel(cursorFirst.getString(9)); 
						mFavorite.setStyle(cursorFirst.getString(10));
						mFavorite.setPrice(cursorFirst.getString(11));
						mFavorite.setMileage(cursorFirst.getString(12));
						mFavorite.setImagePath(cursorFirst.getString(13));
						mFavorite.setImageLocationType(cursorFirst.getInt(14));
						mFavorite.setDateAdded(cursorFirst.getString(15));
						mFavorite.setActive(cursorFirst.getInt(16));

						favorites.add(mFavorite);
						cursorFirst.moveToNext();
					}
				}

				cursorFirst.close();

			} catch (Exception ex) {
				Common.logErrorToServer(mName, "FavoritesObject", ex==null ? mName: ex.toString(), "");
			}
		}

	}

	// Returns 0 when saved, 1 when the vehicle is already a favorite, 2 on error
	public static int SaveFavorite(String imagePath){

		try{

			// The id comes from the vehicle currently shown; a non-numeric value throws and is
			// caught below, returning 2.
			int vehicleId = Integer.parseInt(InventoryManager.CurrentVehicleDetails.getString("VehicleID"));

			// The duplicate check uses the cached list, not the table, so it depends on the cache
			// having been loaded.
			if(DoesFavoriteExist(vehicleId))
			{
				return 1;
			}
			else
			{

				Favorite favorite = new Favorite();

				favorite.setActive(1);
				favorite.setClientId(Integer.parseInt(InventoryManager.CurrentVehicleClientInfo.getString("ClientID")));
				favorite.setVehicleId(Integer.parseInt(InventoryManager.CurrentVehicleDetails.getString("VehicleID")));
				favorite.setDateAdded((String) DateFormat.format("MM/dd/yyyy", new Date()));
				favorite.setDealerCity(InventoryManager.CurrentVehicleClientInfo.getString("City"));
				favorite.setDealerName(InventoryManager.CurrentVehicleClientInfo.getString("Name"));
				favorite.setDealerPhone(InventoryManager.CurrentVehicleClientInfo.getString("Phone"));
				favorite.setDealerState(InventoryManager.CurrentVehicleClientInfo.getString("State"));
				favorite.setImagePath(imagePath);
				favorite.setMake(InventoryManager.CurrentVehicleDetails.getString("Make"));
				favorite.setMileage(InventoryManager.CurrentVehicleDetails.getString("Mileage"));
				favorite.setModel(InventoryManager.CurrentVehicleDetails.getString("Model"));
				favorite.setPrice(InventoryManager.CurrentVehicleDetails.getString("Price"));
				favorite.setStyle(InventoryManager.CurrentVehicleDetails.getString("Style"));
				favorite.setYear(Integer.parseInt(InventoryManager.CurrentVehicleDetails.getString("Year")));

				// -1 is taken as a failed insert; any other value reloads the cache and reports
				// success.
				long result = DatabaseHelper.SaveFavorite(favorite);

				if(result != -1)
				{

					FavoritesObject(true);
					return 0;

				}
				else
				{
					return 2;
				}

			}

		} catch (Exception ex) {
			Common.logErrorToServer(mName, "SaveFavorite", ex==null ? mName: ex.toString(), "");
			return 2;
		}

	}

	public static int DeleteFavorite(String favoriteId)
	{

		int result = DatabaseHelper.DeleteFavorite(favoriteId);

		// Reloads whatever the delete returned, so the cache matches the table either way.
		FavoritesObject(true);

		return result;

	}

	public static boolean DoesFavoriteExist(int vehicleId){

		for(int i = 0; i < favorites.size(); i++)
		{

			Favorite favorite = favorites.get(i);

			if(favorite.getVehicleId() == vehicleId)
			{
				return true;
			}
		}

		return false;
	}

	public static boolean ValidateFavroites()
	{

		try 
		{

			String vehicles = "";

			// Loads the list first if it was never loaded, so the loop below has something to
			// walk.
			if(favorites == null)
			{
				FavoritesObject(true);
			}

			for (Favorite favorite : favorites) 
			{
				vehicles += favorite.getVehicleId()+",";
			}

			if(vehicles.length() > 0)
			{

				// Ids 12 and 34 build "12,34,", and dropping the last character sends "12,34"; an
				// empty list skips the service and returns false.
				vehicles = vehicles.substring(0, vehicles.length() - 1);

				HashMap<String,String> getValues = new HashMap<String,String>();

				getValues.put("vehicles", vehicles);

				String response = HttpServiceClient.GetResult(Common.BuildGetWSURL(AppData.AndroidWSURL, "ValidateVehicles", getValues));

				// A null reply skips the table update but still reloads and stamps the time.
				if(response != null)
				{
					// Every double quote is removed from the raw reply before it is handed to
					// UpdateFavorite.
					DatabaseHelper.UpdateFavorite(response.replace("\"", ""));
				}

				FavoritesObject(true);

				lastValidateVehicleDate = Calendar.getInstance();

			}
			else
			{
				return false;
			}

		} catch (Exception ex) 
		{

			// The connectivity flag picks the message; only when it says online is the error also
			// logged to the server.
			if(!AppData.hasInternetConnecitvity)
				Common.setErrorMessageByResourceId(R.string.no_internet_message, R.string.no_internet_title);
			else
			{

				Common.logErrorToServer(mName, "ValidateFavroites", ex==null ? mName: ex.toString(), "");
				Common.setErrorMessageByResourceId(R.string.service_error_message, R.string.service_error_title);
			}

			return false;
		}

		return true;

	}

	public static void ValidateFavroitesNeeded(){

		Calendar cal = Calendar.getInstance();
		// cal is now minus one day, so a stamp 25 hours old is before it and revalidates, while
		// one 23 hours old does not.
		cal.add(Calendar.DATE, -1);

		if(lastValidateVehicleDate == null || (lastValidateVehicleDate.before(cal)))
		{
			ValidateFavroites();
		}

	}
}
