/*
 * Shows a two-button confirmation whose action depends on which of two fixed strings arrives in
 * the "title" extra: turning off the lock screen, or logging out. OK on the lock prompt stores
 * IsOpenLock as "false", and OK on the logout prompt clears the stored login and opens
 * TabWidgetActivity. Cancel on the lock prompt stores "true" and returns CANCEL_CLOSE_LOCK to the
 * caller. Each button press finishes the activity.
 */
package com.meltezo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.util.BaseUtils;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import net.duohuo.dhroid.activity.BaseActivity;

public class OpenCloseLockActivity extends BaseActivity implements
		View.OnClickListener {
	Button btn_cancle, btn_ok;
	TextView tev_text;
	private View view;
	String titleStr;
	/**
	 * Result code that the caller receives when the user keeps the lock screen on.
	 */
	public static final int CANCEL_CLOSE_LOCK = 10;
	private SharedPreferences sharedPreferences;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_open_close_lock);
		PushAgent.getInstance(this).onAppStart();

		titleStr = getIntent().getStringExtra("title");
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		tev_text = (TextView) findViewById(R.id.tev_text);
		tev_text.setText(titleStr);

		sharedPreferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// The title text alone picks the action, so it must match one of these strings
			// exactly; any other title only closes the screen.
			if (titleStr.equals("关闭锁屏后无法获得收入哦~")) {
				// 锁屏
				BaseUtils.setSharedPreferences("IsOpenLock", "false", this);

			} else if (titleStr.equals("退出后将无法获得收入哦~")) {
				// 退出登录

				ExitApplication.USER_ID = "";
				BaseUtils.setSharedPreferences("user_id", "", this);
				// Clearing user_id and session_id (held and stored) and turning off AUTO_ISCHECK
				// logs the user out. TabWidgetActivity is then opened.
				ExitApplication.SESSION_ID = "";
				BaseUtils.setSharedPreferences("session_id", "", this);

				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Stops the login from being restored automatically next time.
				editor.putBoolean("AUTO_ISCHECK", false);
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(this, TabWidgetActivity.class);
				startActivity(intent);
			}
			this.finish();
			break;
		case R.id.btn_cancle:
			if (titleStr.equals("关闭锁屏后无法获得收入哦~")) {
				// 锁屏
				BaseUtils.setSharedPreferences("IsOpenLock", "true", this);
				// Sets the result before finish, so the caller's result handler can tell that the
				// lock stays on.
				setResult(CANCEL_CLOSE_LOCK);
			} else if (titleStr.equals("退出后将无法获得收入哦~")) {
				// 退出登录

			}
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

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
