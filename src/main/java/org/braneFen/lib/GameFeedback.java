/*
 * Stores the activity in init; openUmengFeedback only writes a log line and opens no screen.
 */
package org.braneFen.lib;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameFeedback 
{
	public static final String TAG = "GameFeedback";
	private static Cocos2dxActivity s_cocos2dxActivity = null;
	
	
	public static void init(Cocos2dxActivity cocos2dxActivity)
	{
		s_cocos2dxActivity = cocos2dxActivity;
	}
	
	
	public static void openUmengFeedback()
	{	
		Log.i(TAG, "openUmengFeedback");
	}
}
