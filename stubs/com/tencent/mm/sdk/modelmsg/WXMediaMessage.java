// Stand-in for the WeChat SDK's shared message: a title, a thumbnail kept as JPEG bytes and one
// media object.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage
{
	public interface IMediaObject
	{
		void toBundle(Bundle bundle);
	}

	public String title;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public void setThumbImage(Bitmap bitmap)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}

	void toBundle(Bundle bundle)
	{
		bundle.putString("title", title);
		bundle.putByteArray("thumbData", thumbData);
		if (mediaObject != null)
		{
			mediaObject.toBundle(bundle);
		}
	}
}
