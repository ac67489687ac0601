package com.dalnovex.autosmart.services;

import android.app.IntentService;
import android.content.Intent;

import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.SyncManager;
import com.dalnovex.autosmart.util.Common;

public class MiscService extends IntentService {

    public MiscService() {
        // Names the worker thread.
        super("MiscService");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time; the intent itself is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Start receiving location updates
        Common.locationManager_startReceiveUpdates();

        // Synchronise local and server data
        SyncManager.RunDataSync();

        // Validate and get server values
        CommonManager.ValidateGetServerSettings();

    }
}
