/*
 * Runs ConsignmentManager.Init on an IntentService worker thread whenever the service is started,
 * logging a debug line first.
 */
package com.dalnovex.autosmart.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dalnovex.autosmart.managers.ConsignmentManager;

public class ConsignmentStartUpService extends IntentService {

	private static final String TAG = "ConsignmentStartUpService";

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(TAG, "onStart");

		ConsignmentManager.Init();
	}

	public ConsignmentStartUpService() {
		super(TAG);	
	}
}
