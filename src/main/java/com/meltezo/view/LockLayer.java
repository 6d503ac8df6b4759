package com.meltezo.view;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Shows the lock activity over the keyguard. unlock() ends the lock by finishing that activity.
 * getInstance gives the layer made last, so the lock view can end it without a reference.
 */
public class LockLayer {
	private static LockLayer mInstance;
	private Activity mActivity;

	public LockLayer(Activity activity) {
		mActivity = activity;
		// 锁屏界面显示在系统锁屏之上，并解除非安全锁屏
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		mInstance = this;
	}

	/**
	 * The layer made last. With none yet, an Activity context gets a new layer for itself.
	 */
	public static synchronized LockLayer getInstance(Context context) {
		if (mInstance == null && context instanceof Activity) {
			new LockLayer((Activity) context);
		}
		return mInstance;
	}

	/**
	 * 解除锁屏：结束锁屏界面
	 */
	public void unlock() {
		if (!mActivity.isFinishing()) {
			mActivity.finish();
		}
		if (mInstance == this) {
			mInstance = null;
		}
	}
}
