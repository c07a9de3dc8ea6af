// Stand-in for the analytics SDK's settings: there is no analytics server, so the channel is
// logged.
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig
{
	public static void setChannel(String channel)
	{
		Log.i("Analytics", "setChannel " + channel);
	}
}
