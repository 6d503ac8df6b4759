/*
 * Handles package-install broadcasts by matching the installed package against the download tasks
 * in ExitApplication.webImageInfo_list_left and reporting each match to the server. onReceive
 * stores the package name and LockView's current position in fields, then calls feedBackTask,
 * which posts through ntask. When ntask's reply arrives, doInUI reads those same fields. On
 * success it drops the finished task from the shared lists and the database, then sends a
 * retention record through retentionTask. The fields hold state between the broadcast and the
 * asynchronous callbacks, so a second install arriving before a reply would overwrite them.
 */
package com.meltezo.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.meltezo.ExitApplication;
import com.meltezo.util.MarketAPI;
import com.meltezo.view.LockView;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class InstallReceiver extends BroadcastReceiver {

	private Context context;
	private String packageName = "";
	private Map<String, Object> params;
	private final String NEW_USER = "0";
	private Map<String, Object> retentionParams;
	@Inject
	DhDB db;
	/**
	 * Copied from LockView on each install; ntask later uses it as the index to drop from
	 * db_list_left and db_list_right.
	 */
	private int taskPosition;

	@Override
	public void onReceive(Context context, Intent intent) {
		/** 初始化 */
		this.context = context;
		// Taken from the shared IocContainer so that ntask's callback can update the finished
		// task's record.
		db = IocContainer.getShare().get(DhDB.class);

		String action = intent.getAction();

		// 表示开机启动
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
		}

		// 表示安装成功
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			// Installs are ignored unless a LockView instance exists, because its position is what
			// identifies the completed task.
			if (LockView.getInstance() == null) {
				return;
			}
			LockView lockView = LockView.getInstance();
			taskPosition = lockView.getPosition();
			Log.d("lxf", "完成的任务位置= " + taskPosition);

			// 去掉 "package:" 前缀
			packageName = intent.getDataString().substring(8);
			System.out.println("---------------" + packageName);
			// A new map is made per install, and feedBackTask writes into it, so feedBackTask
			// depends on onReceive having run first.
			params = new HashMap<String, Object>();

			System.out.println("ExitApplication.webImageInfo_list_left.size()= " + ExitApplication.webImageInfo_list_left.size());
			for (int i = 0; i < ExitApplication.webImageInfo_list_left.size(); i++) {
				String download_package = ExitApplication.webImageInfo_list_left.get(i).getDownload_package();
				Log.d("lxf", "download_package= " + download_package);

				// Every matching entry sends its own request; with several matches the same map is
				// overwritten with each task_id and sent again.
				if (download_package != null && download_package.equals(packageName)) {
					String task_id = ExitApplication.webImageInfo_list_left.get(i).getTask_id();
					feedBackTask(ExitApplication.USER_ID, task_id);
				}
			}
		}

		// 表示删除成功
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
		}
	}

	public InstallReceiver() {
		super();
	}

	/**
	 * 请求后台 给用户反馈金钱
	 * 
	 * @param user_id
	 * @param task_id
	 */
	public void feedBackTask(String user_id, String task_id) {
		params.put("user_id", user_id);
		params.put("task_id", task_id);
		// The request goes to API_URLS[14], and the server's reply is handled asynchronously in
		// ntask.doInUI.
		MarketAPI.paramsInteraction(ntask, MarketAPI.API_URLS[14], params);
	}

	private NetTask ntask = new NetTask(context) {

		@SuppressLint("ShowToast")
		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject jsonobj = response.jSON();

			String result = JSONUtil.getStringNoEmpty(jsonobj, "result");
			String err_code = JSONUtil.getStringNoEmpty(jsonobj, "err_code");
			String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");

			Log.d("lxf", "feedBackTask result= " + result);
			Log.d("lxf", "feedBackTask msg= " + msg);

			// The same taskPosition index is removed from both the left and right lists, which
			// relies on the two lists staying index-aligned.
			if ("ok".equals(result)) {
				ExitApplication.db_list_left.get(taskPosition).setTask_money("");
				db.update(ExitApplication.db_list_left.get(taskPosition));

				ExitApplication.db_list_left.remove(taskPosition);
				ExitApplication.db_list_right.remove(taskPosition);
			}
			if ("已经完成任务".equals(msg)) {
				Toast.makeText(context, "已经完成过该任务", Toast.LENGTH_LONG).show();
			}
			// 统计留存率
			for (int i = 0; i < ExitApplication.webImageInfo_list_left.size(); i++) {
				String download_package = ExitApplication.webImageInfo_list_left.get(i).getDownload_package();
				Log.d("lxf", "download_package= " + download_package);

				// The retention report sends the task title under app_package_name, with
				// action_type "0", to API_URLS[22].
				if (download_package != null && download_package.equals(packageName)) {
					retentionParams = new HashMap<String, Object>();
					String appName = ExitApplication.webImageInfo_list_left.get(i).getTask_title();
					Log.d("lxf", "download_package= " + download_package);
					retentionParams.put("user_id", ExitApplication.USER_ID);
					retentionParams.put("app_package_name", appName);
					retentionParams.put("action_type", "0");
					MarketAPI.paramsInteraction(retentionTask, MarketAPI.API_URLS[22], retentionParams);
				}
			}
		}
	};

	/**
	 * Receives the retention reply and only logs its result field.
	 */
	private NetTask retentionTask = new NetTask(context) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject jsonobj = response.jSON();

			String result = JSONUtil.getStringNoEmpty(jsonobj, "result");
			String err_code = JSONUtil.getStringNoEmpty(jsonobj, "err_code");

			Log.d("lxf", "retentionTask result= " + result);
		}
	};
}
