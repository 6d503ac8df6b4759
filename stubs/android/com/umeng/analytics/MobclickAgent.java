/*
 * Stand-in for Umeng's MobclickAgent (analytics): keeps the session bookkeeping of the screen that
 * is in front (which one and since when) and logs it; nothing is sent anywhere. There are no
 * online parameters: updateOnlineConfig fetches nothing and getConfigParams answers "", which the
 * callers treat as "no online value".
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/** The screen resumed last, null while none is in front. */
	private static String sResumedPage;
	private static long sResumedAt;

	public static void onResume(Context context) {
		sResumedPage = context.getClass().getSimpleName();
		sResumedAt = SystemClock.elapsedRealtime();
		Log.d(TAG, "session resumed: " + sResumedPage);
	}

	public static void onPause(Context context) {
		String page = context.getClass().getSimpleName();
		if (page.equals(sResumedPage)) {
			Log.d(TAG, "session paused: " + page + " after "
					+ (SystemClock.elapsedRealtime() - sResumedAt) + " ms");
			sResumedPage = null;
		} else {
			Log.d(TAG, "session paused: " + page);
		}
	}

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "no online configuration to update");
	}

	/** Answers "" for every key: there is no online value. */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
