// Stand-in for the WeChat SDK's share request.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;

public class SendMessageToWX
{
	public static class Req extends BaseReq
	{
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public void toBundle(Bundle bundle)
		{
			super.toBundle(bundle);
			// Unlike the WeChat SDK, these keys lack prefixes.
			bundle.putInt("scene", scene);
			message.toBundle(bundle);
		}
	}
}
