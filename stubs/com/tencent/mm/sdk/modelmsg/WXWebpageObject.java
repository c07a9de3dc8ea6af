// Stand-in for the WeChat SDK's web page media object.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject
{
	public String webpageUrl;

	@Override
	public void toBundle(Bundle bundle)
	{
		bundle.putString("webpageUrl", webpageUrl);
	}
}
