/*
 * Stores the launching intent's "urlparam" extra in iapPayParam, then, 100 ms later on the
 * handler's thread, calls startPay, whose body is empty here.
 */
package com.lanterel.RPGame;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class IapActivity extends Activity {

    public String iapPayParam;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iapPayParam = getIntent().getStringExtra("urlparam");
        Handler handler =new Handler();
        Runnable r=new Runnable() {
            public void run() {
                startPay();
            }
        };
        handler.postDelayed(r, 100);
    }
    public void startPay(){
    }
}
