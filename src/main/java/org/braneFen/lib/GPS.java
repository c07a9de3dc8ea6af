/*
 * Gets the device's GPS position for native game code and reports the result through three native
 * callbacks. init must run first, because every other method uses the stored activity. getLocation
 * checks that the GPS provider is enabled and opens the system location settings screen if it is
 * not. It then polls the last known GPS fix and reports longitude and latitude, a failure message,
 * or a please-wait message while settings are open. The coordinates are held in static fields
 * between the poll and the callback.
 */
package org.braneFen.lib;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GPS 
{
	/**
	 * Set by init; every location method dereferences it, so calling them before init throws a
	 * NullPointerException.
	 */
	private static Cocos2dxActivity s_cocos2dxActivity = null;
	private static final String TAG = "GPS";
	
	/**
	 * Holds the last successful fix; stays 0.0 until a lookup succeeds.
	 */
	private static double s_dLongitude = 0.0; /* 经度   */
	private static double s_dLatitude = 0.0;  /* 纬度   */
	
	
	public static void init(Cocos2dxActivity cocos2dxActivity)
	{
		s_cocos2dxActivity = cocos2dxActivity;
	}
	
	
	
	public static void getLocation()
	{
		// When GPS is off, this call does no lookup at all; the caller has to call again after the
		// user comes back from settings.
		if( openGPSAsSettings() )
		{
			if( initLocation() )
			{
				nativeOnGetLocationSuccess(s_dLongitude, s_dLatitude);
			}
			else
			{
				nativeOnGetLocationFail("获取地理位置失败！");
			}
		}
		else
		{
			nativeOnGetLocationWhile("正在获取地理位置中，请稍等片刻！");
		}
	}
	
	
	
	/**
	 * Returns true only if the GPS provider is enabled; otherwise it launches the location
	 * settings screen with request code 0 and returns false without waiting for the user.
	 */
	public static boolean openGPSAsSettings()
	{
		boolean bOpenGPS = false;
		
		LocationManager locationMgr = (LocationManager) s_cocos2dxActivity.getSystemService(Context.LOCATION_SERVICE);  
		
		if (locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			Log.i(TAG, "openGPSAnsSettings -> GPS模块正常"); 
			bOpenGPS = true;
		}
		else
		{
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			s_cocos2dxActivity.startActivityForResult(intent, 0);
		}
		
		return bOpenGPS;
	}
	
	
	
	private static boolean initLocation()
	{
		boolean bInitLocation = false;
		
		LocationManager locationMgr = (LocationManager) s_cocos2dxActivity.getSystemService(Context.LOCATION_SERVICE); 
		
		String provider = LocationManager.GPS_PROVIDER;
		Log.i(TAG, " provider=  "+provider);
		
		Location loc = null;
		
		int count = 0;
		// Calls getLastKnownLocation up to 1000 times back to back with no wait, and stops at the
		// first non-null fix; it only reads a cached fix and never requests a new one.
		while( (loc == null) && (count<1000) )
		{
			//Loop to update a location which we can accept.
			loc = locationMgr.getLastKnownLocation(provider);
			count++;
		}
		
		Log.i(TAG, "循环找了：" + count + " 次！");
		
		// When no fix is found, the static coordinates keep their previous values.
		if(loc != null)
		{
			bInitLocation = true;
			
			s_dLongitude = loc.getLongitude(); /* 经度   */
			s_dLatitude = loc.getLatitude();   /* 纬度   */
		}
		
		return bInitLocation;
	}
	
	
	/**
	 * Builds criteria for a fine-accuracy, low-power provider that needs no speed, bearing,
	 * altitude or cost.
	 */
	private static Criteria getCriteria() 
	{
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 设置定位精准度
		criteria.setSpeedRequired(false); // 设置是否要求速度
		criteria.setCostAllowed(false); 
		criteria.setBearingRequired(false); // 设置是否要求方位 
		criteria.setAltitudeRequired(false); // 设置是否要求海拔
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 设置电量要求
		return criteria;
	}
	
	
	
	//---------------------------------------------------------------------------
	// 设置成功、失败、进行中
	//---------------------------------------------------------------------------
	public native static void nativeOnGetLocationFail( String string );
	public native static void nativeOnGetLocationWhile( String string );
	public native static void nativeOnGetLocationSuccess( double dLongitude, double dLatitude );
}
