// Stand-in for the analytics SDK's game agent: there is no analytics server, so each call is
// logged with its values, and a session runs from onResume to onPause.
package com.umeng.analytics.game;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Every method here only writes to the log; the real UMGameAgent records these events and reports
 * them to its analytics service.
 */
public class UMGameAgent
{
	private static final String TAG = "Analytics";
	private static boolean s_debug = false;
	private static long s_sessionStart = -1;

	public static void setDebugMode(boolean debug)
	{
		s_debug = debug;
	}

	public static void init(Context context)
	{
		Log.i(TAG, "init " + context.getPackageName() + " debug=" + s_debug);
	}

	public static void onResume(Context context)
	{
		s_sessionStart = SystemClock.elapsedRealtime();
		Log.i(TAG, "session start " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context)
	{
		if (s_sessionStart >= 0)
		{
			Log.i(TAG, "session end " + context.getClass().getSimpleName() + " after "
					+ (SystemClock.elapsedRealtime() - s_sessionStart) + " ms");
			s_sessionStart = -1;
		}
	}

	public static void pay(int money, int number, int source)
	{
		Log.i(TAG, "pay money=" + money + " number=" + number + " source=" + source);
	}

	public static void pay(int money, String item, int number, int price, int source)
	{
		Log.i(TAG, "pay money=" + money + " item=" + item + " number=" + number + " price=" + price + " source=" + source);
	}

	public static void buy(String item, int number, int price)
	{
		Log.i(TAG, "buy item=" + item + " number=" + number + " price=" + price);
	}
}
