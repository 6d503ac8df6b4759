/*
 * Stand-in for Umeng's WXCallbackActivity (the WeChat share callback screen that the app's
 * WXEntryActivity extends): there is no WeChat reply to handle, so it closes itself at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
