package com.meltezo.util;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The decor views of the pages opened inside the main tab screen, in the order they were shown.
 */
public class MyActivityManager {
	public static List<View> activityofHomeStack = new ArrayList<View>();
}
