// Stand-in for the WeChat SDK's login request.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;

public class SendAuth
{
	public static class Req extends BaseReq
	{
		public String scope;
		public String state;

		@Override
		public void toBundle(Bundle bundle)
		{
			super.toBundle(bundle);
			// Unlike the WeChat SDK, keys lack prefixes.
			bundle.putString("scope", scope);
			bundle.putString("state", state);
		}
	}
}
