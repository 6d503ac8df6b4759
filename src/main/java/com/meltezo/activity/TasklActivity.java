/*
 * Task list screen. onCreate sets the layout and title, then intNet requests income data for the
 * current user, with netTask as the callback. doInUI shows the upcoming reward total and, when
 * upcoming_list holds new_task, turns that array into a list of maps. It binds that list to the
 * ListView through a BeanAdapter. Tapping an item's status button maps its task_type to a
 * detail_type string and opens ShortGuideActivity. The left arrow closes the screen.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.util.MarketAPI;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.adapter.BeanAdapter;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class TasklActivity extends BaseActivity {

	/**
	 * The click attribute routes taps on this view to the click(View) method below.
	 */
	@InjectView(click = "click", id = R.id.imageView1_left)
	ImageView imageView1_left;
	@InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;
	@InjectView(id = R.id.feature_money_text)
	TextView tv_coming_reward_value;

	@InjectView(id = R.id.expandableListView)
	ListView mylist;
	@Inject
	EventBus bus;

	List<Map<String, Object>> list;
	BeanAdapter<Map<String, Object>> beanAdapter;

	private NetTask netTask = new NetTask(this) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			// Runs on the UI thread once the request from intNet completes, so views can be
			// touched directly here.
			JSONObject jsonobj = response.jSON();

			tv_coming_reward_value.setText(JSONUtil.getStringNoEmpty(jsonobj,
					 "feature_money") + "元");
			
             Map<String, Object> map = JSONUtil.jsonToMap(JSONUtil
                 .getJSONObject(jsonobj, "upcoming_list"));
             // The key is checked on a map copy of upcoming_list; if it is absent, no adapter is
             // set and the list stays empty.
             if (map.get("new_task") != null) {
             
			// The dotted path reads the new_task array nested inside the upcoming_list object.
			list = getJsonList(response
			        .jSONArrayFrom("upcoming_list.new_task"));
			if (list != null) {
				// A new adapter is built per response, so a later response replaces the list's
				// contents instead of appending to them.
				beanAdapter = new BeanAdapter<Map<String, Object>>(
						TasklActivity.this, R.layout.item_task) {
					@Override
					public void bindView(View itemV, int position,
							Map<String, Object> jo) {

						ViewHolder holder = ViewHolder.getHolder(itemV);

						ViewUtil.bindView(
								holder.getView(R.id.txt_task_name),
								 jo.get("task_title"));
						ViewUtil.bindView(
								holder.getView(R.id.txt_task_credit),
								 jo.get("task_money") + "元");

					}

				};
				beanAdapter.setOnInViewClickListener(R.id.btn_task_status,
						new BeanAdapter.InViewClickListener() {
							Intent intent;

							@Override
							public void OnClickListener(View parentV, View v,
									Integer position, Object values) {

								// parseInt throws NumberFormatException when task_type is absent
								// (null) or not numeric.
								int type = Integer.parseInt(((Map<String, String>) values)
										.get("task_type"));
								// Types 1 and 3 open the guide with "左划", 2 with "下载", 6, 9 and 10
								// with "右划", 7 and 8 with "邀请"; any other type does nothing.
								switch (type) {
								case 1:
								case 3:
									 intent = new Intent();
									 intent.setClass(TasklActivity.this, ShortGuideActivity.class);
									 intent.putExtra("detail_type","左划");
									 startActivity(intent);

                                    break;
								case 2:
									 intent = new Intent();
									 intent.setClass(TasklActivity.this, ShortGuideActivity.class);
									 intent.putExtra("detail_type","下载");
									 startActivity(intent);
									break;
								case 6:
								case 9:
								case 10:
									 intent = new Intent();
									 intent.setClass(TasklActivity.this, ShortGuideActivity.class);
									 intent.putExtra("detail_type","右划");
									 startActivity(intent);
	
									break;
								case 7:
								case 8:
									 intent = new Intent();
									 intent.setClass(TasklActivity.this, ShortGuideActivity.class);
									 intent.putExtra("detail_type","邀请");
									 startActivity(intent);
									break;
								default:
									break;
								}
							}
						});
				beanAdapter.addAll(list);
				mylist.setAdapter(beanAdapter);
			}
             }
  
		}
	};

	/**
	 * Returns a new list with one map per array element, in array order; an empty array yields an
	 * empty list, never null.
	 */
	private static List<Map<String, Object>> getJsonList(JSONArray already_list) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < already_list.length(); i++) {
			// 解析每个json中的键值
			Map<String, Object> map = JSONUtil.jsonToMap(JSONUtil
					.getJSONObjectAt(already_list, i));
			list.add(map);
		}
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manager);
		actionbar_text.setText("任务管理");
		imageView1_left.setVisibility(View.VISIBLE);
		PushAgent.getInstance(this).onAppStart();
		intNet();

	}

	private void intNet() {

		Map<String, Object> incomeParams = new HashMap<String, Object>();
		// The user id is read from the static ExitApplication.USER_ID at call time, so it must be
		// set before this screen opens.
		incomeParams.put("user_id", ExitApplication.USER_ID);
		// Uses the second entry of API_URLS; the response arrives in netTask.doInUI.
		MarketAPI.getIncomelistDB(MarketAPI.API_URLS[1], netTask,
			incomeParams);

	}

	public void click(View v) {
		// Only the back arrow is wired to this handler, and it just closes the screen.
		switch (v.getId()) {
			case R.id.imageView1_left :
				finish();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so analytics records the time this screen is in the
		// foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
