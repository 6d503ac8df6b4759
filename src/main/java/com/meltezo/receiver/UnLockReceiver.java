/*
 * Receives broadcasts and ignores them; onReceive does nothing with the context or intent.
 */
package com.meltezo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UnLockReceiver extends BroadcastReceiver {

	public UnLockReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
