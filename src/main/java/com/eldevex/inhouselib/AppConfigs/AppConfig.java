/*
 * Holds the ad service base URL and builds the cache folder paths for campaign JSON files and
 * downloaded ad media, both under the helper's cache path.
 */
package com.eldevex.inhouselib.AppConfigs;

import android.content.Context;

import com.eldevex.inhouselib.Helpers.FileUtility;

public class AppConfig {
	
	public static final String InHouseLib_Url  = "http://services.adserver.example/";	

	/**
	 * Tracking URLs are built relative to the base URL.
	 */
	public static final String InHouseLib_Ad_TrackingUrl  = InHouseLib_Url + "Campaign/";
	
	// Ad cache paths
	public static String GetAdPath(Context context)
	{
		return FileUtility.GetCachePath(context) + "/Ads/";
	}
	
	public static String GetAdDataPath(Context context)
	{
		return FileUtility.GetCachePath(context) + "/Ads/Data/";
	}
	
}
