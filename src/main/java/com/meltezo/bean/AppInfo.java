package com.meltezo.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app, as read from its PackageInfo, offered as a lock-screen shortcut.
 */
public class AppInfo {
	public String appname = "";
	public String packagename = "";
	public String versionName = "";
	public int versionCode;
	public Drawable appicon;
}
