/*
 * Shown after a purchase. It reads the ExchangeInfo passed under the exchangeInfo extra, puts its
 * main title into a congratulation line and prepares sharing. Each channel is set up before any
 * tap, with the same share title and contents from ExitApplication and the home_web link, so the
 * share button only opens the panel. The view button opens the exchange history and closes this
 * screen.
 */
package com.meltezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.bean.ExchangeInfo;
import com.meltezo.util.MarketAPI;
import com.meltezo.util.OtherShere;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMSocialService;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class BuyCompleteActivity extends BaseActivity {

	@InjectView(id = R.id.buy_text)
	TextView buy_text;
	@InjectView(click = "ClickListemer", id = R.id.btn_look)
	Button btn_look;
	@InjectView(click = "ClickListemer", id = R.id.btn_share)
	Button btn_share;
	ExchangeInfo exchangeInfo;
	private OtherShere os;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_buy_complete);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// Callers must put a serializable ExchangeInfo under this key, because the main title line
		// below uses it without a check.
		exchangeInfo = (ExchangeInfo) getIntent().getSerializableExtra("exchangeInfo");
		UMSocialService mController = null;
		os=new OtherShere(mController);
		os.initialUM(ExitApplication.shareContents,this);
		os.Circleshare(ExitApplication.shareTitle, ExitApplication.shareContents, this, MarketAPI.home_web);
		os.WXshare(ExitApplication.shareTitle, ExitApplication.shareContents, this, MarketAPI.home_web);
		os.QQzoneshare(ExitApplication.shareTitle, ExitApplication.shareContents, this, MarketAPI.home_web);
		os.QQshare(ExitApplication.shareTitle, ExitApplication.shareContents, this, MarketAPI.home_web);
		String maintitle=exchangeInfo.getMaintitle();
		// With no main title, buy_text keeps the text from the layout.
		if(maintitle!=null){
			buy_text.setText("恭喜您！你已成功购买" + maintitle+ "！赶快分享给小伙伴们吧！");
		}
	}

	public void ClickListemer(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_look:
			intent.setClass(this, HistoryExchangeActivity.class);
			startActivity(intent);
			// Because this screen is finished here, pressing back on the history screen does not
			// return to it.
			finish();
			break;
		case R.id.btn_share:
			os.mController.openShare(this, false);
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
