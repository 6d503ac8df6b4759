/*
 * Collects a new password twice, checks it against a length and character rule, and sends it to
 * one of three server calls depending on how the screen was reached. An old password received
 * through the "change_password" bus event selects a change. Otherwise a non-null "OLD_PASSWORD"
 * intent extra (kept in CHANGE) selects a reset by phone. With neither, a new account is
 * registered using the phone extra and the invite code. Each request goes through
 * MarketAPI.paramsInteraction with its own NetTask, whose doInUI reads the JSON "result" field on
 * the UI side.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.meltezo.ExitApplication;
import com.meltezo.util.BaseUtils;
import com.meltezo.util.MarketAPI;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.Event;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.OnEventListener;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 *	设置密码：至少6位字母、数字或下划线
 */
public class SetPasswordActivity extends BaseActivity {
	@InjectView(id = R.id.edt_password)EditText edt_password;
	@InjectView(id = R.id.edt_confirm_password)EditText edt_confirm_password;
	@InjectView(click = "ButtonListener",id = R.id.btn_password_next)Button btn_password_next;
	@InjectView(id = R.id.edt_invite_code)EditText edt_invite_code;
	/**
	 * Created fresh on each valid submit in ButtonListener. Change and Register add to that map,
	 * so they rely on ButtonListener having created it first.
	 */
	Map<String, Object> registerParams;
	private SharedPreferences sharedPreferences;
	@Inject EventBus bus;
	Map<String, Object> getIDParams;
	/**
	 * Whole-string match of six or more word characters (letters, digits, underscore): "abc_12"
	 * passes, "abc12" is too short, and "abc-123" fails on the hyphen.
	 */
	String pattern = "\\w{6,}"; //6位以上
	String phone = "";
	/**
	 * Empty until a "change_password" event supplies it; a non-empty value makes a submit change
	 * the password instead of registering or resetting.
	 */
	private String OLD_PASSWORD = ""; //修改密码时的旧密码
	/**
	 * Only null versus non-null is tested, so even an empty "OLD_PASSWORD" extra selects a reset.
	 */
	private String CHANGE = ""; //非空时为重设密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_set_password);
		PushAgent.getInstance(this).onAppStart();
		
		Intent intent = getIntent();
		phone = intent.getStringExtra("phoneNums");
		CHANGE = intent.getStringExtra("OLD_PASSWORD");
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this); 
		
		// Registered on every resume under this class's simple name. It copies the first event
		// parameter into OLD_PASSWORD, so the event must carry a String at index 0.
		bus.registerListener("change_password", getClass().getSimpleName(), new OnEventListener() {

			@Override
			public Boolean doInUI(Event event) {
				OLD_PASSWORD = (String) event.getParams()[0];
				return super.doInUI(event);
			}
		});
		//事件广播注解
		EventInjectUtil.inject(this);
	}
	
	public void ButtonListener(View v){
		switch(v.getId()){
			case R.id.btn_password_next:
			String strPassword = edt_password.getText().toString();
			String strConfirmPassword = edt_confirm_password.getText().toString();
			String strInviteCode = edt_invite_code.getText().toString();
	    	boolean matches = Pattern.matches(pattern, strPassword);
    	// Both checks must pass; on any failure both password fields are cleared and nothing is
    	// sent.
    	if(matches && strPassword.equals(strConfirmPassword)){
	    		Log.d("lxf", "matches= "+matches);
	    		registerParams = new HashMap<String, Object>();
	    		// Priority: a known old password means change; otherwise a non-null CHANGE means
	    		// reset; otherwise register.
	    		if("".equals(OLD_PASSWORD)) { //注册或重设密码
					if(CHANGE!=null){//重设密码
						FIND_PWD(phone,strPassword);
					} else {//注册
						Register(phone,strPassword,strInviteCode);
					}
	    		} else { //修改密码
				Change(OLD_PASSWORD,strPassword);
				}
		    } else {
			Toast.makeText(this, "您输入的密码有误，请重新输入",Toast.LENGTH_LONG).show();
			edt_password.setText("");
			edt_confirm_password.setText("");
		    }
		}
	}

	private void FIND_PWD(String phone, String new_passdword) {
		// Builds its own map, so it does not depend on the one from ButtonListener; only the phone
		// and new password are sent.
		registerParams = new HashMap<String, Object>();
		registerParams.put("password", new_passdword);
		registerParams.put("phone", phone);
		MarketAPI.paramsInteraction(find_password, MarketAPI.API_URLS[8], registerParams);
	}
	
	/**
	 * On "ok" the screen closes after a success toast; any other result shows the server's "msg"
	 * text.
	 */
	private NetTask find_password = new NetTask(this){
		@SuppressLint("ShowToast")
		@Override
		public void doInUI(Response response,Integer transfer){
			JSONObject jsonobj = response.jSON();
			String result = JSONUtil.getStringNoEmpty(jsonobj, "result");
			String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
			if("ok".equals(result)){
				Toast.makeText(SetPasswordActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
				SetPasswordActivity.this.finish();
			} else {
				Toast.makeText(SetPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private void Change(String old_password,String new_passdword){
		// User id and session are read from ExitApplication's static fields at the moment of the
		// call.
		registerParams.put("user_id", ExitApplication.USER_ID);
		registerParams.put("session",ExitApplication.SESSION_ID);
		registerParams.put("new_password", new_passdword);
		registerParams.put("old_password", old_password);
		MarketAPI.paramsInteraction(chage_task, MarketAPI.API_URLS[7], registerParams);
	}
	
	/**
	 * Only an "ok" result is handled: a toast is shown, then the screen closes.
	 */
	private NetTask chage_task = new NetTask(this){
		@SuppressLint("ShowToast")
		@Override
		public void doInUI(Response response,Integer transfer){
			JSONObject jsonobj = response.jSON();
			String result = JSONUtil.getStringNoEmpty(jsonobj, "result");
			if("ok".equals(result)){
				Toast.makeText(SetPasswordActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
				SetPasswordActivity.this.finish();
			}
		}
	};
	
	private void Register(String phone,String password,String inviteCode){
			// Sends whatever ExitApplication.USER_ID currently holds, together with the device
			// IMEI, phone, password and invite code, which may be empty.
			registerParams.put("password", password);
			registerParams.put("imei", ExitApplication.PHONE_IMEI);
			registerParams.put("phone", phone);
			registerParams.put("invite_code", inviteCode);
			registerParams.put("user_id", ExitApplication.USER_ID);
			MarketAPI.paramsInteraction(ntask, MarketAPI.API_URLS[3], registerParams);
	     }
	
	private NetTask ntask = new NetTask(this) {
		//获取任务执行结果，并显示在view中 

		@SuppressLint("ShowToast")
		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject jsonobj = response.jSON();
			String result = JSONUtil.getStringNoEmpty(jsonobj, "result");
			String err_code = JSONUtil.getStringNoEmpty(jsonobj, "err_code");
			String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
			Log.d("lxf", "msg= "+msg);
			
			// On success the steps run in this order: request a user id if none is stored, set
			// AUTO_ISCHECK (read by SetActivity's exit button), store a session marker, open
			// TabWidgetActivity, finish RegisterActivity and LoginActivity by class name, then
			// finish this screen.
			if("ok".equals(result)){
				Toast.makeText(SetPasswordActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				
				//如果成功获取到user_id,则不需再次获取
				 String user_id = BaseUtils.getSharedPreferences("user_id", SetPasswordActivity.this);
				 // getUserID is asynchronous; the main screen opens without waiting for its
				 // result.
				 if (user_id == null || user_id.equals("")) {
					 getUserID();
				 	}
				//设置记住密码为true
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("AUTO_ISCHECK", true);
				editor.commit();
				
				//将SESSION_ID存入SharedPreferences
				BaseUtils.setSharedPreferences("session_id", "1", SetPasswordActivity.this);
				
				Intent intent = new Intent(SetPasswordActivity.this,TabWidgetActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
				ActivityTack tack = ActivityTack.getInstanse();
				Activity activity = tack.getActivityByClassName("RegisterActivity");
				activity.finish();
				tack.removeActivity(activity);
				activity = tack.getActivityByClassName("LoginActivity");
				activity.finish();
				tack.removeActivity(activity);
				SetPasswordActivity.this.finish();
		}
		   // Error codes are checked separately from the ok branch. 9100 sends the user back to
		   // RegisterActivity; 9001 and 8004 only show the server message; any other code shows
		   // nothing.
		   if ("9100".equals(err_code)) {
					Toast.makeText(SetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SetPasswordActivity.this, RegisterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					SetPasswordActivity.this.finish();
				}else if("9001".equals(err_code)){
					Toast.makeText(SetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
				}else if("8004".equals(err_code)){
					Toast.makeText(SetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
		}
	};
	/**
	 * Requests a user id keyed by the device IMEI; getUserIDTask handles the reply.
	 */
	public void getUserID() {
		getIDParams = new HashMap<String, Object>();
		getIDParams.put("imei", ExitApplication.PHONE_IMEI);
		MarketAPI.paramsInteraction(getUserIDTask,
				MarketAPI.API_URLS[15], getIDParams);
	}
	private NetTask getUserIDTask = new NetTask(this) {
		// 获取任务执行结果，并显示在view中
		@SuppressLint("ShowToast")
		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject jsonobj = response.jSON();
			String result = JSONUtil.getStringNoEmpty(jsonobj, "result");
			if (("ok").equals(result)) {
				// Kept both in the static field and in preferences, so a later successful
				// registration finds it stored and skips this request.
				ExitApplication.USER_ID = JSONUtil.getStringNoEmpty(jsonobj, "user_id");
				BaseUtils.setSharedPreferences("user_id", ExitApplication.USER_ID, SetPasswordActivity.this);
				
				Log.d("lxf", "getUserID= "+ExitApplication.USER_ID);

			}
		}
	};
	
}
