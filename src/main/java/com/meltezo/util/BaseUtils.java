package com.meltezo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept by key in one preferences file, and dp/px conversion by the screen density.
 */
public class BaseUtils {

	private static final String PREFERENCES_NAME = "xiaohua";

	/**
	 * Stores value under key. A null value removes the key, so it reads as missing again.
	 */
	public static void setSharedPreferences(String key, String value, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * @return the stored value, or null when the key was never set (callers test for null)
	 */
	public static String getSharedPreferences(String key, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getString(key, null);
	}

	public static int dip2px(Context context, int dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2dip(Context context, int pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
