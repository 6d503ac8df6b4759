/*
 * Shows an alarm that rings over the lock screen: on creation it keeps the screen on, shows the
 * time passed as "time", dismisses the keyguard, wakes the screen and prepares share content whose
 * link ends with a stored path. Either button stops the ringing held in LockService's static
 * mediaPlayer and restores the saved music volume; one also opens the share panel, the other
 * closes the screen. onDestroy restores the keyguard and onPause deletes the previous surprise
 * alarm file.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.service.LockService;
import com.meltezo.util.BaseUtils;
import com.meltezo.util.MarketAPI;
import com.meltezo.util.OtherShere;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

@SuppressLint("NewApi")
public class PunchClockActivity extends BaseActivity{
	@InjectView(id = R.id.tv_time_name)
	TextView tv_time_name;
	@InjectView(id = R.id.tv_clock_tiem)
	TextView tv_clock_tiem;
	@InjectView(id = R.id.punch_button1, click="click")
	Button punch_button1;
	@InjectView(id = R.id.punch_button2, click="click")
	Button punch_button2;
	private AudioManager audioManager = null;
	private OtherShere os;
	// Disabled while the alarm screen shows; onDestroy enables it again.
	private static KeyguardManager.KeyguardLock kl;

	/**
	 * The share button leaves the activity open under the share panel, while the second button
	 * also finishes it.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.punch_button1:
				os.mController.openShare(this, false);
				MobclickAgent.onPause(this);
				CloseClock();
			break;
		case R.id.punch_button2:
				CloseClock();
				finish();
			break;
		default:
			break;
		}
		
	}

	/**
	 * 闹钟响起后出现在锁屏之上，手动关闭闹钟
	 */
	private void CloseClock() {
		// Nothing happens unless the player exists and is still playing; after release the static
		// field is set to null so LockService no longer holds a stopped player.
		if (LockService.mediaPlayer != null)
			// 闹钟响起,手动关闭后停止播音
			if (LockService.mediaPlayer.isPlaying()) {

				LockService.mediaPlayer.stop();
				LockService.mediaPlayer.release();
				LockService.mediaPlayer = null;

				int currentVolume;
				String currentVolumeStr = BaseUtils.getSharedPreferences("currentVolume", PunchClockActivity.this);
				// 获得当前音量

				
				currentVolume = Integer.parseInt(currentVolumeStr);
				Log.i("lxf", "currentVolume= " + currentVolume);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, 0);
			}
	}

	// 解锁，当锁屏界面出现时，页面亮出
	public static void wakeUpAndUnlock(Context context) {

		// 屏锁管理器
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Kept in the static field so onDestroy can re-enable it; each call replaces the lock
		// stored there.
		kl = km.newKeyguardLock("unLock");
		// 解锁
		kl.disableKeyguard();
		// 获取电源管理器对象
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// 获取PowerManager.WakeLock对象,后面的参数|表示同时传入多个值,最后的是调试用的Tag
		PowerManager.WakeLock wl = pm
				.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK),
						"bright");
		// 点亮屏幕
		wl.acquire();
		// 释放
		wl.release();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.punch_clock);

		tv_clock_tiem.setText(this.getIntent().getStringExtra("time"));

		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// 被锁的手机解锁,并点亮
		wakeUpAndUnlock(this);
		PushAgent.getInstance(this).onAppStart();
		// The link is the base share address plus either the surprise or the common alarm path,
		// chosen by ExitApplication.IS_CLOCK.
		String targetUrl = MarketAPI.weixin_sjfx;
		// 拼接要分享的链接
		if (ExitApplication.IS_CLOCK) {
			// 如果播放的是惊喜闹钟传回惊喜路径
			targetUrl += (BaseUtils.getSharedPreferences("Clock_surprise_Path", this.getApplicationContext()));
		} else {
			targetUrl += (BaseUtils.getSharedPreferences(
					"Clock_Common_Path", this.getApplicationContext()));
		}
		UMSocialService mController = null;
		os = new OtherShere(mController);
		// 初始化UM系统文字、图片
		os.initialUM(ExitApplication.clockShareContents,this);
		// 分享到朋友圈
		os.Circleshare(ExitApplication.clockShareTitle, ExitApplication.clockShareContents, this, targetUrl);
		// 分享到微信
		os.WXshare(ExitApplication.clockShareTitle, ExitApplication.clockShareContents, this, targetUrl);
		// 分享到空间
		os.QQzoneshare(ExitApplication.clockShareTitle, ExitApplication.clockShareContents, this, targetUrl);
		// 分享到qq朋友
		os.QQshare(ExitApplication.clockShareTitle, ExitApplication.clockShareContents, this, targetUrl);

	}

	private NetTask netTask = new NetTask(this) {
		@Override
		public void doInUI(Response response, Integer transfer) {

		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lock exists only once wakeUpAndUnlock has run, hence the null check.
		if (kl != null)
			kl.reenableKeyguard();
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
		
		//删除旧的惊喜闹钟音乐文件
		Log.i("lxf", "onPause -----");
		String mFilePath =  BaseUtils.getSharedPreferences("oldSurpriseClockPath", this);
		// After deleting, the stored path is set to an empty string, so later pauses find no file
		// and skip the delete.
		if(mFilePath != null){
			File mFile = new File(mFilePath);
			if(mFile.exists()){
				mFile.delete();
				BaseUtils.setSharedPreferences("oldSurpriseClockPath", "", this);
				Log.i("lxf", "onPause delete");
			}
		}
		
	}
}
