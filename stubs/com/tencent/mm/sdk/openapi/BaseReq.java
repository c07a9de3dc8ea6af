// Stand-in for the WeChat SDK's request base: a request writes its fields into the extras of the
// Intent that hands it to WeChat.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq
{
	public String transaction;

	public void toBundle(Bundle bundle)
	{
		bundle.putString("transaction", transaction);
	}
}
