/*
 * Stand-in for Umeng's UmengUpdateAgent (app updates): there is never a newer version.
 * silentUpdate only logs that; forceUpdate, the user's own check, tells the user so in a Toast.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	public static void silentUpdate(Context context) {
		Log.d(TAG, "no update available");
	}

	public static void forceUpdate(Context context) {
		Log.d(TAG, "no update available");
		Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
	}
}
