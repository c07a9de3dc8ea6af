/*
 * Wraps the analytics SDK's static game calls so the rest of the program can report sessions,
 * payments and purchases without holding the activity itself. init must run first: it stores the
 * Cocos2dx activity that onResume and onPause then pass on, and tags reports with gameSDK's
 * channel name.
 */
package org.braneFen.lib;

import android.util.Log;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameAgent 
{
	public static final String TAG = "GameAgent";
	/**
	 * Set only by init, so onResume or onPause called before init passes null to the SDK.
	 */
	private static Cocos2dxActivity s_cocos2dxActivity = null;
	
	
	public static void init(Cocos2dxActivity cocos2dxActivity)
	{
		s_cocos2dxActivity = cocos2dxActivity;
	    
		//开启调试模式
		UMGameAgent.setDebugMode( true );
		
		//初始化
		UMGameAgent.init( s_cocos2dxActivity );
		
	    //添加渠道
	    AnalyticsConfig.setChannel(gameSDK.getChannelName());
	}
	
	
	public static void onResume()
	{
		UMGameAgent.onResume( s_cocos2dxActivity );
	}
	
	public static void onPause()
	{
		UMGameAgent.onPause( s_cocos2dxActivity );
	}
	
	
	public static void pay1(int money, int number, int source)
	{
		Log.i(TAG, "pay1");
		UMGameAgent.pay(money, number, source);
	}
	
	public static void pay2(int money, String item, int number, int price, int source)
	{
		Log.i(TAG, "pay2");
		UMGameAgent.pay(money, item, number, price, source);
	}
	
	public static void buy(String item, int number, int price)
	{
		Log.i(TAG, "buy");
		UMGameAgent.buy(item, number, price);
	}
}
