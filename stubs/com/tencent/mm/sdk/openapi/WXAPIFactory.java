// Stand-in for the WeChat SDK's factory: the API it makes hands each request to the WeChat app
// (package com.tencent.mm) by starting it with the request's fields as Intent extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WXAPIFactory
{
	private static final String WX_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature)
	{
		return new IWXAPI()
		{
			private String m_appId = appId;

			@Override
			public boolean registerApp(String appId)
			{
				m_appId = appId;
				return true;
			}

			@Override
			public boolean isWXAppInstalled()
			{
				try
				{
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				}
				catch (PackageManager.NameNotFoundException e)
				{
					return false;
				}
			}

			@Override
			public boolean isWXAppSupportAPI()
			{
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(BaseReq req)
			{
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
				if (intent == null)
				{
					return false;
				}
				Bundle extras = new Bundle();
				extras.putString("appId", m_appId);
				req.toBundle(extras);
				intent.putExtras(extras);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
