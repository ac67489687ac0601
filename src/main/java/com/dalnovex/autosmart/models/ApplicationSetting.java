/*
 * Holds app-wide settings: a saved latitude and longitude as Strings, a use-location flag, a
 * version string, and the times of the last data sync and last cache clear. Each of those times is
 * kept both as a String and as a Date. The class has only accessor pairs and no logic.
 */
package com.dalnovex.autosmart.models;

import java.util.Date;

public class ApplicationSetting {

	private int applicationSettingId;
	private String latitude;
	private String longitude;		
	/**
	 * The String and Date forms of the last sync time are set separately, and nothing keeps them
	 * in step; the same is true of the cache-clear pair.
	 */
	private String lastDataSync;
	private Date lastDataSyncDate;	
	private String lastClearCache;
	private Date lastClearCacheDate;
	/**
	 * useLocation defaults to false until it is set.
	 */
	private boolean useLocation;
	private String version;
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean getUseLocation() {
		return useLocation;
	}

	public void setUseLocation(boolean useLocation) {
		this.useLocation = useLocation;
	}

	public int getApplicationSettingId() {
		return applicationSettingId;
	}

	public void setApplicationSettingId(int applicationSettingId) {
		this.applicationSettingId = applicationSettingId;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLastDataSync() {
		return lastDataSync;
	}

	public void setLastDataSync(String lastDataSync) {
		this.lastDataSync = lastDataSync;
	}

	public Date getLastDataSyncDate() {
		return lastDataSyncDate;
	}

	/**
	 * Only the reference to the Date is stored, so later changes to that Date object show through
	 * the getter.
	 */
	public void setLastDataSyncDate(Date lastDataSyncDate) {
		this.lastDataSyncDate = lastDataSyncDate;
	}

	public String getLastClearCache() {
		return lastClearCache;
	}

	public void setLastClearCache(String lastClearCache) {
		this.lastClearCache = lastClearCache;
	}

	public Date getLastClearCacheDate() {
		return lastClearCacheDate;
	}

	public void setLastClearCacheDate(Date lastClearCacheDate) {
		this.lastClearCacheDate = lastClearCacheDate;
	}	
}
