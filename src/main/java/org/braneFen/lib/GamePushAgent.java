/*
 * Stores the activity in init; setMessagePushChannel only logs the given name appended to a fixed
 * prefix and has no other effect.
 */
package org.braneFen.lib;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GamePushAgent 
{
	public static final String TAG = "GamePushAgent";
	private static Cocos2dxActivity s_cocos2dxActivity = null;
	
	
	public static void init(Cocos2dxActivity cocos2dxActivity)
	{
		s_cocos2dxActivity = cocos2dxActivity;
	}
	
	
	public static void setMessagePushChannel(String name)
	{	
		Log.i(TAG, "UmengMessagePushChannel"+name);
	}	
}
