/*
 * Shows the user's income totals and a list of credited tasks, and offers sharing. onCreate sets
 * up an OtherShere instance through Circleshare, WXshare, QQzoneshare and QQshare with the app's
 * share title, text and home link, then posts the user id to the income-list endpoint with ntask
 * as callback. ntask.doInUI stores the totals and the converted task list in userMoney and list,
 * then calls intNet, which builds the list adapter and writes the amounts. The share button opens
 * the panel held by os, so os must be built before any click.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.bean.UserMoney;
import com.meltezo.util.MarketAPI;
import com.meltezo.util.OtherShere;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.adapter.BeanAdapter;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function:收入明細頁面：顯示當前積分、歷史累計總積分、及到帳積分
 * 
 */
@SuppressLint("NewApi")
public class DetailCreditActivity extends BaseActivity {

	/** 当前积分 */
	@InjectView(id = R.id.txt_current_credit)
	TextView txt_current_credit;
	/** 历史累计总分 */
	@InjectView(id = R.id.txt_history_total_credit)
	TextView txt_history_total_credit;

	/** 标题控件 */
	@InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;
	/** 左箭头 */
	@InjectView(id = R.id.imageView1_left, click = "click")
	ImageView imageView1_left;
	/** 到账明细 */
	@InjectView(id = R.id.listview_detail_credit)
	ListView listview_credit;
	/** 到账明细列表的适配器 */
	BeanAdapter<Map<String, Object>> beanAdapter;

	@Inject
	IDialog dialoger;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Filled by ntask before intNet reads it, so the totals shown come from the latest response.
	 */
	private UserMoney userMoney = new UserMoney();

	/** 分享按钮 */
	@InjectView(id = R.id.btn_credit_more, click = "click")
	Button btn_credit_more;
	OtherShere os;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_detail_credit);
		imageView1_left.setVisibility(View.VISIBLE);
		PushAgent.getInstance(this).onAppStart();
		actionbar_text.setText("收入明细");
		UMSocialService mController = null;
		os = new OtherShere(mController);
		os.initialUM(ExitApplication.shareContents, this);
		os.Circleshare(ExitApplication.shareTitle,
				ExitApplication.shareContents, DetailCreditActivity.this,
				MarketAPI.home_web);
		os.WXshare(ExitApplication.shareTitle, ExitApplication.shareContents,
				DetailCreditActivity.this, MarketAPI.home_web);
		os.QQzoneshare(ExitApplication.shareTitle,
				ExitApplication.shareContents, DetailCreditActivity.this,
				MarketAPI.home_web);
		os.QQshare(ExitApplication.shareTitle, ExitApplication.shareContents,
				DetailCreditActivity.this, MarketAPI.home_web);
		// 获取个人收入明细
		Map<String, Object> incomeParams = new HashMap<String, Object>();
		incomeParams.put("user_id", ExitApplication.USER_ID);
		// The request is sent as soon as the screen is created; ntask is a field initialised when
		// the activity object is constructed, so it already exists here.
		MarketAPI
				.getIncomelist(MarketAPI.API_URLS[1], ntask, incomeParams);
	}

	/**
	 * Converts each element of the array, in order, into a Map for the adapter; an empty array
	 * gives an empty list, and the array must not be null. It is static because it uses no
	 * instance state, so the anonymous NetTask calls it through the class name.
	 */
	private static List<Map<String, Object>> getJsonList(JSONArray already_list) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < already_list.length(); i++) {
			list.add(JSONUtil.jsonToMap(JSONUtil.getJSONObjectAt(already_list,
					i)));
		}
		return list;
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.imageView1_left:
			finish();
			break;
		case R.id.btn_credit_more:
			// Opens the share panel configured in onCreate; ids without a case are ignored.
			os.mController.openShare(this, false);
			break;
		}
	}

	@SuppressLint("NewApi")
	private void intNet() {
		// A new adapter is built on every call, so each response replaces the list view's content
		// rather than appending to it; each row shows the map's task_title and task_money values.
		beanAdapter = new BeanAdapter<Map<String, Object>>(this,
				R.layout.detail_credit_item) {
			@Override
			public void bindView(View itemV, int position,
					Map<String, Object> jo) {
				ViewHolder holder = ViewHolder.getHolder(itemV);
				ViewUtil.bindView(
						holder.getView(R.id.detail_item_name),
						jo.get("task_title"));
				ViewUtil.bindView(holder
						.getView(R.id.detail_item_money), jo
						.get("task_money"));
			}
		};
		// When the parsed list is null the list view is left as it was, but the totals below are
		// still written.
		if (list != null) {
			beanAdapter.addAll(list);
			beanAdapter.notifyDataSetChanged();
			listview_credit.setAdapter(beanAdapter);
		}
		// Amounts are shown with a yuan suffix, e.g. a use_money of 12.5 shows as 12.5元.
		txt_current_credit
				.setText(userMoney.getUse_money() + "元");
		txt_history_total_credit.setText(userMoney.getAll_money() + "元");
	}

	private NetTask ntask = new NetTask(DetailCreditActivity.this) {
		@Override
		public void doInUI(Response response, Integer flag) {
			JSONObject jsonobj = response.jSON();
			userMoney.setAll_money(JSONUtil.getStringNoEmpty(jsonobj, "all_money"));
			userMoney.setFeature_money(JSONUtil.getStringNoEmpty(jsonobj,"feature_money"));
			userMoney.setUse_money(JSONUtil.getStringNoEmpty(jsonobj,"use_money"));
			// The task rows come from the nested path upcoming_list.old_task and are converted by
			// getJsonList.
			userMoney.setAlreadyList(DetailCreditActivity
					.getJsonList(response.jSONArrayFrom("upcoming_list.old_task")));
			list = userMoney.getAlreadyList();
			intNet();
		}
	};

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; repeated events from a held key go to the
		// superclass. Returning true marks the key as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; go home
			finish();
			break;
		}
		// True is returned for every item, so any menu item is reported as handled even though
		// only home finishes the screen.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
