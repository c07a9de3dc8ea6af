/*
 * Hosts the Cocos2d-x game as an Android activity and gives native game code static entry points
 * to start and stop shake detection, save screenshots to the gallery, share to WeChat and request
 * WeChat login. onCreate must run first: it stores the activity in rpg_instance, which the sensor,
 * gallery and no-WeChat dialog code use. It also creates the WeChat API object and passes the
 * screenshot folder to native code. Results go back to native code through the native callbacks: a
 * strong accelerometer reading calls nativeShakeCallBack, and a successful scan calls
 * nativeScanningResult. Lifecycle and key events are forwarded to GameAgent and gameSDK.
 */
package com.lanterel.RPGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.braneFen.lib.GameAgent;
import org.braneFen.lib.gameSDK;

public class RPGame extends Cocos2dxActivity implements SensorEventListener
{
	/**
	 * Set in onCreate; the static sensor methods reach it through rpg_instance.
	 */
	SensorManager sensorManager = null;
	public static RPGame rpg_instance;
	/**
	 * Created and registered in onCreate, so the share and login methods must not be called before
	 * onCreate.
	 */
	private static IWXAPI api;
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";//微信
	/**
	 * Stays null when external storage is not mounted at startup, and native code then receives no
	 * path.
	 */
	public static String gameImagePath;//游戏截图的缓存目录

	static
	{
		// Loads the native library that implements the native methods declared below; this runs
		// when the class is first loaded, before any instance exists.
		System.loadLibrary("cocos2dcpp");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before anything else so static methods called from native code reach this activity.
		rpg_instance = this;
		//防止锁屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		//获取系统加速传感器
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		// mkdir creates only the last folder; the storage root already exists when storage is
		// mounted.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
        	File dir = new File(Environment.getExternalStorageDirectory().getPath()+"/GamePictrues");
        	if(!dir.exists()){
        		dir.mkdir();
        	}
        	gameImagePath = Environment.getExternalStorageDirectory().getPath()+"/GamePictrues";
        	Log.e("getExternalStorageState",gameImagePath);
        	nativeSetGamePictruePath(gameImagePath);
        }
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		gameSDK.init(rpg_instance);
		GameAgent.init(rpg_instance);
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	GameAgent.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	GameAgent.onPause();
    }
    
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();    
        //values数组中第一个下表的值就是加速度x,第二个就是y,第三个就是z。    
        float[] values = event.values;    
        //如果大于17就算摇动（这里根据项目需求，自己把握）。    
        if(sensorType == Sensor.TYPE_ACCELEROMETER)  //只处理加速度传感器。  
        {      
            // Example: readings (3.0, -18.2, 9.8) fire the callback because |-18.2| > 17, while a
            // phone at rest reads about 9.8 on one axis and stays below the limit. Each reading
            // above the limit during one shake calls native code again.
            if((Math.abs(values[0])>17||Math.abs(values[1])>17||Math.abs(values[2])>17)) 
            { 
            	nativeShakeCallBack();
            }      
        }
	}
	
	public static void registerSensorManager()
	{
		// Registers rpg_instance for game-rate delivery; onSensorChanged receives nothing until
		// this runs, and removeSensorManager stops delivery again.
		rpg_instance.sensorManager.registerListener(rpg_instance, rpg_instance.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}
	
	public static void removeSensorManager()
	{
		rpg_instance.sensorManager.unregisterListener(rpg_instance);
	}
	public static void saveToPictrueLiblary(String path)
	{
		File file = new File(path);
		Bitmap bitMap = BitmapFactory.decodeFile(path);
		// Saves a copy through MediaStore, then broadcasts a scan request so the media scanner
		// also picks up the source file at path.
		MediaStore.Images.Media.insertImage(rpg_instance.getContentResolver(),bitMap, "\u6447\u4e00\u6447\u6e38\u620f\u622a\u56fe", "");
		rpg_instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)));
	}
	/************************* 微信分享相关 *******************************/
	private static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
            	Log.d("CocosDemoAndroid",String.valueOf(msg.obj));
            	AlertDialog.Builder dialog = new AlertDialog.Builder(rpg_instance);
            	dialog.setTitle("提示");
            	dialog.setMessage("您没有安装微信哦！");
            	dialog.setPositiveButton("确定", null);
            	dialog.show();
            }
            super.handleMessage(msg);
        }
    };
	/**
	 * share_type 0 sends content followed by siteUrl as text to a chat session. A value of 1 sends
	 * a webpage link to the timeline, with a thumbnail made from imgPath. Any other value sends a
	 * message with no media object to the timeline. If WeChat is missing or does not support the
	 * API, only the alert is shown.
	 */
	public static void shareToWXChat(String title,String content,String siteUrl,String imgPath,int share_type)
	{
		//检查是否安装并支持微信
		if(api.isWXAppInstalled() && api.isWXAppSupportAPI())
		{
			Log.e("content===========111111111111111111111111111111111111=======", content);
			//请求应答内容体
			WXMediaMessage msg = new WXMediaMessage();
			switch (share_type)
			{
				case 0://分享文字
					WXTextObject textObj = new WXTextObject();
					textObj.text = content+siteUrl;
					msg.mediaObject = textObj;
					msg.title = title;
					break;
				case 1://分享网页及缩略图
					WXWebpageObject webpageObj = new WXWebpageObject();
					webpageObj.webpageUrl = siteUrl;
					msg.mediaObject = webpageObj;
					Bitmap bmp = BitmapFactory.decodeFile(imgPath);
					// If imgPath cannot be decoded, the webpage is still shared, just without a
					// thumbnail.
					if(bmp == null){
						break;
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					//设置每次压缩的比率
					int rate = 100;
					bmp.compress(Bitmap.CompressFormat.JPEG, rate, baos);
					// Recompress until the JPEG is at most 32 * 1024 = 32768 bytes, lowering the
					// quality by 10 on each pass down to 0; the result is then scaled to a 150x150
					// thumbnail.
					while (baos.toByteArray().length > 32 * 1024 && rate >= 0)
					{  
					    baos.reset();
						bmp.compress(Bitmap.CompressFormat.JPEG, rate, baos);
						rate = rate - 10;
					}
					int length = baos.toByteArray().length;
					Log.e("length==========================", String.valueOf(length));
					Log.e("test========", "111111111111111111111111111111111111");
					// The thumbnail is decoded from the recompressed bytes, so it carries the
					// reduced JPEG quality; the original bitmap is recycled once those bytes
					// exist.
					ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
					Bitmap tmpbmp = BitmapFactory.decodeStream(bais, null, null);    
					Bitmap tbmp = Bitmap.createScaledBitmap(tmpbmp, 150, 150, true);    
					bmp.recycle();
					msg.setThumbImage(tbmp);
					break;
				default:
					break;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();    
			// A time-based transaction id lets the response be matched to this request.
			req.transaction = String.valueOf(System.currentTimeMillis());    
			req.message = msg;
			req.scene = (share_type==0)?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;    
			//调用api接口发送数据到微信    
			api.sendReq(req);
		}
		else
		{
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	//发起登录验证
	public static void reqWXLogin()
	{
		// Asks WeChat for authorization with the user-info scope and a fixed state string; unlike
		// sharing, it does not first check that WeChat is installed.
		SendAuth.Req send_req = new SendAuth.Req();
		send_req.scope = "snsapi_userinfo";
		send_req.state = "rpgame";
		api.sendReq(send_req);
	}
	/********************************************************/
	
	/**************************** jni相关 *****************************/
	public static native void nativeShakeCallBack();//摇一摇jni回调
	public static native void nativeShareResult(boolean flag);//分享截图结果回调
	public static native void nativeSetGamePictruePath(String path);//设置路径
	public static native void nativeScanningResult(String result);//扫码结果
	/********************************************************/

	/*************************** 扫码结果相关 ************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		
			// The scan request code brings the scan result; only RESULT_OK passes its "result" extra to
			// native code.
			case gameSDK.SCANNING_REQUEST_CODE:
				if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				Log.e("result===========================================", bundle.getString("result"));
				nativeScanningResult(bundle.getString("result"));
			}
				break;
			
			default:
				break;
		}
	}
	/************************************************************/
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only events for which gameSDK.dispatchKeyEvent returns true go on to the default
		// dispatch; for the rest, this method returns false without dispatching them.
		if(gameSDK.dispatchKeyEvent(event)){
			return super.dispatchKeyEvent(event);
		}
		return false;
	}
}
