package com.meltezo.util;

import android.content.Context;

/**
 * Holds the main tab screen once it has started, for code that needs a context outside it.
 */
public class AppManager {
	public static Context context;
}
