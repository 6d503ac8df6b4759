/*
 * Stand-in for Baidu's LocationClient (device location): start() reports a place taken from a
 * setting to the registered listeners on the main thread, and again every scan span (when it is at
 * least 1000 ms) until stop(). The place is the system properties xiaohua.location.city (default
 * 北京市) and xiaohua.location.address (default 北京市东城区); without the need-address option the
 * fix carries neither.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final Handler mHandler;
	private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location;
			if (mOption.mIsNeedAddress) {
				location = new BDLocation(
						System.getProperty("xiaohua.location.city", "北京市"),
						System.getProperty("xiaohua.location.address", "北京市东城区"));
			} else {
				location = new BDLocation(null, null);
			}
			for (BDLocationListener listener : mListeners) {
				listener.onReceiveLocation(location);
			}
			// A listener may have stopped the client.
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mHandler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mReport);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}
}
