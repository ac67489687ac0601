/*
 * Holds process-wide static handles and fills them in one init call. These are the location
 * manager, GPS listener, database, application context, image cache and analytics tracker. init
 * must run before any code reads these fields. It sets applicationContext before calling
 * AppData.Init, which reads it.
 */
package com.dalnovex.autosmart.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.LocationManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.HashMap;

public class AppCore {
	public static LocationManager locationManager;
	public static GpsLocationReceiver gpsLocationReceiver;
	public static SQLiteDatabase AutoSMARTDatabase; 
	public static Context applicationContext;
	public static HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	private static DatabaseOpenHelper dbHelper;
	
	public static void init(Context context) {
		locationManager = (LocationManager)context.getSystemService(context.LOCATION_SERVICE);
		AppData.isGPSOn=true; 
		// isGPSOn starts true and is cleared only if the GPS provider is disabled at this moment.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) { 
			AppData.isGPSOn=false; 
		} 
		
		gpsLocationReceiver = new GpsLocationReceiver();
		// With the AppData constants, updates arrive at most once a minute and only after a move
		// of at least one metre.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, AppData.MINIMUM_TIME_BETWEEN_UPDATES, AppData.MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, gpsLocationReceiver);
		
		ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(context); 
		connectivityReceiver.bind(context);
		AppData.hasInternetConnecitvity = connectivityReceiver.hasConnection();
		
		// AppData.Init, called below, reads this field, so it must be assigned before the try
		// block.
		applicationContext = context;
		
		dbHelper = new DatabaseOpenHelper(applicationContext);
		
		CrashReport crashReporter = new CrashReport();
		crashReporter.Init(applicationContext);
		
		tracker = GoogleAnalyticsTracker.getInstance();

		tracker.startNewSession("UA-00000000-0", applicationContext);
		
		try {
			dbHelper.createDatabase();
			AutoSMARTDatabase = dbHelper.getWritableDatabase();
			AppData.Init();
		} catch (Exception e) {
			// Any exception from creating or opening the database, or from AppData.Init, surfaces
			// as this Error and stops startup. A non-numeric client id string is one such case.
			throw new Error("Unable to create database");
		}
	}

	//Google Analytics Tracker
	public static GoogleAnalyticsTracker tracker;
}
