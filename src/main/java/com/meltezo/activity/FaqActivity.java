/*
 * Walks the user through three FAQ pages, one shown at a time. Each page's next link hides what is
 * visible and shows the following page, and the third link closes the screen.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * Function:帮助页面
 * 
 */
@SuppressLint("NewApi")
public class FaqActivity extends BaseActivity {
	/** 常见问题第一页 */
	@InjectView(id = R.id.faq_Relativelayout1)
	RelativeLayout faq_Relativelayout1;
	/** 常见问题第二页 */
	@InjectView(id = R.id.faq_Relativelayout2)
	RelativeLayout faq_Relativelayout2;
	/** 常见问题第三页 */
	@InjectView(id = R.id.faq_Relativelayout3)
	RelativeLayout faq_Relativelayout3;
	/** 常见问题的第一个问题下一步 */
	@InjectView(id = R.id.faq_next1, click = "onClick")
	TextView faq_next1;
	/** 常见问题的第二个问题下一步 */
	@InjectView(id = R.id.faq_next2, click = "onClick")
	TextView faq_next2;
	/** 常见问题的第三个问题下一步 */
	@InjectView(id = R.id.faq_next3, click = "onClick")
	TextView faq_next3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_more);
		PushAgent.getInstance(this).onAppStart();
		// No title feature is removed on this screen, so the window title is set directly.
		setTitle("常见问题");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faq_next1:
			faq_Relativelayout1.setVisibility(View.GONE);
			faq_Relativelayout2.setVisibility(View.VISIBLE);
			break;
		case R.id.faq_next2:
			// Page one is hidden here as well, so page three appears alone even if page one is
			// still visible.
			faq_Relativelayout1.setVisibility(View.GONE);
			faq_Relativelayout2.setVisibility(View.GONE);
			faq_Relativelayout3.setVisibility(View.VISIBLE);
			break;
		case R.id.faq_next3:
			// The last page's next link ends the FAQ by closing the activity.
			finish();
			break;
		default:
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
