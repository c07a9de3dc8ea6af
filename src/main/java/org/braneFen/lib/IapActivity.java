/*
 * Hosts one payment session. The caller sets the static iapAppID and puts the payment parameter
 * string in the "urlparam" extra, then starts this activity. onCreate initialises the payment SDK
 * with that id and reads the extra. About 100 ms later it calls startPay, whose callback starts
 * the RPGame activity whatever the result code is.
 */
package org.braneFen.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.lanterel.RPGame.RPGame;

public class IapActivity extends Activity 
{
	/**
	 * Static so gameSDK.buyProp can set it before starting the activity, since onCreate reads it
	 * here rather than from the intent.
	 */
	public static String iapAppID = ""; 
	public String iapPayParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		Log.i("IapActivity", "----------iapAppId:"+iapAppID);
		IAppPay.init(this, 1, iapAppID );

		iapPayParam = getIntent().getStringExtra("urlparam");

		// start the payment shortly after the activity is created
		new Handler().postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				startPay();
			}
		}, 100);
	}

	public void startPay()
	{
		IAppPay.startPay(IapActivity.this, iapPayParam, new IPayResultCallback()
		{
			@Override
			public void onPayResult(int resultCode, String signvalue, String resultInfo) 
			{
				Log.e("onPayResult\u95bf\u6d99\u7e50\u7ef1\u62bd\u654d\u5a75\u64b6\u95ef\u95bf\u6db3\u62f7", resultInfo);

				// The switch has only a default branch, so success, failure and cancel all lead
				// back to the game the same way.
				switch (resultCode)
				{
					// every result returns to the game
					default:
					{
						Intent intent = new Intent();
						intent.setClass(IapActivity.this, RPGame.class);
						startActivity(intent);
						break;
					}
				}
			}
		});
	}
}
