/*
 * Location callbacks that write each fix, as decimal strings, into the shared application setting
 * object, and announce GPS provider changes: enabling or disabling sets AppData.isGPSOn and sends
 * GPS_CHANGE_BROADCAST through the application context. The broadcast-receiver and status
 * callbacks do nothing.
 */
package com.dalnovex.autosmart.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.dalnovex.autosmart.managers.CommonManager;

public class GpsLocationReceiver extends BroadcastReceiver implements LocationListener
{

public GpsLocationReceiver()
  {
    
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    
  }

    public void onLocationChanged(Location location)
    {
      String latitude=""+location.getLatitude();
      String longitude=""+location.getLongitude();
      
      CommonManager.ApplicationSettingObject().setLatitude(latitude);
      CommonManager.ApplicationSettingObject().setLongitude(longitude);
      
    }
  
    public void onProviderDisabled(String provider)
    {     
      AppData.isGPSOn=false;
      Intent i = new Intent();
      i.setAction(AppData.GPS_CHANGE_BROADCAST);  
      // Disabling also turns UseLocation off before the broadcast goes out, so receivers already
      // see it off.
      CommonManager.ApplicationSettingObject().setUseLocation(false);
      AppCore.applicationContext.sendBroadcast(i);     
    }

    public void onProviderEnabled(String provider){         
      AppData.isGPSOn=true;
      Intent i = new Intent();
      i.setAction(AppData.GPS_CHANGE_BROADCAST);  
      AppCore.applicationContext.sendBroadcast(i); 
    }

    public void onStatusChanged(String provider, int status, Bundle extras)
    {      
      
    }
  
}
