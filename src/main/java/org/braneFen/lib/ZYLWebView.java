/*
 * Shows one embedded web page over the game activity and lets the back key walk its history.
 * openWebView builds on the UI thread a full-screen vertical LinearLayout holding a WebView,
 * placed by margins x, y and sized width by height, and replaces any page it showed before.
 * onKeyBack either goes back one page or tears both views down. The two fields hold the current
 * layout and WebView, which both methods share.
 */
package org.braneFen.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class ZYLWebView 
{
	private LinearLayout m_linearLayout = null;
	private WebView m_webView = null;
	
	
	/**
	 * Each call detaches the old layout and makes new views instead of reusing them, so one object
	 * shows at most one page.
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public void openWebView(final Activity activity, final String urlLink, final int x, final int y, final int width, final int height)
	{
		// The caller is not on the UI thread, so the views are built there.
		
		activity.runOnUiThread( new Runnable()
		{
			
			@Override
			public void run() 
			{
				// 移除上一个Web视图
				if( m_linearLayout != null )
				{
					((ViewGroup) m_linearLayout.getParent()).removeView(m_linearLayout);
					// Destroyed after being detached, so its resources are released before the new
					// WebView is created.
					m_webView.destroy();
				}
				
				m_webView = new WebView(activity);
				m_linearLayout = new LinearLayout(activity);
				m_linearLayout.setOrientation(LinearLayout.VERTICAL);
				
				activity.addContentView(m_linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
				// addView must come before the cast below, because the WebView only gets
				// LinearLayout.LayoutParams once it is a child of the LinearLayout.
				m_linearLayout.addView(m_webView);
				
				//布局配置
				LinearLayout.LayoutParams linearparams = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
				// The margins inside the full-screen layout place the page at x, y in pixels.
				linearparams.leftMargin = x;
				linearparams.topMargin = y;
				
				linearparams.width = width;
				linearparams.height = height;
				m_webView.setLayoutParams(linearparams);
				
				//网页配置
				m_webView.setBackgroundColor(Color.WHITE);
				WebSettings settings = m_webView.getSettings();
				settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				settings.setJavaScriptEnabled( true );
				
				// Low density selects the CLOSE zoom and high density FAR; medium and every other
				// density keep MEDIUM.
				int screenDensity = activity.getResources().getDisplayMetrics().densityDpi;
		        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		        switch (screenDensity) 
		        {
		            case DisplayMetrics.DENSITY_LOW:
		                zoomDensity = WebSettings.ZoomDensity.CLOSE;
		                break;
		            case DisplayMetrics.DENSITY_MEDIUM:
		                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		                break;
		            case DisplayMetrics.DENSITY_HIGH:
		                zoomDensity = WebSettings.ZoomDensity.FAR;
		                break;
		        }
		        
		        settings.setDefaultZoom(zoomDensity);
		        
		        m_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);  
		        
				// 加载需要显示的网页
				m_webView.loadUrl(urlLink);
				
				// 设置Web视图
				m_webView.setWebViewClient(new WebViewClient() 
				{
					@Override
					// 重写访问外链
					public boolean shouldOverrideUrlLoading(WebView view,
							String urlLink) 
					{	
						// Returning true after loading the link in this same view keeps navigation
						// inside the WebView instead of passing it to another app.
						view.loadUrl(urlLink);
						return true;
					}
				});
				
				m_webView.setWebChromeClient( new WebChromeClient()
				{
					 @Override
					 public void onProgressChanged(WebView view, int newProgress) 
					 {
					 }
				
				});
				
				
				
			}
			
		});
	}
	
	
	/**
	 * Returns true when a history page was popped. False means the views were removed and
	 * destroyed, and gameSDK then drops this object. The else branch uses m_linearLayout, so
	 * openWebView must have built it first.
	 */
	public boolean onKeyBack()
	{
		boolean bWentBack = false;
		
		if( m_webView != null && m_webView.canGoBack() )
		{
			// 点击后退按钮，让WebView后退
			m_webView.goBack();
			bWentBack = true;
		}
		else
		{	
			// 移除Web视图
			m_linearLayout.removeView(m_webView);
			((ViewGroup) m_linearLayout.getParent()).removeView(m_linearLayout);
			m_webView.destroy();	
		}
		
		return bWentBack;
	}
}
