/*
 * Lets the user pin up to three installed non-system apps into three shortcut slots. onCreate
 * scans installed packages on a worker thread, and a main-thread Handler fills the list once
 * message 3 arrives. Tapping a list item fills the first empty slot; tapping a filled slot or its
 * close label empties it. Chosen apps are kept in the shared ExitApplication.shortcut_app_list,
 * with their names under the keys appName1 to appName3. onResume redraws the slots by matching
 * those saved names against the shared list.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.adapter.ShortcutAppAdapter;
import com.meltezo.bean.AppInfo;
import com.meltezo.util.BaseUtils;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ShortcutSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	ProgressBar head_progressBar;
	/**
	 * One flag per slot. A true flag makes a slot click clear that slot and makes onItemClick skip
	 * it.
	 */
	boolean addApp1 = false,addApp2 = false,addApp3 = false;
	/**
	 * Non-system apps from the latest scan; null until the worker thread begins filling it.
	 */
	private ArrayList<AppInfo> appList;
	ListView lv_app_list;
	private ShortcutAppAdapter adapter;
	Thread thread;
	@InjectView(click="ClickListener",id=R.id.v_app1)ImageButton v_app1;	
	@InjectView(click="ClickListener",id=R.id.v_app2)ImageButton v_app2;	
	@InjectView(click="ClickListener",id=R.id.v_app3)ImageButton v_app3;
	
	@InjectView(click="ClickListener",id=R.id.tv_close1)TextView tv_close1;	
	@InjectView(click="ClickListener",id=R.id.tv_close2)TextView tv_close2;	
	@InjectView(click="ClickListener",id=R.id.tv_close3)TextView tv_close3;
	@InjectView(click="ClickListener",id=R.id.imageView1_left)ImageView imageView1_left;
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {				
				case 3:
					adapter = new ShortcutAppAdapter(appList,ShortcutSettingActivity.this);
					lv_app_list.setAdapter(adapter);
					head_progressBar.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_shortcut_setting);
		imageView1_left.setVisibility(View.VISIBLE);
		
		lv_app_list  = (ListView)findViewById(R.id.lv_app_list);
		lv_app_list.setOnItemClickListener(this);
		head_progressBar = (ProgressBar)findViewById(R.id.head_progressBar);
		
		// The scan loads a label and an icon for every package, so it runs off the main thread.
		thread = new Thread(new getInstalledPackageThread());
		thread.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 			
		String appName1 = BaseUtils.getSharedPreferences("appName1", ShortcutSettingActivity.this);
		String appName2 = BaseUtils.getSharedPreferences("appName2", ShortcutSettingActivity.this);
		String appName3 = BaseUtils.getSharedPreferences("appName3", ShortcutSettingActivity.this);
		// A slot is drawn as filled only when its saved name matches an entry in the shared list.
		// If several entries match, the last match's icon is the one left showing.
		for (int i = 0; i < ExitApplication.shortcut_app_list.size(); i++) {
			boolean equals1 = ExitApplication.shortcut_app_list.get(i).appname.equals(appName1);
			boolean equals2 = ExitApplication.shortcut_app_list.get(i).appname.equals(appName2);
			boolean equals3 = ExitApplication.shortcut_app_list.get(i).appname.equals(appName3);
			//如果appName1存在即该应用已安装，且存在于集合中
			if(equals1){
				showImgStatu(tv_close1, v_app1, i);
				addApp1 = true;
			}
			if(equals2){
				showImgStatu(tv_close2, v_app2, i);
				addApp2 = true;
			}
			if(equals3){
				showImgStatu(tv_close3, v_app3, i);
				addApp3 = true;
			}
		}
	}
	/**
	 * Shows the slot's close label and draws the icon of the shared-list entry at list_index.
	 */
	void showImgStatu(TextView close_green,ImageButton imageButton,int list_index){
		close_green.setVisibility(View.VISIBLE);
		imageButton.setBackgroundDrawable(ExitApplication.shortcut_app_list.get(list_index).appicon);
	}
	
	public void ClickListener(View v){
		String appName;
		switch(v.getId()){
			case R.id.tv_close1:
			case R.id.v_app1:
				// An empty slot ignores clicks; tapping either the icon or its close label clears
				// a filled slot.
				if(addApp1){
					v_app1.setBackgroundResource(R.drawable.icon_shortcut_empty);
					tv_close1.setVisibility(View.INVISIBLE);
					addApp1 = false;
					// The saved name is removed too, so the slot stays empty on resume even when
					// another slot holds the same app.
					appName = BaseUtils.getSharedPreferences("appName1", ShortcutSettingActivity.this);
					removeAddApp(appName);					
					BaseUtils.setSharedPreferences("appName1", null, ShortcutSettingActivity.this);
				}
				break;
			case R.id.tv_close2:
			case R.id.v_app2:
				if(addApp2){
					v_app2.setBackgroundResource(R.drawable.icon_shortcut_empty);
					tv_close2.setVisibility(View.INVISIBLE);
					addApp2 = false;	
					appName = BaseUtils.getSharedPreferences("appName2", ShortcutSettingActivity.this);
					removeAddApp(appName);	
					BaseUtils.setSharedPreferences("appName2", null, ShortcutSettingActivity.this);
				}
				break;
			case R.id.tv_close3:
			case R.id.v_app3:
				if(addApp3){
					v_app3.setBackgroundResource(R.drawable.icon_shortcut_empty);
					tv_close3.setVisibility(View.INVISIBLE);
					addApp3 = false;
					appName = BaseUtils.getSharedPreferences("appName3", ShortcutSettingActivity.this);
					removeAddApp(appName);	
					BaseUtils.setSharedPreferences("appName3", null, ShortcutSettingActivity.this);
				}
				break;
			case R.id.imageView1_left:
				finish();
				break;
		}
		// Runs after every click, including back, and logs each name left in the shared list.
		for (int i = 0; i < ExitApplication.shortcut_app_list.size(); i++) {
			String appname = ExitApplication.shortcut_app_list.get(i).appname;
			Log.d("lxf", "appname=== "+appname);
		}
		
	}
	/**
	 * 在集合中移除名称为appName的AppInfo对象
	 * @param appName
	 */
	void removeAddApp(String appName){
			// Only the first entry with this name is removed: another slot may hold the same app.
			for (int i = 0; i < ExitApplication.shortcut_app_list.size(); i++) {
				boolean equals = ExitApplication.shortcut_app_list.get(i).appname.equals(appName);
				if(equals){
					ExitApplication.shortcut_app_list.remove(i);
					break;
				}
			}
	}
	
	class getInstalledPackageThread implements Runnable {

		@Override
		public void run() {
			getInstalledPackage();
			// The message is sent only after getInstalledPackage returns, so the handler never
			// builds the adapter from a partly filled list.
			Message msg = mHandler.obtainMessage();
			msg.what = 3;
			mHandler.sendMessage(msg);
		}
	}
	void getInstalledPackage(){
		appList = new ArrayList<AppInfo>(); //用来存储获取的应用信息数据
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);

		for(int i=0;i<packages.size();i++) {
			PackageInfo packageInfo = packages.get(i);
			AppInfo tmpInfo =new AppInfo();
			tmpInfo.appname = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
			tmpInfo.packagename = packageInfo.packageName;
			tmpInfo.versionName = packageInfo.versionName;
			tmpInfo.versionCode = packageInfo.versionCode;
			tmpInfo.appicon = packageInfo.applicationInfo.loadIcon(getPackageManager());
			//Only display the non-system app info
			if((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)==0) {
				appList.add(tmpInfo);//如果非系统应用，则添加至appList
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Slots fill in order 1, 2, 3, and a click with all three filled does nothing. Example:
		// with slot 1 filled and slot 2 empty, the tapped app goes into slot 2.
		if(addApp1==false){
			setShortcutLauncherBackground(tv_close1, v_app1, appList.get(position).appicon, position,0,"appName1");
			addApp1 = true;
		}else if(addApp2==false){
			setShortcutLauncherBackground(tv_close2, v_app2, appList.get(position).appicon,position,1,"appName2");
			addApp2 = true;	
		}else if(addApp3==false){
			setShortcutLauncherBackground(tv_close3, v_app3, appList.get(position).appicon,position,2,"appName3");
			addApp3 = true;		
		}
	}
	
	void setShortcutLauncherBackground(TextView close_green,ImageButton imageButton,Drawable drawable,int position,int list_index,String appName){
		imageButton.setBackgroundDrawable(drawable);
		close_green.setVisibility(View.VISIBLE);
		// Inserts at list_index (0, 1 or 2 for slots 1 to 3) and shifts later entries. Example: if
		// only slot 2's app is in the list at index 0, filling slot 1 inserts at 0 and moves it to
		// index 1.
		ExitApplication.shortcut_app_list.add(list_index, appList.get(position));
		//记下应用的名字，用于下次回到前台判断该应用是否存在
		BaseUtils.setSharedPreferences(appName, appList.get(position).appname, ShortcutSettingActivity.this);

	}
	
}
