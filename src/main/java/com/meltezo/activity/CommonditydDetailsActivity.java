/*
 * Shows one exchangeable item passed in through the launching Intent and lets the user go on to
 * order it. onCreate reads the ExchangeInfo extra, and FillingData copies its image, title, stock
 * and price into the views and renders its details and explanation text as HTML in two WebViews.
 * The buy button hands the same ExchangeInfo to OrderActivity, and the left arrow closes the
 * screen. Analytics sessions are opened in onResume and closed in onPause.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.bean.ExchangeInfo;
import com.soldetec.xiaohua.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * Function:商品詳情頁面,提供兌換功能
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class CommonditydDetailsActivity extends BaseActivity {

	/** 图片 */
	@InjectView(id= R.id.img_ad)
	ImageView img_ad;
	/** 标题 */
	@InjectView(id= R.id.title)
	TextView title;
	/** 产品库存 */
	@InjectView(id= R.id.inventory)
	TextView inventory;
	/** 产品价格 */
	@InjectView(id= R.id.discount_money)
	TextView discount_money;
	/** 左返按钮 */
	@InjectView(id= R.id.imageView1_left, click = "clickListener")
	ImageView imageView1_left;
	/** 购买按钮 */
	@InjectView(id= R.id.btn_buy,click = "clickListener")
	Button btn_buy;
	/**商品描述*/
	@InjectView(id = R.id.inventory_introduction)
	WebView inventory_introduction;
	/**兑换说明*/
	@InjectView(id = R.id.inventory_explain)
	WebView inventory_explain;
	/** 标题控件  */
	@InjectView(id=R.id.actionbar_text)
	TextView actionbar_text;
	/**兑换对象*/
	ExchangeInfo exchangeInfo;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView adds content, or Android
		// throws; the injected views are only touched after the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.activity_commondityd_details);
		imageView1_left.setVisibility(View.VISIBLE);
		PushAgent.getInstance(this).onAppStart();
		actionbar_text.setText("商品详情");
		// Callers must put an ExchangeInfo under the key "exchangeInfo"; if it is absent the value
		// is null and FillingData fails on its first getter call.
		exchangeInfo =(ExchangeInfo) getIntent().getSerializableExtra("exchangeInfo");
		FillingData();
	}
	/**
	 * Function:填充数据
	 * 
	 */
	@SuppressLint("SetJavaScriptEnabled")
	void FillingData(){
		ImageLoader.getInstance().displayImage(exchangeInfo.getImg(), img_ad,
				ExitApplication.getOption());
		title.setText(exchangeInfo.getMaintitle());
		inventory.setText(exchangeInfo.getStock());
		// The price is prefixed with the yuan sign, so a discount of 20 shows as ￥20.
		discount_money.setText("￥"+exchangeInfo.getDiscout());
		WebSettings introductionSettings= inventory_introduction.getSettings();
		introductionSettings.setJavaScriptEnabled(true);
		introductionSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		StringBuffer introductionHtml= new StringBuffer();
		// The details text is wrapped in a padded paragraph with word-break:break-all, so long
		// unbroken strings wrap inside the single-column layout; the meta tag and the "UTF-8"
		// argument below keep Chinese text decoded correctly.
		introductionHtml.append("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><p style=\"word-break:break-all; padding:12px;\">")
		.append(exchangeInfo.getDetails())
		.append("</p></body></html>");
		// With a null base URL the page has no base to resolve relative links against, so only
		// absolute resource URLs in the text can load.
		inventory_introduction.loadDataWithBaseURL(null, introductionHtml.toString(), "text/html", "UTF-8", null);
		
		WebSettings explainSettings= inventory_explain.getSettings();
		explainSettings.setJavaScriptEnabled(true);
		explainSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		StringBuffer explainHtml= new StringBuffer();
		explainHtml.append("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><p style=\"word-break:break-all; padding:12px;\">")
		.append(exchangeInfo.getExpain())
		.append("</p></body></html>");
		inventory_explain.loadDataWithBaseURL(null, explainHtml.toString(), "text/html", "UTF-8", null);
		
		inventory_explain.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// Scrollbars of the explanation view are hidden in both directions; the introduction view
		// keeps its default scrollbars.
		inventory_explain.setVerticalScrollBarEnabled(false);
		inventory_explain.setVerticalScrollbarOverlay(false);
		inventory_explain.setHorizontalScrollBarEnabled(false);
		inventory_explain.setHorizontalScrollbarOverlay(false);
	}
	
	/**
	 * Function:点击事件监听
	 * 
	 */
	public void clickListener(View v)
	{
		switch (v.getId())
		{
			case R.id.imageView1_left: 
				finish(); 
				break;
			// The same ExchangeInfo is forwarded under the same key, so OrderActivity reads it the
			// way this screen does.
			case R.id.btn_buy:
				Intent intent=new Intent(CommonditydDetailsActivity.this,OrderActivity.class);
				intent.putExtra("exchangeInfo", exchangeInfo);
				startActivity(intent);
				break;
			default :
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
