package com.meltezo.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the app's own broadcasts.
 */
public class BrocastHelper {

	private static final String LOCK_SCREEN_DATE_UPDATE_ACTION = "com_example_meltezo_lock_screen_date_update_action";

	/**
	 * Tells LockScreenDateUpdateReceiver that the lock-screen data were updated. Sent to this
	 * app's package only, so the receiver declared in the manifest gets it.
	 */
	public static void sendLockScreenDateUpdateBroadCast(Context context) {
		Intent intent = new Intent(LOCK_SCREEN_DATE_UPDATE_ACTION);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
