/*
 * Robolectric tests of gameSDK's static entry points against a started RPGame. The RPGame, GPS and
 * UpdateGameVersion native methods are shadowed, so each call into the game lands in
 * NativeCalls.calls. The tests cover location, a web view overlay and the back key, APK download
 * and install from a local HTTP server, payment through IapActivity, the clipboard, URL and phone
 * intents, and analytics logs. The list is cleared after startup so each test sees only its own
 * calls.
 */
package org.braneFen.lib;

import android.content.ClipboardManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lanterel.RPGame.NativeCalls;
import com.lanterel.RPGame.RPGame;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeCalls.ShadowRPGame.class, NativeCalls.ShadowGPS.class, NativeCalls.ShadowUpdateGameVersion.class})
public class GameSDKTest
{
	private ActivityController<RPGame> controller;
	private RPGame game;
	private ShadowActivity started;

	@Before
	public void start()
	{
		controller = NativeCalls.startGame();
		game = controller.get();
		started = shadowOf(game);
		NativeCalls.calls.clear();
	}

	@Test
	public void locationReachesTheGameOrTellsWhyNot()
	{
		ShadowLocationManager locations = shadowOf(game.getSystemService(LocationManager.class));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The provider is on but no location is known yet, so a failure message goes to the game.
		gameSDK.getLocation();
		assertEquals(List.of("nativeOnGetLocationFail 获取地理位置失败！"), NativeCalls.calls);

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.39);
		here.setLatitude(39.91);
		// With a known location, success reports longitude first, then latitude.
		locations.simulateLocation(here);
		NativeCalls.calls.clear();
		gameSDK.getLocation();
		assertEquals(List.of("nativeOnGetLocationSuccess 116.39 39.91"), NativeCalls.calls);

		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		NativeCalls.calls.clear();
		gameSDK.getLocation();
		// With the provider off, location settings open and the game hears that it is still
		// waiting.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getNextStartedActivity().getAction());
		assertEquals(List.of("nativeOnGetLocationWhile 正在获取地理位置中，请稍等片刻！"), NativeCalls.calls);
	}

	@Test
	public void webViewOpensAtItsPlaceAndBackKeyWalksItsHistoryThenClosesIt()
	{
		// The arguments map to the left margin, top margin, width and height of the web view's
		// LinearLayout params.
		gameSDK.openWebView("http://game.example/news", 10, 20, 300, 200);
		ShadowLooper.idleMainLooper();
		ViewGroup content = game.findViewById(android.R.id.content);
		// Child 0 of the content view is the game's GL view; the web view sits inside a container
		// added second.
		WebView web = (WebView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		assertEquals("http://game.example/news", shadowOf(web).getLastLoadedUrl());
		LinearLayout.LayoutParams place = (LinearLayout.LayoutParams) web.getLayoutParams();
		assertEquals(10, place.leftMargin);
		assertEquals(20, place.topMargin);
		assertEquals(300, place.width);
		assertEquals(200, place.height);

		// the page's history as the web engine keeps it, the second page reached from the first
		shadowOf(web).pushEntryToHistory("http://game.example/news");
		// Two history entries let the web view go back once.
		shadowOf(web).pushEntryToHistory("http://game.example/news/2");
		KeyEvent backDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent backUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// First back: the web view returns to the earlier page, and the key is not reported as
		// handled.
		assertFalse(game.dispatchKeyEvent(backDown));
		assertEquals("http://game.example/news", web.getOriginalUrl());
		// Second back: no history is left, so the web view leaves the layout and the game stays
		// open.
		assertFalse(game.dispatchKeyEvent(backDown));
		assertNull(web.getParent());
		assertFalse(game.isFinishing());

		game.dispatchKeyEvent(backDown);
		// With no web view, a full down and up reaches the activity, whose back handling runs on
		// key up, and the game finishes.
		game.dispatchKeyEvent(backUp);
		assertTrue(game.isFinishing());
	}

	@Test
	public void downloadReportsProgressThenStartsTheInstaller() throws Exception
	{
		// 300 × 1024 = 307200 random bytes from seed 7; the last progress line must show 100 with
		// 307200 for both sizes.
		byte[] apk = new byte[300 * 1024];
		new Random(7).nextBytes(apk);
		// Port 0 lets the system pick a free loopback port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/game.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(apk);
			}
		});
		server.start();
		Intent install = null;
		try
		{
			gameSDK.downloadAndInstallApk("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk", "game.apk", "");
			// The download runs on another thread, so the test polls for the installer intent
			// every 50 ms for up to 20 s.
			long deadline = System.currentTimeMillis() + 20000;
			while (install == null && System.currentTimeMillis() < deadline)
			{
				Thread.sleep(50);
				install = started.getNextStartedActivity();
			}
		}
		finally
		{
			// Stopped in finally so that a failed wait does not leave the server running into
			// other tests.
			server.stop(0);
		}
		// The file lands in ZYL under external storage, named by the second argument.
		File file = new File(Environment.getExternalStorageDirectory(), "ZYL/game.apk");
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertTrue(NativeCalls.calls.get(0).startsWith("nativeOnDownloadProgressCall "));
		assertEquals("nativeOnDownloadProgressCall 100 307200 307200", NativeCalls.calls.get(NativeCalls.calls.size() - 1));
	}

	@Test
	public void brokenDownloadLeavesNoApkAndStartsNoInstaller() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// the connection drops after 100 KB of a chunked body
		server.createContext("/game.apk", exchange -> {
			// Length 0 makes the server send a chunked body; stopping the server mid-body cuts the
			// connection without the final chunk.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[100 * 1024]);
			exchange.getResponseBody().flush();
			exchange.getHttpContext().getServer().stop(0);
		});
		server.start();
		gameSDK.downloadAndInstallApk("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk", "game.apk", "");
		// Waits up to 20 s for the download thread, found by its class name, so the checks run
		// after it gives up.
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread.getClass().getName().endsWith("DownloadApkThread"))
			{
				thread.join(20000);
			}
		}
		server.stop(0);
		// A cut download must start no installer and leave no file under that name.
		assertNull(started.getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "ZYL/game.apk").exists());
	}

	@Test
	public void installStartsOnlyForAFileThatExists() throws Exception
	{
		File dir = Environment.getExternalStorageDirectory();
		// A missing file starts nothing; an existing one starts the installer with its file URI.
		gameSDK.installApk(dir.getPath(), "missing.apk");
		assertNull(started.getNextStartedActivity());
		Files.write(new File(dir, "game.apk").toPath(), new byte[] {1, 2, 3});
		gameSDK.installApk(dir.getPath(), "game.apk");
		assertEquals(Uri.fromFile(new File(dir, "game.apk")), started.getNextStartedActivity().getData());
	}

	@Test
	public void buyPropPaysThroughIapActivityWhichReturnsToTheGameUnpaid()
	{
		gameSDK.buyProp("T1001", "3002");
		Intent pay = started.getNextStartedActivity();
		assertEquals(IapActivity.class.getName(), pay.getComponent().getClassName());
		// The two IDs reach IapActivity as one query-style string.
		assertEquals("transid=T1001&appid=3002", pay.getStringExtra("urlparam"));

		IapActivity iap = Robolectric.buildActivity(IapActivity.class, pay).setup().get();
		assertTrue(NativeCalls.logged("IAppPay", "init appid=3002"));
		// Payment has not started right after setup; it appears only once the main looper advances
		// 100 ms.
		assertNull(shadowOf(iap).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(NativeCalls.logged("IAppPay", "startPay appid=3002 transid=T1001&appid=3002"));
		// The stub answers unpaid, and IapActivity then starts RPGame again.
		assertEquals(RPGame.class.getName(), shadowOf(iap).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void copyFromTheGameThreadPutsTextOnTheClipboard() throws Exception
	{
		AtomicReference<Throwable> failure = new AtomicReference<>();
		// A throw on this thread would not fail the test by itself, so it is kept and checked
		// after join.
		Thread gameThread = new Thread(() -> {
			try
			{
				gameSDK.copy("invite-code 42");
			}
			catch (Throwable e)
			{
				failure.set(e);
			}
		});
		gameThread.start();
		gameThread.join();
		assertNull(failure.get());
		ClipboardManager clipboard = game.getSystemService(ClipboardManager.class);
		assertEquals("invite-code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void openUrlAndCallPhoneStartTheirActivities()
	{
		gameSDK.openURL("http://game.example/");
		Intent view = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://game.example/"), view.getData());
		// callPhone turns the number into a tel: URI for ACTION_CALL.
		gameSDK.callPhone("10086");
		Intent call = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:10086"), call.getData());
	}

	@Test
	public void analyticsGetsPaymentsPurchasesAndTheSessionEnd()
	{
		GameAgent.pay1(600, 60, 2);
		GameAgent.pay2(600, "sword", 1, 600, 2);
		GameAgent.buy("potion", 3, 20);
		// Pausing ends the analytics session, which logs its duration.
		controller.pause();
		assertTrue(NativeCalls.logged("Analytics", "pay money=600 number=60 source=2"));
		assertTrue(NativeCalls.logged("Analytics", "pay money=600 item=sword number=1 price=600 source=2"));
		assertTrue(NativeCalls.logged("Analytics", "buy item=potion number=3 price=20"));
		assertTrue(NativeCalls.logged("Analytics", "session end RPGame after "));
	}
}
