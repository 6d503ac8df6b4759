/*
 * Shows a settings screen whose four check boxes mirror "true"/"false" flags stored through
 * BaseUtils preferences, and whose other views open help, shortcut setup or a lock/exit
 * confirmation screen, or close this screen. onResume reloads every box from its stored flag, so a
 * value changed elsewhere appears when this screen returns to the front. Each box click then
 * writes the box's new checked state back under the same key. Turning the lock box off, or
 * pressing exit while logged in, opens OpenCloseLockActivity, each with its own title extra.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltezo.util.BaseUtils;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

@SuppressLint("NewApi")
public class SetActivity extends BaseActivity {
	/**
	 * Each click-enabled view names SetClickListener as its handler in the annotation, so every
	 * click on this screen goes through one switch on the view id.
	 */
	@InjectView(click = "SetClickListener",id = R.id.cbx_shortcut_switch)CheckBox cbx_shortcut_switch;
	@InjectView(click = "SetClickListener",id = R.id.v_shortcut_navi)View v_shortcut_navi;
	@InjectView(click = "SetClickListener",id = R.id.cbx_smart_save_flow)CheckBox cbx_smart_save_flow;
	@InjectView(click = "SetClickListener",id = R.id.cbx_open_notification)CheckBox cbx_open_notification;
	@InjectView(click = "SetClickListener",id = R.id.cbx_open_lock_screen)CheckBox cbx_open_lock_screen;
	@InjectView(click = "SetClickListener",id = R.id.ib_help)View ib_help;
	@InjectView(click = "SetClickListener",id = R.id.txt_exit)View txt_exit;
	@InjectView(id = R.id.actionbar_text)TextView actionbar_text;
	@InjectView(click = "SetClickListener",id = R.id.imageView1_left)ImageView imageView1_left;
	/**
	 * Assigned only when exit is pressed, and used there to read the login flag.
	 */
	private SharedPreferences sharedPreferences;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The back arrow is made visible here; clicking it finishes the activity.
		imageView1_left.setVisibility(View.VISIBLE);
		PushAgent.getInstance(this).onAppStart();
		actionbar_text.setText("设置");
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
		showCheckBoxStatus();/**Activity页面回到前台，显示CheckBox的状态*/
		
	}
	
	/**
	 * Only the exact string "true" checks a box. A missing key (null), "false" or any other value
	 * leaves it unchecked, so with no stored flags all four boxes start off.
	 */
	private void showCheckBoxStatus(){

		//判断快捷方式是否打开
		String isOpen = BaseUtils.getSharedPreferences("IsShortCurOpenApp", SetActivity.this);
		
		if( (isOpen==null) ||( ! isOpen.equals("true"))){
			cbx_shortcut_switch.setChecked(false);
		}else{
			cbx_shortcut_switch.setChecked(true);
		}
		isOpen = BaseUtils.getSharedPreferences("IsSaveFlow", SetActivity.this);
		if( (isOpen==null) ||( ! isOpen.equals("true"))){
			cbx_smart_save_flow.setChecked(false);
		}else{
			cbx_smart_save_flow.setChecked(true);
		}
		isOpen = BaseUtils.getSharedPreferences("IsOpenNotification", SetActivity.this);
		if( (isOpen==null) ||( ! isOpen.equals("true"))){
			cbx_open_notification.setChecked(false);
		}else{
			cbx_open_notification.setChecked(true);
		}
		isOpen = BaseUtils.getSharedPreferences("IsOpenLock", SetActivity.this);
		if( (isOpen==null) ||( ! isOpen.equals("true"))){
			cbx_open_lock_screen.setChecked(false);
		}else{
			cbx_open_lock_screen.setChecked(true);
		}
		
	}


	
	public void SetClickListener(View v){
		// One Intent is built up front but only given a target in the branches that start a
		// screen; the other branches leave it unused.
		Intent intent = new Intent();
		switch(v.getId()){
			case R.id.ib_help:
				intent.setClass(SetActivity.this, ShortGuideActivity.class);
				startActivity(intent);
				break;
			// By the time this handler runs the box has already toggled, so isChecked() is the new
			// state and is stored as "true" or "false".
			case R.id.cbx_shortcut_switch:
				//快捷方式开关
				if(cbx_shortcut_switch.isChecked() == false){
					BaseUtils.setSharedPreferences("IsShortCurOpenApp", "false", SetActivity.this);
				}else{
					BaseUtils.setSharedPreferences("IsShortCurOpenApp", "true", SetActivity.this);
				}
				break;
			case R.id.v_shortcut_navi:
				intent.setClass(SetActivity.this, ShortcutSettingActivity.class);
				startActivity(intent);
				break;
			case R.id.cbx_smart_save_flow:
				//智能省流量
				if(cbx_smart_save_flow.isChecked() == false){
					BaseUtils.setSharedPreferences("IsSaveFlow", "false", SetActivity.this);
				}else{
					BaseUtils.setSharedPreferences("IsSaveFlow", "true", SetActivity.this);
				}
				break;
			case R.id.cbx_open_notification:
				//开启通知栏
				if(cbx_open_notification.isChecked() == false){
					BaseUtils.setSharedPreferences("IsOpenNotification", "false", SetActivity.this);
				}else{
					BaseUtils.setSharedPreferences("IsOpenNotification", "true", SetActivity.this);
				}
				break;
			// Unchecking stores "false" first and then opens the confirmation screen with a
			// warning title; checking again only stores "true".
			case R.id.cbx_open_lock_screen:
				//锁屏是否打开
				if(cbx_open_lock_screen.isChecked() == false){
					BaseUtils.setSharedPreferences("IsOpenLock", "false", SetActivity.this);
					intent.setClass(SetActivity.this, OpenCloseLockActivity.class);
					intent.putExtra("title", "关闭锁屏后无法获得收入哦~");
					startActivity(intent);
				}else{
					BaseUtils.setSharedPreferences("IsOpenLock", "true", SetActivity.this);
				}
				break;
			case R.id.txt_exit:
				sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				// AUTO_ISCHECK in "userInfo" is set to true on a successful login (LoginActivity) or
				// registration (SetPasswordActivity); a missing or false value is treated as not
				// logged in.
				if(sharedPreferences.getBoolean("AUTO_ISCHECK", false)){
					intent.setClass(SetActivity.this, OpenCloseLockActivity.class);
					intent.putExtra("title", "退出后将无法获得收入哦~");
					startActivity(intent);
				}else{
					// Without the login flag no confirmation screen opens; only a short toast is
					// shown.
					Toast.makeText(getApplicationContext(), "亲，别闹了，您还没登录呢！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.imageView1_left:
				finish();
				break;
		}
	}
	
	/**
	 * A request using OpenCloseLockActivity.CANCEL_CLOSE_LOCK first restores IsOpenLock to "true"
	 * and re-checks the box, then is passed on unchanged. Other request codes go straight to the
	 * platform method.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if(requestCode == OpenCloseLockActivity.CANCEL_CLOSE_LOCK){
			//更改 IsOpenLock为true
			BaseUtils.setSharedPreferences("IsOpenLock", "true", SetActivity.this);
			cbx_open_lock_screen.setChecked(true);
			Log.d("lxf", "CANCEL_CLOSE_LOCK---");
		}
		super.startActivityForResult(intent, requestCode);
	}

}
