/*
 * Shows a static frequently-asked-questions screen with a title and a back arrow in the action
 * bar; tapping the arrow closes it, and resume and pause are reported to the analytics agent.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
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
public class QuesionActivity extends BaseActivity {
	@InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;
	@InjectView(id = R.id.imageView1_left,click="ClickListemer")
	ImageView imageView1_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quesion_more);
		imageView1_left.setVisibility(View.VISIBLE);
		PushAgent.getInstance(this).onAppStart();;
		this.setTitle("常见问题");
		actionbar_text.setText("常见问题");

	}
	/**
	 * Only the back arrow is handled; clicks from any other view have no effect.
	 */
	public void ClickListemer(View v){
		switch (v.getId()) {
		case R.id.imageView1_left:
			finish();
			break;
		}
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
