package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: keeps the running activity, runs GL-thread
 * tasks in order on one thread off the UI thread, and loads the stand-in of the game's native side
 * (stubs/native, libgamenative).
 */
public class Cocos2dxActivity extends Activity {
	static {
		System.loadLibrary("gamenative");
	}

	private static Cocos2dxActivity sContext = null;
	private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}

	public static Activity getActivetContext() {
		return sContext;
	}

	public void runOnGLThread(Runnable runnable) {
		sGLThread.execute(runnable);
	}
}
