/*
 * Reacts to any broadcast delivered to it by logging the call and starting myService through an
 * explicit intent built on the receiving context.
 */
package com.meltezo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltezo.service.myService;

public class BroadcastReceiver_screenOn_Off extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 收到广播后启动服务
		Log.d("测试BroadcastReceiver_screenOn_Off", "onReceive");
		// The intent names myService's class directly, so startService reaches that service
		// without any action string.
		Intent in = new Intent();
		in.setClass(context, myService.class);
		context.startService(in);
	}

}
