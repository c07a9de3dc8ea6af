/*
 * Test support for the game's native bridge. Robolectric shadows replace native methods of RPGame,
 * GPS and UpdateGameVersion, and each call is appended to the shared static list calls as its name
 * and arguments joined by spaces. Tests then compare that list, and a test sees these entries only
 * if it lists the matching shadow classes in its @Config. startGame sets up device state and
 * launches RPGame, and logged searches Robolectric's captured log.
 */
package com.lanterel.RPGame;

import android.Manifest;
import android.os.Environment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.braneFen.lib.GPS;
import org.braneFen.lib.UpdateGameVersion;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game and records what reaches the game's C++ side through the native methods, and starts the game. */
public class NativeCalls
{
	/**
	 * A copy-on-write list, since entries can be added from a background thread, such as the APK
	 * download's, while the test thread reads them.
	 */
	public static final List<String> calls = new CopyOnWriteArrayList<>();

	/** Launches RPGame as the device does: READ_PHONE_STATE granted at install, storage mounted. */
	public static ActivityController<RPGame> startGame()
	{
		// The list is static and outlives a test, so it is emptied before each launch.
		calls.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Grants both phone state and fine location before launch.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION);
		// setup() runs create, start and resume, so startup calls and logs already exist on
		// return.
		return Robolectric.buildActivity(RPGame.class).setup();
	}

	/** Whether a line logged under tag starts with start. */
	public static boolean logged(String tag, String start)
	{
		// A prefix match lets tests ignore varying tails, such as the session length in
		// milliseconds.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(start));
	}

	@Implements(RPGame.class)
	public static class ShadowRPGame extends ShadowActivity
	{
		@Implementation
		protected static void nativeShakeCallBack()
		{
			calls.add("nativeShakeCallBack");
		}

		@Implementation
		protected static void nativeSetGamePictruePath(String path)
		{
			calls.add("nativeSetGamePictruePath " + path);
		}

		@Implementation
		protected static void nativeScanningResult(String result)
		{
			calls.add("nativeScanningResult " + result);
		}
	}

	@Implements(GPS.class)
	public static class ShadowGPS
	{
		@Implementation
		protected static void nativeOnGetLocationFail(String string)
		{
			calls.add("nativeOnGetLocationFail " + string);
		}

		@Implementation
		protected static void nativeOnGetLocationWhile(String string)
		{
			calls.add("nativeOnGetLocationWhile " + string);
		}

		@Implementation
		protected static void nativeOnGetLocationSuccess(double dLongitude, double dLatitude)
		{
			calls.add("nativeOnGetLocationSuccess " + dLongitude + " " + dLatitude);
		}
	}

	@Implements(UpdateGameVersion.class)
	public static class ShadowUpdateGameVersion
	{
		@Implementation
		protected static void nativeOnDownloadProgressCall(int progress, int totalSize, int fileSize)
		{
			calls.add("nativeOnDownloadProgressCall " + progress + " " + totalSize + " " + fileSize);
		}
	}
}
