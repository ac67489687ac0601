package com.dalnovex.autosmart.managers;

import android.text.format.DateFormat;

import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;

import java.util.ArrayList;
import java.util.Calendar;

public class SyncManager {	
	private static final String mName = "Sync Manager";
	public static volatile boolean IsSyncInProcess = false;
		
	/**
	 * Check data syncing is necessary 
	 * @return  True if needs data syncing
	 */
	public static boolean DataSyncNeeded(){ 
		CommonManager.ApplicationSettingObject();
		// With no recorded sync date, a sync is always needed.
		if (CommonManager.ApplicationSettingObject().getLastDataSyncDate() == null){
			return true;
		}
		
		boolean updateNecessary = true;
		
		try{
			Calendar calendar = Calendar.getInstance();
			
			// The day of the year and the year are compared, so one sync a calendar day is enough.
			// If the comparison throws, a sync is reported as needed.
			int todaysDay = calendar.get(Calendar.DAY_OF_YEAR);
			int todaysYear = calendar.get(Calendar.YEAR);
			calendar.setTime(CommonManager.ApplicationSettingObject().getLastDataSyncDate());
			
			int lastSyncDay = calendar.get(Calendar.DAY_OF_YEAR);
			
			updateNecessary = (todaysDay != lastSyncDay) || (todaysYear != calendar.get(Calendar.YEAR));
		}
		catch(Exception ex){
			Common.logErrorToServer(mName, "DataSyncNeeded", (ex == null) ? mName : ex.toString(), "");
		}
		
		return updateNecessary;
	}
	
	/**
	 * Perform data sync process which includes updating credit unions, articles, makes, models and favorites
	 */
	public static void DataSync(){
		int currentStep = -1;
		try{
			IsSyncInProcess = true;
			ArrayList<String> items = GetSyncItems();
			// The step is chosen by index, not by the item text. The case numbers must follow the
			// order of GetSyncItems.
			for (int i = 0; i < items.size(); i++){
				currentStep = i;
				switch(i){
					case 0:
						CommonManager.UpdateCreditUnions(); 
						break;
					case 1:
						ArticleManager.updateArticles();
						break;
					case 2:
						InventoryManager.UpdateMakes();
						break;
					case 3:
						InventoryManager.UpdateModels();
						break;
					case 4:
						FavoritesManager.ValidateFavroites();
						break;
				}
			}
			
			// The sub-steps handle their own errors, so the date is updated even if one of them
			// failed. If a step throws here, the date is not written.
			UpdateSyncDate();
		}
		catch(Exception ex){
			Common.logErrorToServer(mName, "DataSync", (ex == null) ? mName : ex.toString(), "step=" + currentStep);
		}
		finally{
			IsSyncInProcess = false;
		}
	}
	
	/**
	 * Get all data sync items.
	 * @return  	On success, array list of all items needs to sync with the server.
	 * @see ArrayList 
	 */
	public static ArrayList<String> GetSyncItems(){
		ArrayList<String> items = new ArrayList<String>();
		items.add("Credit Union Updates");
		items.add("Articles");
		items.add("Make Updates");
		items.add("Model Updates");
		// The favorites step is added only when there are favorites, so case 4 runs only then.
		if (FavoritesManager.favorites != null && FavoritesManager.favorites.size() > 0){
			items.add("Favorites Updates");
		}
		return  items;
	}
	
	/**
	 * Update sync date value in ApplicationSetting object and correspondingly update ApplicationSetting in the database.
	 * @return	Always true
	 * @see Calendar 
	 */
	public static boolean UpdateSyncDate(){
		Calendar cal = Calendar.getInstance();
		CommonManager.ApplicationSettingObject().setLastDataSyncDate(cal.getTime());
		CommonManager.ApplicationSettingObject().setLastDataSync(DateFormat.format("yyyy/MM/dd", cal.getTime()) + "");
		CommonManager.UpdateApplicationSetting();
		return true;
	}
	
	/**
	 * Run data sync thread if no sync is in process, a sync is needed and there is internet connectivity.
	 */
	public static void RunDataSync(){
		if (!IsSyncInProcess 
				&& DataSyncNeeded() 
				&& AppData.hasInternetConnecitvity){
			DataSyncRunner runner = new DataSyncRunner();
			IsSyncInProcess = true;
			runner.start();
		}
	}
	
	static class DataSyncRunner extends Thread{
		@Override
        public void run() {
			// Any exception is swallowed so that it does not escape the background thread.
			try{
				DataSync();
			}
			catch(Exception ex){				
			}
        }
	}
}
