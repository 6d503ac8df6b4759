/*
 * Shows how a task type works, picking the text by the intent's "detail_type" value. The four
 * known types each select their own string resource. Any other value, or none, falls back to the
 * shortcut guide. The label repeats the type so the title matches the text, and the close button
 * finishes the page.
 */
package com.meltezo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * Function:任务说明页，按 "detail_type"（左划/右划/下载/邀请）显示做法；没有类型时（设置页的帮助）说明快捷方式
 * 
 */
public class ShortGuideActivity extends BaseActivity {
	/** 说明标题 */
	@InjectView(id = R.id.txt_guide_label)
	TextView txt_guide_label;
	/** 说明内容 */
	@InjectView(id = R.id.tv_detail_tips)
	TextView tv_detail_tips;
	/** 关闭按钮 */
	@InjectView(id = R.id.btn_close, click = "click")
	Button btn_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_shortcut_guide);
		PushAgent.getInstance(this).onAppStart();
		// May be null when the page is opened without the extra, as from the settings help.
		String detail_type = getIntent().getStringExtra("detail_type");
		// The constant is the receiver of equals, so a null detail_type just fails each test
		// without a null check.
		if ("左划".equals(detail_type)) {
			tv_detail_tips.setText(R.string.credit_type_view);
		} else if ("右划".equals(detail_type)) {
			tv_detail_tips.setText(R.string.credit_type_unlock);
		} else if ("下载".equals(detail_type)) {
			tv_detail_tips.setText(R.string.credit_type_download);
		} else if ("邀请".equals(detail_type)) {
			tv_detail_tips.setText(R.string.invite_friend_detail);
		} else {
			// Replaced so the label never shows null or an unknown type.
			detail_type = "快捷方式";
			tv_detail_tips.setText(R.string.setting_shortcut_navi);
		}
		// Set after the branches so it shows the possibly replaced value.
		txt_guide_label.setText(detail_type);
	}

	/**
	 * Only the close button is bound here; other ids fall through and do nothing.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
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
