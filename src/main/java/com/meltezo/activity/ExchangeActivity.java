/*
 * Lists the goods this user can exchange and opens a detail screen for the row tapped. onCreate
 * sets the row listener and calls getGoods, which shows the spinner and sends the user id through
 * MarketAPI with goodsTask as the reply callback. With goods in the reply, goodsTask builds the
 * adapter and hands it mHandler, so the spinner stays up until the adapter reports its first row.
 * With none, goodsTask hides the spinner itself and shows the reply's message or a fixed text.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.adapter.ExchangeVirGoodsAdapter;
import com.meltezo.bean.ExchangeInfo;
import com.meltezo.util.MarketAPI;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * Function:兑换页（TabWidgetActivity的一个标签），显示可兑换的商品，点一行进入商品详情
 * 
 */
public class ExchangeActivity extends BaseActivity {
	/** 标题控件  */
	@InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;
	/** 商品列表 */
	@InjectView(id = R.id.mylistview)
	ListView mylistview;
	/** 加载中 */
	@InjectView(id = R.id.pb_loading)
	ProgressBar pb_loading;
	/** 没有商品或获取失败时的提示 */
	@InjectView(id = R.id.tv_no_data)
	TextView tv_no_data;
	/** 商品列表的适配器 */
	ExchangeVirGoodsAdapter adapter;
	/** 网络请求参数 */
	Map<String, Object> goodsParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exchange);
		PushAgent.getInstance(this).onAppStart();
		actionbar_text.setText("兑换");
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// adapter stays null until a non-empty reply arrives, but until then the list has
				// no rows to tap.
				ExchangeInfo exchangeInfo = (ExchangeInfo) adapter.getItem(position);
				Intent intent = new Intent(ExchangeActivity.this, CommonditydDetailsActivity.class);
				// ExchangeInfo is Serializable, which is what lets it travel as an intent extra.
				intent.putExtra("exchangeInfo", exchangeInfo);
				startActivity(intent);
			}
		});
		getGoods();
	}

	/**
	 * Function:获取可兑换的商品
	 * 
	 */
	public void getGoods() {
		// Resetting both views lets a repeated call start again from the loading state.
		pb_loading.setVisibility(View.VISIBLE);
		tv_no_data.setVisibility(View.GONE);
		// A new map on each call, so no key from an earlier request is carried over.
		goodsParams = new HashMap<String, Object>();
		goodsParams.put("user_id", ExitApplication.USER_ID);
		MarketAPI.paramsInteraction(goodsTask, MarketAPI.API_URLS[4], goodsParams);
	}

	/**
	 * The adapter sends 0x110 once its first row is shown: the list is up, so loading is over.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x110) {
				pb_loading.setVisibility(View.GONE);
			}
		}
	};

	private NetTask goodsTask = new NetTask(this) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			List<ExchangeInfo> list = response.listFrom(ExchangeInfo.class, "data");
			Log.d("lxf", "兑换商品数= " + list.size());
			// This branch leaves the spinner visible; mHandler hides it once the adapter sends
			// 0x110.
			if (list.size() > 0) {
				// Each reply replaces the adapter, so the list shows only the latest goods.
				adapter = new ExchangeVirGoodsAdapter(ExchangeActivity.this, mHandler, list);
				mylistview.setAdapter(adapter);
			} else {
				pb_loading.setVisibility(View.GONE);
				String msg = JSONUtil.getStringNoEmpty(response.jSON(), "msg");
				// Uses the fixed text when the reply's msg is empty.
				tv_no_data.setText(!msg.equals("") ? msg : "暂无可兑换的商品");
				tv_no_data.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session, which onPause closes.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
