/*
 * A static bridge between the Cocos2dx game activity and Android services: device identity,
 * channel, URLs, phone calls, payment, QR scanning, clipboard, APK update and an embedded web
 * view. init must be called first; it starts GPS and computes the machine id and model. The other
 * methods rely on the activity that init stores. Payment and APK work is handed to IapActivity and
 * UpdateGameVersion. The web view goes to one lazily created ZYLWebView, which dispatchKeyEvent
 * also drives.
 */
package org.braneFen.lib;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.lanterel.RPGame.MipcaActivityCapture;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class gameSDK 
{
	public static final String TAG = "gameSDK";
	
	//Channel
	private class Channel
	{
		public static final int s_channel_ZYL_ID    = 1001;
		public static final int s_channel_KO_ID     = 1002;
		public static final int s_channel_973_ID    = 1003;
		public static final int s_channel_jiujiuwang_ID    = 1004;
		public static final int s_channel_kuaiba_ID    = 1005;
		public static final int s_channel_zheyue_ID    = 1006;
		public static final int s_channel_kuwo_ID    = 1007;
		public static final int s_channel_youxun_ID    = 1008;
		
		
		public static final String s_channel_ZYL_Name = "ZYL";
		public static final String s_channel_KO_Name = "KO_PLAT";
		public static final String s_channel_973_Name = "973_Channel";
		public static final String s_channel_jiujiuwang_Name = "jiujiuwang_Channel";
		public static final String s_channel_kuaiba_Name = "kuaiba_Channel";
		public static final String s_channel_zheyue_Name = "zheyue_Channel";
		public static final String s_channel_kuwo_Name = "kuwo_Channel";
		public static final String s_channel_youxun_Name = "youxun_Channel";
		
		/**
		 * The build's channel is fixed at compile time here; getChannelID and getChannelName
		 * return this pair, and GameAgent sends the name to analytics.
		 */
		public static final int s_curChannelID      = s_channel_youxun_ID;
		public static final String s_curChannelName = s_channel_youxun_Name;	
		
	}
	
	
	/**
	 * Empty until initDevice runs during init.
	 */
	private static String s_pMachineID = "";
	private static String s_pPhoneType = "";
	/**
	 * Passed to startActivityForResult so the activity's result handler can tell the scan result
	 * apart.
	 */
	public static final int SCANNING_REQUEST_CODE = 1;
	
	private static Cocos2dxActivity s_cocos2dxActivity = null;
	
	/**
	 * The flag is process-wide, so Looper.prepare runs only on the first thread that calls copy;
	 * Looper.prepare throws if run twice on one thread.
	 */
	private static boolean s_prepared = false;
	
	private static ZYLWebView s_ZYLWebView = null;
	
	
	public static void init(Cocos2dxActivity cocos2dxActivity)
	{
		s_cocos2dxActivity = cocos2dxActivity;
		
		//重要
		GPS.init(s_cocos2dxActivity);
		
		//初始化设备
		initDevice();
	}
	
	
	private static void prepare()
	{
		if (s_prepared) 
		{
	        return;
	    }
	    Looper.prepare();
	    s_prepared = true;
	}
	
	
	//初始化设备信息
	private static void initDevice()
	{
		Log.i(TAG, "initDevice enter");
		
		TelephonyManager tm = (TelephonyManager) s_cocos2dxActivity.getSystemService(Context.TELEPHONY_SERVICE);
		
		String tmDevice, tmSerial, androidId;
		// Prefixing "" turns a null result into the text "null", so the hashCode calls below work
		// on any result.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(s_cocos2dxActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// The high 64 bits are androidId's hash, sign-extended. The low 64 bits hold tmDevice's
		// hash in the upper half, OR'd with tmSerial's hash. A negative tmSerial hash is
		// sign-extended by the OR and fills the upper half with ones.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		s_pMachineID = deviceUuid.toString();
		s_pPhoneType = Build.MODEL;
		
		Log.i(TAG, "initDevice exit");
	}
	
	
	//获取渠道
	public static int getChannelID()
	{
		 return Channel.s_curChannelID;
	}
	
	
	public static String getChannelName()
	{
		 return Channel.s_curChannelName;
	}
	
	
	/* 获取手机唯一ID   */
	public static String getMachineID()
	{
		return s_pMachineID;
	}
	
	/* 获取手机类型     */
	public static String getMachineType()
	{
		return s_pPhoneType;
	}
	
	
	/* 打开网页        */
	public static void openURL(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));  
		s_cocos2dxActivity.startActivity(intent);
	}
	
	public static void openApk(String path)
	{
		
	}
	
	public static void downloadAndInstallApk( String apkUrl, String apkFileName, String apkDownloadPath )
	{
		// A new UpdateGameVersion per call, so each download has its own progress and file fields.
		UpdateGameVersion updateGameVersion = new UpdateGameVersion( s_cocos2dxActivity );
		updateGameVersion.downloadApk( apkUrl, apkFileName, apkDownloadPath );
	}
	
	public static void installApk( String apkPath, String apkFileName )
	{
		Log.i(TAG, apkPath+"         "+apkFileName);
		
		UpdateGameVersion updateGameVersion = new UpdateGameVersion( s_cocos2dxActivity );
		updateGameVersion.installApk( apkPath, apkFileName );
	}
	
	/* 呼叫手机        */
	public static void callPhone(String phoneNum)
	{
		String url = "tel:" + phoneNum; 
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse(url));
		s_cocos2dxActivity.startActivity(intent);
	}
	
	
	/* 爱贝云支付      */
	public static void buyProp(String tcode, String appID)
	{
		// For example, tcode "T1" and appID "A9" give "transid=T1&appid=A9".
		String genUrl = "transid=" + tcode + "&appid="+appID; 
		Intent intent = new Intent();
		// This must be set before startActivity, because IapActivity.onCreate reads the static
		// field, not an extra.
		IapActivity.iapAppID = appID;
		intent.setClass(Cocos2dxActivity.getContext(), IapActivity.class);
        intent.putExtra("urlparam", genUrl);           
        s_cocos2dxActivity.startActivity(intent);
	}
	
	
	public static void getLocation()
	{
		GPS.getLocation();
	}
	
	
	/*二维码扫描*/
	public static void scanningQRCode()
	{
		Intent intent = new Intent();
        intent.setClass( s_cocos2dxActivity, MipcaActivityCapture.class);
        // CLEAR_TOP finishes any activities above an existing scanner instance, so the scanner
        // returns to the top instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        s_cocos2dxActivity.startActivityForResult(intent, SCANNING_REQUEST_CODE);	
	}
	
	
	/*文字复制*/
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void copy( String content )
	{
		// may be called from a thread without a Looper, so prepare one first
	    prepare();
	    
	    ClipboardManager cmb = (ClipboardManager) s_cocos2dxActivity.getSystemService(Context.CLIPBOARD_SERVICE);       
	    
	    //safe for api
	    if( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB ) 
	    {
		      ClipData clip = ClipData.newPlainText(content, content);
		      cmb.setPrimaryClip(clip);
		    
	    }else
	    {
	        cmb.setText(content.trim());
	    }
	}
	
	
	public static void setUserIDToTestinAgent( int playerid )
	{
	}
	
	public static void leaveBreadcrumbToTestinAgent( String breadcrumb )
	{
	}
	
	
	// open web view
	public static void openWebView( String urlLink, int x, int y, int width, int height )
	{
		// Created once and reused, so each call replaces the previous page instead of stacking
		// views.
		if( s_ZYLWebView == null )
		{
			s_ZYLWebView = new ZYLWebView();
		}
		s_ZYLWebView.openWebView( s_cocos2dxActivity, urlLink, x, y, width, height );
	}
	
	
	public static void shareToWXSceneSession( String imageName, String strText, String strURL )
	{
		
	}
	
	
	public static void shareToWXSceneTimeline( String strURL )
	{
		
	}
	
	
	//! key
	public static boolean dispatchKeyEvent( KeyEvent event )
    {
		boolean bPassOn = true;
		
		// Only the first down press of back counts; key repeats and releases pass straight
		// through.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN	&& event.getRepeatCount() == 0) 
		{
			if( s_ZYLWebView != null )
			{
				// False means the web view was destroyed, so the reference is dropped and the next
				// back press goes to the game.
				if( !s_ZYLWebView.onKeyBack() )
				{
					s_ZYLWebView = null;
				}
				// The key is consumed whenever a web view object exists, including the press that
				// closes it.
				bPassOn = false;
			}
		}
		
		return bPassOn;
    }
	
}
