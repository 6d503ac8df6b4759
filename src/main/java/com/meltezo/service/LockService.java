package com.meltezo.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.util.Log;

import com.meltezo.ExitApplication;
import com.meltezo.activity.PunchClockActivity;
import com.meltezo.receiver.BroadcastReceiver_screenOn_Off;
import com.meltezo.util.BaseUtils;
import com.meltezo.util.ClockFileUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

/**
 * Background service of the lock screen. It registers BroadcastReceiver_screenOn_Off for screen
 * off (which shows the lock screen through myService), and checks the two alarms every minute:
 * a due alarm plays its ring on mediaPlayer and opens PunchClockActivity.
 */
public class LockService extends Service {

	private static final String TAG = "LockService";

	/** 正在响的闹钟铃声；PunchClockActivity 负责停止并释放 */
	public static MediaPlayer mediaPlayer;

	private BroadcastReceiver_screenOn_Off screenReceiver;
	private BroadcastReceiver timeTickReceiver;
	/** 上次响铃的分钟，同一分钟只响一次 */
	private String lastRingMinute;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 灭屏时显示锁屏
		screenReceiver = new BroadcastReceiver_screenOn_Off();
		registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		// 每分钟检查一次闹钟
		timeTickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				checkClock(Calendar.getInstance());
			}
		};
		registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);
		unregisterReceiver(timeTickReceiver);
		super.onDestroy();
	}

	/**
	 * Rings when either alarm is due at the minute of now.
	 */
	public void checkClock(Calendar now) {
		boolean due = isClockDue(now, "Alarm_time1", "cbx_clock1_switch", "Alarm_time_layout1")
				|| isClockDue(now, "Alarm_time2", "cbx_clock2_switch", "Alarm_time_layout2");
		String minute = String.format("%tY%<tm%<td%<tH%<tM", now);
		if (due && !minute.equals(lastRingMinute)) {
			lastRingMinute = minute;
			ring(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
		}
	}

	/**
	 * An alarm is due when its switch is "true", its stored time ("H:MM" or "HH:mm") is now's hour
	 * and minute, and today is one of its days.
	 */
	private boolean isClockDue(Calendar now, String timeKey, String switchKey, String layout) {
		if (!"true".equals(BaseUtils.getSharedPreferences(switchKey, this))) {
			return false;
		}
		String time = BaseUtils.getSharedPreferences(timeKey, this);
		if (time == null) {
			return false;
		}
		String[] parts = time.split(":");
		if (parts.length != 2) {
			return false;
		}
		try {
			if (Integer.parseInt(parts[0].trim()) != now.get(Calendar.HOUR_OF_DAY)
					|| Integer.parseInt(parts[1].trim()) != now.get(Calendar.MINUTE)) {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return isDayChosen(now, layout);
	}

	/**
	 * The repeat days as ClockSetttingActivity stores them: "每天" (also when unset), "周一至周五",
	 * or a custom choice whose days are the "layout cbx_customN" keys, N = 1 for Monday to 7 for
	 * Sunday (a missing key counts as chosen, as the custom popup shows it).
	 */
	private boolean isDayChosen(Calendar now, String layout) {
		String clockDate = BaseUtils.getSharedPreferences(layout + " clockDate", this);
		if (clockDate == null || clockDate.equals("每天")) {
			return true;
		}
		// Calendar: SUNDAY = 1 ... SATURDAY = 7; here Monday = 1 ... Sunday = 7
		int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		if (clockDate.equals("周一至周五")) {
			return day <= 5;
		}
		String chosen = BaseUtils.getSharedPreferences(layout + " cbx_custom" + day, this);
		return chosen == null || Boolean.parseBoolean(chosen);
	}

	/**
	 * Stores the music volume as "currentVolume" (PunchClockActivity puts it back), rings at full
	 * volume on a loop and opens the alarm screen.
	 */
	private void ring(String time) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		BaseUtils.setSharedPreferences("currentVolume", String.valueOf(currentVolume), this);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			String path = getRingPath();
			Log.i(TAG, "闹钟铃声= " + path);
			if (path != null) {
				mediaPlayer.setDataSource(path);
			} else {
				mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			}
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			Log.e(TAG, "闹钟铃声播放失败", e);
			mediaPlayer.release();
			mediaPlayer = null;
		}

		Intent intent = new Intent(this, PunchClockActivity.class);
		intent.putExtra("time", time);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * In surprise mode (ExitApplication.IS_CLOCK) one of the downloaded surprise rings, picked at
	 * random; otherwise the chosen ring "Clock_Path". Null when that file is not there, and the
	 * phone's alarm sound is used.
	 */
	private String getRingPath() {
		if (ExitApplication.IS_CLOCK) {
			File[] rings = new File(new ClockFileUtils(this).getSurpriseStorageDirectory()).listFiles();
			if (rings != null && rings.length > 0) {
				return rings[new Random().nextInt(rings.length)].getPath();
			}
		}
		String path = BaseUtils.getSharedPreferences("Clock_Path", this);
		if (path != null && new File(path).exists()) {
			return path;
		}
		return null;
	}
}
