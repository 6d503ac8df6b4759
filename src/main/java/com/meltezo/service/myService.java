package com.meltezo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.meltezo.activity.LockActivity;
import com.meltezo.util.BaseUtils;

/**
 * Started by BroadcastReceiver_screenOn_Off when the screen goes off: shows the lock screen when
 * the user has it switched on (IsOpenLock "true"), then stops.
 */
public class myService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String isOpenLock = BaseUtils.getSharedPreferences("IsOpenLock", this);
		Log.d("myService", "IsOpenLock= " + isOpenLock);
		if ("true".equals(isOpenLock)) {
			Intent lockIntent = new Intent(this, LockActivity.class);
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(lockIntent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
