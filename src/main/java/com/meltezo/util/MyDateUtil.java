/*
 * Each call makes its own SimpleDateFormat or Calendar, so threads never share one, and formats in
 * the device's default time zone.
 */
package com.meltezo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The lock screen's clock texts for a date: time "08:05", date "12月16日", weekday "星期三".
 */
public class MyDateUtil {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String getChangeTimeFormat(Date date) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
	}

	public static String getChangeDateFormat(Date date) {
		return new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
	}

	public static String getChangeWeekFormat(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus one indexes the table:
		// Wednesday is 4, index 3, 星期三.
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
