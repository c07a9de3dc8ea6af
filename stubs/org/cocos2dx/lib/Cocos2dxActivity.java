// Stand-in for the cocos2d-x engine's activity, which is not part of this source: it keeps the
// running game activity for getContext() and shows the view that onCreateView() returns.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity
{
	private static Cocos2dxActivity s_context = null;

	public static Context getContext()
	{
		return s_context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		s_context = this;
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView()
	{
		return new Cocos2dxGLSurfaceView(this);
	}
}
