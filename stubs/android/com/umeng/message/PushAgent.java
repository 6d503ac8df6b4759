/*
 * Stand-in for Umeng's PushAgent (push messages): one agent per process from getInstance; enable()
 * marks push as enabled and onAppStart() counts the app starts. Both only log: no messages arrive.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

	private static final String TAG = "PushAgent";

	private static PushAgent sInstance;

	private boolean mEnabled;
	private int mAppStarts;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void enable() {
		mEnabled = true;
		Log.d(TAG, "push enabled");
	}

	public void onAppStart() {
		mAppStarts++;
		Log.d(TAG, "app start " + mAppStarts + ", push enabled: " + mEnabled);
	}
}
