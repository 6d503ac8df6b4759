/*
 * Shows a swipeable guide of four pages and leaves for the main tabs from the last one. onCreate
 * inflates all four pages once into pageViews and wires the last page's button before setting the
 * adapter. GuidePagerAdapter never creates views: it adds and removes those same four instances as
 * the pager asks.
 */
package com.meltezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * Function:首次登录后的引导页，左右滑动翻页，最后一页的按钮进入主界面
 * 
 */
public class WelcomeActivity extends BaseActivity {
	@InjectView(id = R.id.pager)
	ViewPager pager;
	/** 引导页 */
	private List<View> pageViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layoutwelcome);
		PushAgent.getInstance(this).onAppStart();

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, because the pager adds each page itself when it is needed.
		pageViews.add(inflater.inflate(R.layout.what_new_one, null));
		pageViews.add(inflater.inflate(R.layout.what_new_two, null));
		pageViews.add(inflater.inflate(R.layout.what_new_three, null));
		View lastPage = inflater.inflate(R.layout.what_new_four, null);
		pageViews.add(lastPage);
		// 最后一页的按钮：进入主界面
		lastPage.findViewById(R.id.welcome_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WelcomeActivity.this, TabWidgetActivity.class));
				// Finishing keeps the back key from the main tabs from returning to the guide.
				finish();
			}
		});
		// Set after pageViews is filled, because getCount reads its size.
		pager.setAdapter(new GuidePagerAdapter());
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View instance comes back each time a page is shown again; destroyItem has
			// removed it first, so it never has two parents.
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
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
