/*
 * Tests the QR scan round trip from the game activity through MipcaActivityCapture and back to
 * native code, using Robolectric with native calls shadowed. Each test starts the game, clears the
 * recorded native calls and triggers a scan. It then builds the capture activity from the intent
 * the game started for result, and feeds it synthetic preview frames. The result or cancellation
 * is returned to the game, and the test checks which native calls that produced.
 */
package com.lanterel.RPGame;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.List;

import org.braneFen.lib.gameSDK;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeCalls.ShadowRPGame.class)
public class MipcaActivityCaptureTest
{
	private ShadowActivity game;
	private ShadowActivity.IntentForResult scan;
	private MipcaActivityCapture capture;
	private Camera camera;

	@Before
	public void startScanning()
	{
		game = shadowOf(NativeCalls.startGame().get());
		// Only calls made after the game starts are recorded, so each test's assertions cover just
		// the scan.
		NativeCalls.calls.clear();
		gameSDK.scanningQRCode();
		// This recorded request's intent builds the capture activity, and the tests later pass it
		// back through receiveResult.
		scan = game.getNextStartedActivityForResult();
		capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
		// Supplies the preview size used by frame and is passed to onPreviewFrame.
		camera = Camera.open();
	}

	/** A preview frame, one luminance byte a pixel, holding the text as a QR code, or blank. */
	private byte[] frame(String text) throws Exception
	{
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Sized as a 4:2:0 frame, with a luminance plane plus half again for chroma, so a 4x2
		// preview gives 8 + 4 = 12 bytes; only the first width*height bytes hold the code.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		if (text != null)
		{
			// The matrix is requested at the preview's exact size, so every get(x, y) below stays
			// in range.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
			for (int y = 0; y < size.height; y++)
			{
				for (int x = 0; x < size.width; x++)
				{
					// Row-major layout: dark modules become 0 and light ones 255.
					frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		return frame;
	}

	@Test
	public void scannedCodeReachesTheGame() throws Exception
	{
		assertEquals(gameSDK.SCANNING_REQUEST_CODE, scan.requestCode);
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
		capture.onPreviewFrame(frame("invite:42"), camera);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals("invite:42", result.getStringExtra("result"));
		// Hands the capture's result to the game activity as if the scan returned.
		game.receiveResult(scan.intent, Activity.RESULT_OK, result);
		assertEquals(List.of("nativeScanningResult invite:42"), NativeCalls.calls);
	}

	@Test
	public void frameWithoutCodeKeepsScanningAndCancelReachesNoNative() throws Exception
	{
		// A blank frame decodes nothing, so the activity keeps running with no result set.
		capture.onPreviewFrame(frame(null), camera);
		assertFalse(capture.isFinishing());
		assertNull(shadowOf(capture).getResultIntent());
		capture.onBackPressed();
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
		game.receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
		assertEquals(List.of(), NativeCalls.calls);
	}
}
