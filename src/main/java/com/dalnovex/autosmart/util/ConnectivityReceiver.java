/*
 * Tracks network availability: the constructor looks up the system ConnectivityManager, bind
 * subscribes to connectivity broadcasts, and every broadcast overwrites the shared AppData flag
 * with a fresh hasConnection check.
 */
package com.dalnovex.autosmart.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps AppData.hasInternetConnecitvity current on every connectivity change.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private ConnectivityManager mConnectivityManager;

	public ConnectivityReceiver(Context context) {
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	// Registered on the application context, so it outlives the activity that binds it.
	public void bind(Context context) {
		context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public boolean hasConnection() {
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
		// No active network gives a null NetworkInfo and so false; a network that exists but is
		// not yet connected gives false too.
		return networkInfo != null && networkInfo.isConnected();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppData.hasInternetConnecitvity = hasConnection();
	}
}
