// Stand-in for the billing SDK: there is no billing service here, so every payment answers
// unpaid. Nothing answers paid.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay
{
	private static final String TAG = "IAppPay";
	private static final int PAY_FAIL = 1;
	private static String s_appID = null;

	public static void init(Activity activity, int orientation, String appID)
	{
		s_appID = appID;
		Log.i(TAG, "init appid=" + appID);
	}

	public static void startPay(Activity activity, String param, IPayResultCallback callback)
	{
		Log.i(TAG, "startPay appid=" + s_appID + " " + param);
		callback.onPayResult(PAY_FAIL, null, "unpaid: no billing service");
	}
}
