/*
 * Holds the app's shared constants and global state. Init fills in device details, the
 * environment's base URLs, the client configuration, and the web-service URL templates built from
 * them. AppCore.init calls Init after setting AppCore.applicationContext, which Init reads. Inside
 * Init the steps run in a fixed order, because each URL is composed from values set earlier in the
 * same call. The URL fields stay null until Init has run.
 */
package com.dalnovex.autosmart.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.models.ClientConfiguration;

public class AppData {
	public static final int FINANCE_OPTIONS_CLICK = 12;
	public static final int VEHICLE_VALUE_CLICK = 13;
	public static final int ARTICLES_CLICK = 14;
	public static final int USER_INTERACTION_CLICK = 15;
	public static final int CURRENCY_FORMAT = 0;
	public static final int NUMBER_FORMAT = 1;
	public static final int PHONE_FORMAT = 2;
	public static final int SSN_FORMAT = 3;
	public static final int USER_DATA = 18;
	
	//Start section: Application Data
	public static final int RECORDSPERSEARCH = 20; 	
	
	public static final int SEARCHTYPE_REGULARSEARCH = 1;
	public static final int SEARCHTYPE_ADVANCESEARCH = 2;
	
	public static final int REQUESTCODE_CONSIGNMENT = 200;
	public static final int REQUESTCODE_FINANCING = 300;
	
	private static String BaseAutoSMARTImagePath; //Base URL for BaseAutoSMARTImagePath
	public static String InventoryImagePath; //Base URL for VIN Image
	public static String JatoImagePath; //Base URL for Jato Image 
	public static String DealerLogoImagePath; //Base URL for Dealer Logo Image 
	public static String BaseASWebURL; //Base URL for AutoSmart Web Site
	
	//Private Party Image Locations
	public static String PrivatePartyImagePath;
	
	public static final int IMAGELOC_INVENTORY = 1;
	public static final int IMAGELOC_JATO = 2;
	public static final int IMAGELOC_ORIGINALFILEPATH = 3;
	public static final int IMAGELOC_PRIVATEPARTY = 4;
	public static final int IMAGEREFERENCETYPE_INVENTORY = 1;
	public static final int IMAGEREFERENCETYPE_CONSIGNMENT = 2;
		
	//Image Required Sizes
	public static final int IMAGEREQUIREDSIZE_THUMB = 76;
	public static final int IMAGEREQUIREDSIZE_MEDIUM = 280;
	
	/**
	 * Set once by AppCore.init from the connectivity check at startup.
	 */
	public static boolean hasInternetConnecitvity;
	/**
	 * Set by AppCore.init: true unless the GPS provider is disabled at startup.
	 */
	public static boolean isGPSOn;
	public static final String GPS_CHANGE_BROADCAST = "com.dalnovex.autosmart.broadcast.GPSChange";			

	public static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // in Meters
	/**
	 * 1000 * 60 * 1 = 60,000 ms, so GPS updates come at most once a minute.
	 */
	public static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000 * 60 * 1; // in Milliseconds
	
	public static final int PROCESSRUNNER_CLEARCACHE = 1;
		
	// Application Environment 
	public static final int ENV_DEV = 0;
	public static final int ENV_QA = 1;
	public static final int ENV_UAT = 2;
	public static final int ENV_PROD = 3;
	/**
	 * Chooses which switch case in Init supplies the base URLs and cacheClearDays. It must hold
	 * one of the four ENV_ values when Init runs, or those bases stay unset.
	 */
	public static int Environment = ENV_PROD;	
	public static final String SERVICEKEY = "YOUR_SERVICE_KEY";
	public static String AndroidWSURL;
	public static String AndroidPostWSURL;
	public static String SAAppSearchWSURL;
	public static String SAAppSubmitWSURL;	
	
	/**
	 * Token left in the URL templates for callers to replace with a method name. Init writes the
	 * same token literally into each template.
	 */
	public static final String METHODNAME = "%MethodName%";
	/**
	 * Set only inside the environment switch in Init, and used solely to build the four
	 * web-service templates.
	 */
	private static String BaseWSURL; // Base URL for Web Service
	
	public static final int TYPE_BODYTYPE = 1;
	public static final int TYPE_CONSIGNMENTBODYTYPE = 2;
	public static final int TYPE_PHYSICALCONDITION = 3;
	public static final int TYPE_MILEAGE = 4;
	public static final int TYPE_PRICE = 5;
	public static final int TYPE_TRANSMISSIONTYPE = 6;
	public static final int TYPE_MARITALSTATUS = 7;
	public static final int TYPE_INCOMEFREQUENCY = 8;
	public static final int TYPE_DRIVETYPE = 9;
	public static final int TYPE_LOANTERM = 10;
	public static final int TYPE_EXTERIORTYPE = 11;	
	public static final int TYPE_CYLINDERTYPE = 12;
	public static final int TYPE_COLOR = 13;
	public static final int TYPE_STATE = 14;
	public static final int TYPE_HOUSINGTYPE = 15;	
	
	public static final int TYPE_CONSIGNMENTMODEL = 990;
	public static final int TYPE_CONSIGNMENTMAKE = 991;
	public static final int TYPE_ENVIRONMENT = 992;
	public static final int TYPE_SACREDITUNION = 993;
	public static final int TYPE_ALLCREDITUNION = 994;
	public static final int TYPE_VEHICLECONDITION = 995;	
	public static final int TYPE_VEHICLEYEAR = 996;
	public static final int TYPE_MODELS = 997;
	public static final int TYPE_MAKES = 998;
	public static final int TYPE_YEARS = 999; 
	
	public static final int SEARCHTYPE_CALCULATESEARCH = 1;
	public static final int SEARCHTYPE_VIEWMOREVEHICLESSEARCH = 3;	
		
	// Application Version
	public static String AppVersion;
	public static String OSVersion;
	public static String Device;
	public static String DeviceId;
	/**
	 * Set per environment in Init: 1 day in development, QA and UAT, and 10 days in production.
	 */
	public static int cacheClearDays;

	public static boolean toLogErrorToServer = true;	
	public static String errorMessage;
	public static String errorTitle;
	
	//Client Configuration
	public static ClientConfiguration clientConfiguration; 
	
	public static void Init() {
		//Get device's unique id
		TelephonyManager mngr = (TelephonyManager) AppCore.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		// DeviceId is read before the URL templates are built, because AndroidWSURL embeds it.
		DeviceId = mngr.getDeviceId();
		
		try
		{
		    AppVersion = AppCore.applicationContext.getPackageManager().getPackageInfo(AppCore.applicationContext.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A missing package falls back to N/A instead of failing Init.
			AppVersion = "N/A";
		}
				
		try
		{
			OSVersion = Build.VERSION.RELEASE; 
		}
		catch (Exception e)
		{
			OSVersion = "N/A";
		}
		
		try
		{
			Device = Build.MANUFACTURER + " " + Build.MODEL; 
		}
		catch (Exception e)
		{
			Device = "N/A";
		}
		
		switch(Environment)
		{
			case ENV_DEV:
					BaseAutoSMARTImagePath = "http://dev-images.vehicleapp.example/";
					BaseASWebURL = "http://dev.vehicleapp.example/";
					BaseWSURL = "http://dev-services.vehicleapp.example/"; 
					// Only the development case derives this path from the image base; the other
					// cases give it as a full string.
					PrivatePartyImagePath = BaseAutoSMARTImagePath + "privateparty/";
					cacheClearDays = 1;
					break;
				
			case ENV_QA:
					BaseAutoSMARTImagePath = "http://qa-images.vehicleapp.example/";	
					BaseASWebURL = "http://qa.vehicleapp.example/";
					BaseWSURL = "https://qa-services.vehicleapp.example/"; 
					PrivatePartyImagePath = "http://qa-images.vehicleapp.example/privateparty/";
					cacheClearDays = 1;
					break;
					
			case ENV_UAT:
					BaseAutoSMARTImagePath = "http://uatimages.vehicleapp.example/";
					BaseASWebURL = "http://uat.vehicleapp.example/";
					BaseWSURL = "https://uat-services.vehicleapp.example/";
					PrivatePartyImagePath = "http://uatimages.vehicleapp.example/privateparty/";
					cacheClearDays = 1;
					break;					
					
			case ENV_PROD:
					BaseAutoSMARTImagePath = "http://images.vehicleapp.example/";
					BaseASWebURL = "http://www.vehicleapp.example/";
					BaseWSURL = "https://services.vehicleapp.example/";
					PrivatePartyImagePath = "http://images.vehicleapp.example/privateparty/";
					cacheClearDays = 10;
					break;
		}
		
		// The configuration is built before the URL templates, because AndroidWSURL and the
		// branded search URL both append its client code.
		clientConfiguration = new ClientConfiguration();
		
		clientConfiguration.setClientCode(AppCore.applicationContext.getResources().getString(R.string.clientcode));
		clientConfiguration.setClientName(AppCore.applicationContext.getResources().getString(R.string.clientName));
		clientConfiguration.setFinancingApplyTitle(AppCore.applicationContext.getResources().getString(R.string.financingApplyTitle));
		clientConfiguration.setFinancialApplyCheckBoxText(AppCore.applicationContext.getResources().getString(R.string.financialApplyCheckBoxText));
		// Integer.parseInt throws NumberFormatException if the clientid string resource is not
		// numeric, and AppCore.init turns that into its database Error.
		clientConfiguration.setClientId(Integer.parseInt(AppCore.applicationContext.getResources().getString(R.string.clientid)));	
		
		// These paths are derived after the switch, so they follow whichever image base the
		// environment chose.
		InventoryImagePath = BaseAutoSMARTImagePath + "inventory/";
		DealerLogoImagePath = BaseAutoSMARTImagePath + "as.website/dealerlogos/";
		
		// Query parameters carry the service key, device id and client code, while the method
		// token stays in the path for the caller to substitute.
		AndroidWSURL = BaseWSURL + "android/data.svc/%MethodName%/?serviceKey=" + SERVICEKEY + "&deviceID=" + DeviceId + "&brandedClientCode=" + clientConfiguration.getClientCode();
		// Unlike AndroidWSURL, this template ends at the method token and adds no query string.
		AndroidPostWSURL = BaseWSURL + "android/data.svc/%MethodName%";
		// Both AppSearch templates end in '?', so a parameter can follow the method name directly,
		// as the branded branch below does.
		SAAppSearchWSURL = BaseWSURL + "AppSearch/AppSearch.svc/%MethodName%?";
		SAAppSubmitWSURL = BaseWSURL + "AppSearch/AppSubmit.svc/%MethodName%?";
		
		// For a branded site, CommonManager's user object gets the client id as its credit union
		// id. The search template also gains the lender code, so client code X yields an ending of
		// %MethodName%?LenderCode=X.
		if(clientConfiguration.getIsBrandedSite())
		{
			CommonManager.UserObject().setCreditUnionId(clientConfiguration.getClientId());
		
			SAAppSearchWSURL = SAAppSearchWSURL + "LenderCode=" + clientConfiguration.getClientCode();
		}		
	}
}
