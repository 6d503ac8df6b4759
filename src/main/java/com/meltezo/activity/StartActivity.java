/*
 * Splash screen that decides where the app goes next. onCreate shows the splash layout and starts
 * push, silent update checks and online config, then posts mUpdateResults to the main-thread
 * handler. That runnable runs after onCreate returns. It checks connectivity only to show a toast,
 * then changeView1 opens either the tab screen or the login screen depending on a saved
 * preference, and the splash finishes with a fade.
 */
package com.meltezo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import net.duohuo.dhroid.activity.BaseActivity;

public class StartActivity extends BaseActivity {

	/**
	 * Static handle, assigned only at the end of handle_getAllPacket, so it stays null until the
	 * posted runnable has run.
	 */
	public static StartActivity _instance = null;
	Intent intent;
	private SharedPreferences sharedPreferences;

	Boolean stopThread = false;
	final Handler cwjHandler = new Handler();
	/**
	 * Posted from onCreate rather than run inline, so navigation happens on a later pass of the
	 * main looper, after the splash layout is set.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			handle_getAllPacket();
		}
	};

	@SuppressWarnings("deprecation")
	private void handle_getAllPacket() {
		/** 获取当前网络连接状态 **/
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cwjManager.getActiveNetworkInfo();

		// No network only produces a toast; navigation below still happens either way.
		if (info == null || !info.isAvailable()) {
			Toast.makeText(this, "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT).show();
		}
		changeView1();
		finish();
		// Must follow startActivity and finish so the fade replaces the default transition
		// animation.
		this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		_instance = this;
		Log.d("测试splash", "handle_getAllPacket");
	}
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		UmengUpdateAgent.silentUpdate(this);
		MobclickAgent.updateOnlineConfig(this);
		cwjHandler.post(mUpdateResults);
		Log.e("haozi", "token=="+UmengRegistrar.getRegistrationId(this));
	}

	// 根据是否保存了登录状态，进入主页或登陆页面
	public void changeView1() {
		sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
			//是否保存密码
			if (sharedPreferences.getBoolean("AUTO_ISCHECK", false)) {
				intent = new Intent();
				intent.setClass(StartActivity.this, TabWidgetActivity.class);
				intent.putExtra("SPLASH", true);
				startActivity(intent);
				Log.d("测试splash", "changeView1if");
				finish();

			} else {
				// 否则显示登陆页面
				Log.d("测试splash", "changeView1else");
				intent = new Intent();
				intent.setClass(StartActivity.this, LoginActivity.class);
				Log.d("测试splash", "changeView1else");
				startActivity(intent);
				finish();
			}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so analytics can measure the time this
		// screen is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
