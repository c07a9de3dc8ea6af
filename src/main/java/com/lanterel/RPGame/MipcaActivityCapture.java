/*
 * Shows the camera preview full screen and tries to decode a QR code from every preview frame. The
 * first text decoded goes back to the caller as the "result" extra with RESULT_OK, and the
 * activity finishes. The camera is held only between onResume and onPause, while the surface comes
 * and goes through the holder callbacks. Preview starts from whichever of onResume or
 * surfaceCreated runs second, using hasSurface and a non-null camera as the signals.
 */
package com.lanterel.RPGame;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
	private static final String TAG = "MipcaActivityCapture";
	private SurfaceView surfaceView;
	private Camera camera;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed, so onResume knows whether a surface
	 * already exists to start preview on.
	 */
	private boolean hasSurface = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(this);
		setContentView(surfaceView);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		camera = Camera.open();
		if (hasSurface)
		{
			startPreview(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (camera != null)
		{
			// The callback is cleared before stopping and releasing, so no frame is delivered for
			// a camera that is being let go.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Null here keeps surfaceCreated from starting preview on a released camera.
			camera = null;
		}
	}

	private void startPreview(SurfaceHolder holder)
	{
		try
		{
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		}
		catch (IOException e)
		{
			Log.e(TAG, "preview", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		hasSurface = true;
		if (camera != null)
		{
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The preview size is read on every frame, and the first width × height bytes of data are
		// taken as the luminance plane, which is how the default NV21 preview lays them out; for
		// example, 640×480 reads 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		try
		{
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		}
		catch (ReaderException e)
		{
			// no code in this frame: keep scanning
		}
	}
}
