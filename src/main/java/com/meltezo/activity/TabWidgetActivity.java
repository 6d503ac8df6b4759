/*
 * Main tab container built on ActivityGroup. Four bottom LinearLayouts act as tab buttons, and
 * linear is the content area. Each tab click marks one button selected and clears linear. It then
 * starts a child activity through the LocalActivityManager under the shared id "suibian" and
 * inserts that child's decor view into linear. The home and exchange tabs also push the view onto
 * MyActivityManager.activityofHomeStack. onCreate also starts LockService and registers a receiver
 * that finishes this screen on a "FinishApp" broadcast; onDestroy unregisters it. The back key
 * needs two presses within two seconds to exit.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltezo.service.LockService;
import com.meltezo.util.AppManager;
import com.meltezo.util.MyActivityManager;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

@SuppressLint("NewApi")
public class TabWidgetActivity extends ActivityGroup {
	
	/**
	 * Tab buttons whose selected state drives their look; every listener sets exactly one of the
	 * four to true.
	 */
	private LinearLayout home_img_bn_Layout, money_img_bn_layout,style_img_bn_layout, cam_img_bn_layout;
	public LinearLayout linear;
	private BroadcastReceiver mFinishAppReceiver;

	  /**
	   * Starts at 30 ms after the epoch, so the first back press always differs from the current
	   * time by far more than 2000 ms and only shows the toast.
	   */
	  long exitTime = 30;
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        this. requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab);
		PushAgent.getInstance(this).onAppStart();
		findViews();
		setListener();
		// Home starts selected to match the HomeActivity loaded into linear below.
		home_img_bn_Layout.setSelected(true);
		money_img_bn_layout.setSelected(false);
		style_img_bn_layout.setSelected(false);
		cam_img_bn_layout.setSelected(false);
		initView();
		initData();

		// Cleared first so linear only ever holds one child view.
		linear.removeAllViews();
			Intent intent = new Intent(TabWidgetActivity.this,
					HomeActivity.class);
			// Every tab reuses the id "suibian", so at most one embedded child activity is tracked
			// under it; starting a different class under that id replaces the previous child.
			Window window = getLocalActivityManager().startActivity("suibian",
					intent);
			View view = window.getDecorView();
			linear.addView(view);
			// Only this start and the home and exchange tab clicks push onto activityofHomeStack;
			// each push appends another view.
			MyActivityManager.activityofHomeStack.add(view);
	}

	public void findViews() {
		linear = (LinearLayout) findViewById(R.id.linear1);
		home_img_bn_Layout = (LinearLayout) findViewById(R.id.bottom_home_layout_ly);
		money_img_bn_layout = (LinearLayout) findViewById(R.id.bottom_style_layout_money);
		style_img_bn_layout = (LinearLayout) findViewById(R.id.bottom_style_layout_ly);
		cam_img_bn_layout = (LinearLayout) findViewById(R.id.bottom_cam_layout_ly);
	}

	public void setListener() {
		home_img_bn_Layout.setOnClickListener(clickListener_home);
		money_img_bn_layout.setOnClickListener(clickListener_money);
		style_img_bn_layout.setOnClickListener(clickListener_style);
		cam_img_bn_layout.setOnClickListener(clickListener_cam);
	}

	private OnClickListener clickListener_home = new OnClickListener() {
		@Override
		public void onClick(View v) {
			home_img_bn_Layout.setSelected(true);
			money_img_bn_layout.setSelected(false);
			style_img_bn_layout.setSelected(false);
			cam_img_bn_layout.setSelected(false);
			
			linear.removeAllViews();
				Intent intent = new Intent(TabWidgetActivity.this,
						HomeActivity.class);
				Window window = getLocalActivityManager().startActivity(
						"suibian", intent);
				View view = window.getDecorView();
				linear.addView(view);
				// Each tap on the home tab appends another entry to activityofHomeStack, even when
				// home is already showing.
				MyActivityManager.activityofHomeStack.add(view);
		}
	};

	private OnClickListener clickListener_money = new OnClickListener() {
		@Override
		public void onClick(View v) {
			home_img_bn_Layout.setSelected(false);
			money_img_bn_layout.setSelected(true);
			style_img_bn_layout.setSelected(false);
			cam_img_bn_layout.setSelected(false);
			linear.removeAllViews();
				Intent intent = new Intent(TabWidgetActivity.this,
						ExchangeActivity.class);
				Window window = getLocalActivityManager().startActivity(
						"suibian", intent);
				View view = window.getDecorView();
				linear.addView(view);
				MyActivityManager.activityofHomeStack.add(view);
			
		}
	};
	
	private OnClickListener clickListener_style = new OnClickListener() {
		@Override
		public void onClick(View v) {
			home_img_bn_Layout.setSelected(false);
			money_img_bn_layout.setSelected(false);
			style_img_bn_layout.setSelected(true);
			cam_img_bn_layout.setSelected(false);
			
			linear.removeAllViews();
				Intent intent = new Intent(TabWidgetActivity.this,
						ClockActivity2.class);
				Window window = getLocalActivityManager().startActivity(
						"suibian", intent);
				View view = window.getDecorView();
				// Unlike the home and exchange tabs, the clock view is not added to
				// activityofHomeStack.
				linear.addView(view);
		}
	};

   private OnClickListener clickListener_cam = new OnClickListener() {

	@Override
	public void onClick(View v) {
		
       home_img_bn_Layout.setSelected(false);
       money_img_bn_layout.setSelected(false);
       style_img_bn_layout.setSelected(false);
       cam_img_bn_layout.setSelected(true);
	   linear.removeAllViews();
	   Intent intent = new Intent(TabWidgetActivity.this,
			   MoreActivity.class);
	   Window window = getLocalActivityManager().startActivity("suibian",
			   intent);
	   View view = window.getDecorView();
	   // Same as the clock tab: the view is shown but not pushed onto activityofHomeStack.
	   linear.addView(view);
		
	}
};


    private void initView(){
    	// Publishes this activity through a static field on AppManager for other code to use as a
    	// context.
    	AppManager.context = this;

    	Intent intent=new Intent();
        intent.setClass(TabWidgetActivity.this, LockService.class);
        // Started on every onCreate; startService on a running service delivers another start
        // command instead of creating a second instance.
        startService(intent);
    	Log.d("测试TabWidget", "oncreate");
    }
   private void initData(){
	   mFinishAppReceiver = new BroadcastReceiver() {
           @Override
           public void onReceive(Context context, Intent intent) {
               // Matches the single action added to the filter below.
               if (intent.getAction().equals("FinishApp")) {
                   TabWidgetActivity.this.finish();
                   Log.d("lxf", "finish TabWidgetActivity--------");
               }
           }
       };
       //动态注册一个广播
       IntentFilter filter = new IntentFilter();
       filter.addAction("FinishApp");
       // Registered once per onCreate and unregistered in onDestroy, which keeps the registration
       // balanced.
       registerReceiver(mFinishAppReceiver, filter);
   }
   
 //连续按两次退出
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) 
   {
   	boolean isExit;
       if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction()==KeyEvent.ACTION_DOWN) 
       {
    	   
          // Example: a press at t=100000 gives a difference above 2000, so it shows the toast and
          // sets exitTime=100000. A press at 101500 gives 1500 and finishes. A press at 103000
          // instead gives 3000, so it shows the toast again and resets exitTime.
          if((System.currentTimeMillis()-exitTime) > 2000)  
          {  
              Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();                                
              exitTime = System.currentTimeMillis();  
          
          }
			 else 
			 {
			 finish();
		 }
		
              // A back key-down is consumed in both branches, so the default back handling never
              // runs for it; every other key goes to super.
              isExit = true;
           }
       
       else 
       {
           isExit = super.onKeyDown(keyCode, event);
       }
       return isExit;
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
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver in initData.
        unregisterReceiver(mFinishAppReceiver);
    }

}
