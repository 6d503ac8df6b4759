/*
 * Listens for the lock-screen data update action and logs when it arrives; readDB can rebuild the
 * shared left and right lists from every database row. The receiver's onReceive only compares the
 * action string and logs it, and does not call readDB.
 */
package com.meltezo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltezo.ExitApplication;
import com.meltezo.bean.WebImageInfo_Left;
import com.meltezo.bean.WebImageInfo_Right;

import java.util.ArrayList;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.annotation.Inject;

/**
 * 更新锁屏数据的
 *
 */
public class LockScreenDateUpdateReceiver extends BroadcastReceiver {

	@Inject
	DhDB db;

	public LockScreenDateUpdateReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("lxf", "LockScreenDateUpdateReceiver-----------");
		String action = intent.getAction();
		if (action.equals("com_example_meltezo_lock_screen_date_update_action")) {
			Log.d("lxf", "LOCK_SCREEN_DATE_UPDATE-----------");
		}

	}

	/**
	 * 读取数据库
	 */
	private void readDB() {

		// Null lists are replaced with empty ones first, so the clear calls below cannot fail on
		// the first run.
		if (ExitApplication.db_list_left == null) {
			ExitApplication.db_list_left = new ArrayList<WebImageInfo_Left>();
		}
		if (ExitApplication.db_list_right == null) {
			ExitApplication.db_list_right = new ArrayList<WebImageInfo_Right>();
		}

		// Clearing empties the old list objects for any holder of them, and the fields are then
		// pointed at the fresh query results.
		ExitApplication.db_list_left.clear();
		ExitApplication.db_list_right.clear();

		ExitApplication.db_list_left = db.queryAll(WebImageInfo_Left.class);
		ExitApplication.db_list_right = db.queryAll(WebImageInfo_Right.class);

		Log.i("lxf", "ExitApplication.db_list_left.size= " + ExitApplication.db_list_left.size());
		Log.i("lxf", "ExitApplication.db_list_right.size= " + ExitApplication.db_list_right.size());
	}
}
