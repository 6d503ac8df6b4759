/*
 * Shows a fixed title and the installed app version, with a back arrow that closes the screen. It
 * also reports the start to the push service and pairs the analytics resume and pause calls with
 * the lifecycle.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

@SuppressLint("NewApi")
public class AboutActivity extends BaseActivity {

    @InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;
	@InjectView(id = R.id.tv_about_version)
	TextView version;

	/**
	 * The click attribute names the handler method by string, so renaming click stops the back
	 * arrow from working.
	 */
	@InjectView(click = "click", id = R.id.imageView1_left)
	ImageView imageView1_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_meltezo);
		actionbar_text.setText("关于我们");
		imageView1_left.setVisibility(View.VISIBLE);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		try {
			// Flags 0 asks only for the basic package record, which is enough for versionName. If
			// the lookup fails, the version view keeps its layout text.
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			version.setText("版本号：" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.imageView1_left:
			finish();
			break;
		}

	}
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
