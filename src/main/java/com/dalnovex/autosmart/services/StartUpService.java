/*
 * Runs the app's startup work off the main thread. It initialises the common, inventory and
 * favorites managers in turn, then runs the common manager's deferred setup, and starts a data
 * sync last. Each call finishes before the next begins.
 */
package com.dalnovex.autosmart.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.FavoritesManager;
import com.dalnovex.autosmart.managers.InventoryManager;
import com.dalnovex.autosmart.managers.SyncManager;

public class StartUpService extends IntentService {

	private static final String TAG = "StartUpService";
	
    @Override
    protected void onHandleIntent(Intent intent) {
    	Log.d(TAG, "onStart");
    		    	
    	CommonManager.Init();

    	InventoryManager.Init();
    	
    	FavoritesManager.Init();
    	
    	CommonManager.InitLater();
    	
    	SyncManager.RunDataSync();
    }

    public StartUpService() {
        super(TAG);
    }

}
