/*
 * Robolectric tests of RPGame's own Java side, each starting from a freshly launched game. They
 * cover what startup sets up, shake detection through a shadowed accelerometer, and saving a
 * picture to the media store. They also cover sharing and login through the WeChat SDK classes,
 * whose request fields arrive as extras of the intent that launches package com.tencent.mm, and
 * the dialog shown when that package is missing. Native calls are checked through
 * NativeCalls.calls.
 */
package com.lanterel.RPGame;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.braneFen.lib.gameSDK;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeCalls.ShadowRPGame.class)
public class RPGameTest
{
	private RPGame game;

	@Before
	public void start()
	{
		game = NativeCalls.startGame().get();
	}

	@Test
	public void startsTheGame()
	{
		File pictures = new File(Environment.getExternalStorageDirectory(), "GamePictrues");
		assertTrue(pictures.isDirectory());
		// Startup creates the picture folder and passes its path to the native side, as the only
		// native call.
		assertEquals(List.of("nativeSetGamePictruePath " + pictures.getPath()), NativeCalls.calls);
		// fromString throws unless the machine ID has UUID form, which fails the test.
		UUID.fromString(gameSDK.getMachineID());
		assertEquals(Build.MODEL, gameSDK.getMachineType());
		assertEquals(1008, gameSDK.getChannelID());
		assertEquals("youxun_Channel", gameSDK.getChannelName());
		assertTrue(NativeCalls.logged("Analytics", "setChannel youxun_Channel"));
		assertTrue(NativeCalls.logged("Analytics", "session start RPGame"));
		ViewGroup content = game.findViewById(android.R.id.content);
		// The game's GL surface is the first child of the content view; GameSDKTest expects a web
		// view container to be added after it.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
	}

	@Test
	public void shakeOverSeventeenReachesTheGameAndGravityDoesNot()
	{
		ShadowSensorManager sensors = shadowOf(game.getSystemService(SensorManager.class));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer must be added before registerSensorManager so that registration can
		// find it.
		sensors.addSensor(accelerometer);
		NativeCalls.calls.clear();
		RPGame.registerSensorManager();
		assertTrue(sensors.hasListener(game));
		// Resting gravity has no axis past 17 and a magnitude of about 9.81, so no native call
		// follows.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 9.8f, 0.5f}).build());
		assertEquals(List.of(), NativeCalls.calls);
		// Here z is -18 (magnitude about 18.25), which is past 17 either way, so exactly one shake
		// call follows.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 3, -18}).build());
		assertEquals(List.of("nativeShakeCallBack"), NativeCalls.calls);
		RPGame.removeSensorManager();
		assertFalse(sensors.hasListener(game));
	}

	private static File writePicture(int width, int height) throws Exception
	{
		// Writes into RPGame.gameImagePath, which must already exist, or the stream throws
		// FileNotFoundException.
		File file = new File(RPGame.gameImagePath, "shot.png");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void savedPictureGoesToMediaStoreAndIsScanned() throws Exception
	{
		File file = writePicture(64, 48);
		RPGame.saveToPictrueLiblary(file.getPath());
		// The first insert through the content resolver must be the picture, with the fixed
		// display name below.
		ContentValues values = shadowOf(game.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("\u6447\u4e00\u6447\u6e38\u620f\u622a\u56fe", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		// After the insert, a media-scan broadcast for the same file URI is expected.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(file), scan.getData());
	}

	/**
	 * Both parts are needed by the SDK classes used here: the package info makes isWXAppInstalled
	 * true, and the launcher activity gives getLaunchIntentForPackage an intent for sendReq to
	 * start.
	 */
	private void installWeChat()
	{
		ShadowPackageManager packages = shadowOf(game.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		packages.installPackage(info);
		ComponentName main = new ComponentName("com.tencent.mm", "com.tencent.mm.Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
	}

	@Test
	public void sharesTextToChatAndPageWithThumbnailToTimeline() throws Exception
	{
		installWeChat();
		RPGame.shareToWXChat("Invite", "Join me ", "http://game.example/join", null, 0);
		Intent text = shadowOf(game).getNextStartedActivity();
		assertEquals("com.tencent.mm", text.getComponent().getPackageName());
		// Description and URL are joined with nothing between them, hence the trailing space in
		// "Join me ".
		assertEquals("Join me http://game.example/join", text.getStringExtra("text"));
		assertEquals("Invite", text.getStringExtra("title"));
		// No picture with scene 0 gives a text message to a chat; a picture with scene 1, below,
		// gives a web page to the timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, text.getIntExtra("scene", -1));

		RPGame.shareToWXChat("Score", "", "http://game.example/score", writePicture(400, 300).getPath(), 1);
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals("http://game.example/score", page.getStringExtra("webpageUrl"));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, page.getIntExtra("scene", -1));
		byte[] thumb = page.getByteArrayExtra("thumbData");
		Bitmap thumbnail = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		// A 400×300 picture comes back as 150×150, so the thumbnail does not keep the aspect
		// ratio.
		assertEquals(150, thumbnail.getWidth());
		assertEquals(150, thumbnail.getHeight());

		// noise that stays above 32 KB as a JPEG even at quality 0
		Bitmap noise = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
		int[] pixels = new int[1200 * 1200];
		// A fixed seed gives the same noise, and so the same file size, on every run.
		Random random = new Random(3);
		for (int i = 0; i < pixels.length; i++)
		{
			// Each pixel has opaque alpha and 24 random colour bits.
			pixels[i] = 0xff000000 | random.nextInt(0x1000000);
		}
		noise.setPixels(pixels, 0, 1200, 0, 0, 1200, 1200);
		File noisy = new File(RPGame.gameImagePath, "noise.png");
		try (FileOutputStream out = new FileOutputStream(noisy))
		{
			noise.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		RPGame.shareToWXChat("Score", "", "http://game.example/noise", noisy.getPath(), 1);
		// Only checks that an oversized picture still leads to a share launch.
		assertEquals("http://game.example/noise", shadowOf(game).getNextStartedActivity().getStringExtra("webpageUrl"));
	}

	@Test
	public void shareWithoutWeChatShowsTheDialog()
	{
		RPGame.shareToWXChat("Invite", "Join me ", "http://game.example/join", null, 0);
		// Runs queued main-thread work before the dialog is looked up.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(game).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您没有安装微信哦！", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void loginRequestReachesWeChat()
	{
		installWeChat();
		// Login goes through the same launch path, carrying scope and state as extras.
		RPGame.reqWXLogin();
		Intent auth = shadowOf(game).getNextStartedActivity();
		assertEquals("com.tencent.mm", auth.getComponent().getPackageName());
		assertEquals("snsapi_userinfo", auth.getStringExtra("scope"));
		assertEquals("rpgame", auth.getStringExtra("state"));
	}
}
