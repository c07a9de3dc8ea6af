// Stand-in for the billing SDK's result callback (the billing service can't be had here).
package com.iapppay.interfaces.callback;

public interface IPayResultCallback
{
	void onPayResult(int resultCode, String signvalue, String resultInfo);
}
