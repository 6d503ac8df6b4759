/*
 * Builds the home screen: shows the user's balances, a rotating slide banner with dot indicators,
 * and share and navigation entry points. init() starts two requests through MarketAPI. ntask fills
 * the money labels and ExitApplication.ACCOUNT_MONEY. gtask builds one pager page per slide, the
 * urls array and the indicator dots. A background thread posts to handler every 10 seconds, and
 * handler moves view_pager forward once urls exists; onDestroy clears isLoop to end that thread.
 * The invite row opens the share panel that onCreate configures through OtherShere.
 */
package com.meltezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltezo.ExitApplication;
import com.meltezo.adapter.HomePagerAdapter;
import com.meltezo.bean.TopSlideImg;
import com.meltezo.bean.UserMoney;
import com.meltezo.bean.WebImageInfo_Left;
import com.meltezo.bean.WebImageInfo_Right;
import com.meltezo.engine.InterctBackground;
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
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity{

	@Inject
	DhDB db;
	@Inject
	EventBus bus;
	Intent msgintent;

	@InjectView(id = R.id.item_user_money)
	TextView user_money;
	@InjectView(id = R.id.item_feature_money)
	TextView feature_money;
	public static final String SER_KEY = "com.meltezo.bean.UserMoney";
	private UserMoney um = new UserMoney();
	@InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;
	Map<String, Object> lockParams, incomeParams;
	/**
	 * Static, so it is shared across instances; gtask replaces it with a fresh list each time a
	 * slide response succeeds.
	 */
	public static List<View> list;
	private View item;
	private LayoutInflater inflater;
	private HomePagerAdapter adapter;
	private String[] urls;
	/**
	 * One dot per slide; gtask allocates it at the slide count before initIndicator fills it, and
	 * MyListener indexes it by page position.
	 */
	private ImageView[] indicator_imgs;
	WebImageInfo_Left webImageInfo_Left;
	WebImageInfo_Right webImageInfo_Right;
	private OtherShere os;
	private ViewPager view_pager;
	private InterctBackground interctBackgroundUtils;
	boolean isExistTask_id = false;


	/**
	 * Index of the next page the timer shows; it wraps to 0 when it reaches urls.length.
	 */
	private int pager_item = 0;

	/**
	 * Volatile because onDestroy writes it on the UI thread while the timer thread reads it in its
	 * loop.
	 */
	private volatile boolean isLoop = true;

	/**
	 * Runs on the thread that created the activity, so the timer thread can ask for a page change
	 * without touching the view itself.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (urls == null) {

			} else {
				// With 3 slides, successive ticks show pages 0, 1, 2, then pager_item hits 3,
				// resets, and page 0 shows again.
				if (pager_item == urls.length) {
					pager_item = 0;
				}
				view_pager.setCurrentItem(pager_item++);
			}

		};
	};

	/**
	 * Calls init() before assigning os and view_pager. The click listener reads os only when
	 * clicked, and the slide callback reads view_pager only when its response arrives.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		PushAgent.getInstance(this).onAppStart();
		init();
		
		 actionbar_text.setText("首页");
		//友盟分享
		UMSocialService mController = null;
		os=new OtherShere(mController);
		os.initialUM(ExitApplication.shareContents,HomeActivity.this);
		os.Circleshare(ExitApplication.shareTitle, ExitApplication.shareContents,this,MarketAPI.home_web);
		os.WXshare(ExitApplication.shareTitle, ExitApplication.shareContents, this,MarketAPI.home_web);
		os.QQzoneshare(ExitApplication.shareTitle, ExitApplication.shareContents, this,MarketAPI.home_web);
		os.QQshare(ExitApplication.shareTitle, ExitApplication.shareContents, this,MarketAPI.home_web);
		
		view_pager = (ViewPager) findViewById(R.id.main_pager);
		GetLockTask();


		// Advance the slide pager every 10 seconds
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isLoop) {
					SystemClock.sleep(10000L);
					handler.sendEmptyMessage(0);
				}
			}
		}).start();




	}
	/**
	 * number must not exceed indicator_imgs.length; each dot is a 10×10 view added to the
	 * viewGroup container.
	 */
	private void initIndicator(int number) {
		Log.d("测试amentPage1", "initIndicator");
		View v = findViewById(R.id.viewGroup);
		for (int i = 0; i < number; i++) {
			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					10, 10);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			// The first dot starts focused because the pager opens on page 0.
			if (i == 0) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.indicator_focused);
			} else {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
			}

			((ViewGroup) v).addView(indicator_imgs[i]);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		
		// Removes the event injections when the screen leaves view.
		EventInjectUtil.unInject(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the slide timer thread after its current sleep.
		isLoop = false;
	}

	/**
	 * Keeps the dots in step with the pager, whether the user swipes or the timer changes the
	 * page.
	 */
	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Clears every dot first, so exactly one dot, the one at position, stays focused.
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
			}
			indicator_imgs[position]
					.setBackgroundResource(R.drawable.indicator_focused);
		}

	}

	/**
	 * Handles the income response. Each field is read with getStringNoEmpty, and the use and
	 * feature values are shown with a yuan suffix.
	 */
	private NetTask ntask = new NetTask(this) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject jsonobj = response.jSON();
			um.setAll_money(JSONUtil.getStringNoEmpty(jsonobj,
					"all_money"));
			um.setFeature_money(JSONUtil.getStringNoEmpty(jsonobj,
					"feature_money"));
			um.setUse_money(JSONUtil.getStringNoEmpty(jsonobj,
					"use_money"));

			Log.e("dyr", "-----"+um.getAll_money()+"/"+um.getFeature_money());
			Log.e("dyr", "-----"+jsonobj);

			user_money.setText(um.getUse_money() + "元");
			// Publishes the usable balance app-wide through ExitApplication.
			ExitApplication.ACCOUNT_MONEY=um.getUse_money();
			feature_money.setText(um.getFeature_money() + "元");
			// getJsonList turns a missing already_list into an empty list rather than null.
			um.setAlreadyList(getJsonList(JSONUtil.getJSONArray(jsonobj,
					"already_list")));
		}

	};
	/**
	 * Handles the slide response. On "ok" it builds the pager's pages, image URLs, dots and
	 * adapter; otherwise it shows the server's msg and err_code.
	 */
	private NetTask gtask = new NetTask(this) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject jsonobj = response.jSON();

			/** 广告列表 */
			ExitApplication.topSlideImg_list = response.listFrom(TopSlideImg.class,
					"slide_list");
			String result = JSONUtil.getStringNoEmpty(jsonobj, "result");
			String resultmsg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
			String err_code = JSONUtil.getStringNoEmpty(jsonobj, "err_code");
			if("ok".equals(result)) {
				list = new ArrayList<View>();
				inflater = LayoutInflater.from(HomeActivity.this);
				// urls gets one entry per slide, in the same order as the inflated pages, so page
				// i shows urls[i].
				urls = new String[ExitApplication.topSlideImg_list.size()];
				for (int i = 0; i < ExitApplication.topSlideImg_list.size(); i++) {

					item=inflater.inflate(R.layout.viewpager_item, null);
					list.add(item);
				urls[i] = ExitApplication.topSlideImg_list.get( i).getImg_url();
				}
				//小点指示器
				indicator_imgs= new ImageView[ExitApplication.topSlideImg_list.size()];
				Log.e("dyr", "-----------"+ExitApplication.topSlideImg_list.size());
				initIndicator(ExitApplication.topSlideImg_list.size());
				adapter= new HomePagerAdapter( list,  HomeActivity.this,urls);
				view_pager.setAdapter(adapter);
				view_pager.setOnPageChangeListener(new MyListener());
			} else {
				// On failure urls stays null, so the auto-advance handler does nothing.
				Toast.makeText(HomeActivity.this, resultmsg+"err_code："+err_code, Toast.LENGTH_SHORT).show();
			}

		}

	};


	/**
	 * Converts each element of the array into a map; a null array yields an empty list.
	 */
	private static List<Map<String, Object>> getJsonList(JSONArray already_list) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; already_list != null && i < already_list.length(); i++) {
			list.add(JSONUtil.jsonToMap(JSONUtil.getJSONObjectAt(already_list, i)));
		}
		return list;

	}

	/**
	 * Sends the income request with the user id and the slide request with id "1", then wires the
	 * three clickable rows.
	 */
	private void init() {

		incomeParams = new HashMap<String, Object>();
		incomeParams.put("user_id", ExitApplication.USER_ID);
		// API_URLS[1] serves the balances answered by ntask; API_URLS[0] below serves the slides
		// answered by gtask.
		MarketAPI.paramsInteraction(ntask, MarketAPI.API_URLS[1], incomeParams);

		/*
		 * 广告接口
		 */
		incomeParams = new HashMap<String, Object>();
		incomeParams.put("id", "1");
		MarketAPI.paramsInteraction(gtask, MarketAPI.API_URLS[0], incomeParams);


		RelativeLayout detail_layout = (RelativeLayout) findViewById(R.id.above_title_r2);//详细记录
		detail_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(HomeActivity.this,
						DetailCreditActivity.class);

				startActivity(it);

			}
		});

		RelativeLayout task_layout = (RelativeLayout) findViewById(R.id.above_title_r3);
		task_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(HomeActivity.this,
						TasklActivity.class);

				startActivity(it);

			}
		});
		
		RelativeLayout yq_img = (RelativeLayout) findViewById(R.id.yq_img);//邀请好友
		yq_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// os is assigned later in onCreate, but it is read only at click time, after
				// onCreate has finished.
				os.mController.openShare(HomeActivity.this, false);

			}
		});

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Starts InterctBackground's lock-task load only when ExitApplication holds no left-side web
	 * images yet.
	 */
	public void GetLockTask() {

		if (ExitApplication.webImageInfo_list_left==null || ExitApplication.webImageInfo_list_left.size() == 0) {
			interctBackgroundUtils = new InterctBackground(HomeActivity.this);
			interctBackgroundUtils.GetLockTask();
		}

	}


}
