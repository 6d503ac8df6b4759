/*
 * A login screen that also bootstraps the app's user identity and lock-screen data. onCreate
 * starts LockService, then fetches lock-screen data through GetLockTask when a user_id is already
 * stored, or asks the server for an id by IMEI, whose callback stores it and then calls
 * GetLockTask itself. The login button posts the account and password, and ntask's callback stores
 * the returned user id and session before opening either WelcomeActivity or TabWidgetActivity.
 * lockNTask merges the server's left and right image lists into the local DhDB by task_id and then
 * starts DownloadImgService. Results are shared through ExitApplication statics and
 * SharedPreferences.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltezo.ExitApplication;
import com.meltezo.bean.WebImageInfo_Left;
import com.meltezo.bean.WebImageInfo_Right;
import com.meltezo.engine.InterctBackground;
import com.meltezo.service.DownloadImgService;
import com.meltezo.service.LockService;
import com.meltezo.util.BaseUtils;
import com.meltezo.util.MarketAPI;
import com.meltezo.view.ClearEditText;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	/**
	 * The click attribute names ButtonListener, which tells these views apart by view id.
	 */
	@InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;
	@InjectView(click = "ButtonListener", id = R.id.login_txt_jump)
	View txt_jump;
	@InjectView(click = "ButtonListener", id = R.id.login_txt_forget_password)
	View txt_forget_password;
	@InjectView(click = "ButtonListener", id = R.id.login_txt_register)
	View txt_register;
	@InjectView(click = "ButtonListener", id = R.id.login_btn_login)
	Button btn_login;
	@InjectView(id = R.id.login_edt_account)
	ClearEditText edt_account;
	@InjectView(id = R.id.login_edt_password)
	ClearEditText edt_password;
	
	/**
	 * Set by login() and dismissed and nulled by ntask's callback once the response arrives.
	 */
	Dialog progressDialoger;
	IDialog dialoger;
	
	/**
	 * The "userInfo" preferences, assigned at the end of onCreate; ntask's callback writes
	 * AUTO_ISCHECK here, so the field must be set before a login response is handled.
	 */
	private SharedPreferences sharedPreferences;
	InterctBackground interctBackgroundUtils;
	SharedPreferences settings;
	
	// 手机弹窗布局控件
	EditText phone_et;
	LayoutInflater dialog_inflater;
	View dialog_layout;
	Bundle mbundle;
	
	// 本地数据库中是否已存在该task_id
 	boolean isExistTask_id = false;
 	WebImageInfo_Left webImageInfo_Left;
 	WebImageInfo_Right webImageInfo_Right;
 	/**
 	 * Also fetched explicitly from IocContainer in onCreate, which overwrites whatever injection
 	 * put here.
 	 */
 	@Inject
 	DhDB db;
 	
	// 登陆参数
	Map<String, Object> loginParams;
	// 获取个人配置参数
	Map<String, Object> lockParams;
	// 获取UserIDParams参数
	Map<String, Object> getIDParams;
	
	Boolean first;
	
	// 验证码
	private final static int VERIFY_VOICE = 2;
	/**
	 * Sent as "judge" to MsgVerifyActivity by the forgot-password dialog.
	 */
	private final static int VERIFY_MSG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		actionbar_text.setText("登录");
		PushAgent.getInstance(LoginActivity.this).onAppStart();
		
		db = IocContainer.getShare().get(DhDB.class);
		
		// -------开启锁屏服务-------
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, LockService.class);
		// The lock service is started every time this screen is created, whether or not a user is
		// known.
		startService(intent);
		// -------开启锁屏服务-------
		
		String user_id = BaseUtils.getSharedPreferences("user_id", LoginActivity.this);
		// An empty stored id counts as missing. With an id, lock data is fetched only if the
		// app-wide flag allows it; without one, getUserID runs and its callback fetches lock data
		// unconditionally.
		if (user_id != null && !user_id.equals("")) {
			Log.d("lxf", "ExitApplication.GET_LOCK_SCREEN_DATA= "
					+ ExitApplication.GET_LOCK_SCREEN_DATA);
			// -------是否获取锁屏界面数据------
			if (ExitApplication.GET_LOCK_SCREEN_DATA) {
				GetLockTask();
		    }
		} else {
			getUserID();
		}
		// Assigned after the requests above are sent; their callbacks run later on the UI thread.
		sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
	}

	// 按钮点击处理
	public void ButtonListener(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_txt_register:
			intent.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			Log.d("测试", "注册");
			break;
			// 跳过
		case R.id.login_txt_jump:
			intent.setClass(LoginActivity.this, TabWidgetActivity.class);
			// Skipping opens the main tabs with SPLASH set and finishes this screen, so Back does
			// not return to login.
			intent.putExtra("SPLASH", true);
			startActivity(intent);
			finish();
			Log.d("测试", "跳过");

			break;
		case R.id.login_btn_login:
			Log.d("测试", "提交");
			login();
			break;
		case R.id.login_txt_forget_password:
			dialog();
			Log.d("测试", "忘记密码");
			break;
		}
	}
	// ------------------------确认手机号-------------------------------
	protected void dialog() {
		dialog_inflater = getLayoutInflater();
		dialog_layout = dialog_inflater.inflate(R.layout.dialog_msg_etior,
				(ViewGroup) findViewById(R.id.dialog)); // 获取自定义布局文件的视图
		phone_et = (EditText) dialog_layout.findViewById(R.id.etnums);
		// The button labelled 取消 is the positive one and only dismisses; the confirm action sits
		// on the negative button.
		new AlertDialog.Builder(this)
				.setTitle("确认手机号")
				.setView(dialog_layout)
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				// 设置一个NegativeButton
				.setNegativeButton("確定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the trimmed length is checked, not the characters: an
								// 11-character input with surrounding spaces passes, and 10 or 12
								// characters get the error toast.
								if (11 != phone_et
										.getText().toString().trim().length()) {
									Toast.makeText(LoginActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
								} else {
									
									Intent intent = new Intent(
											LoginActivity.this,
											MsgVerifyActivity.class);
									// The untrimmed text is passed on, so surrounding spaces reach
									// MsgVerifyActivity.
									intent.putExtra("phoneNums", phone_et
											.getText().toString());
									// Marks the verification as a password reset by SMS, judge =
									// VERIFY_MSG (1).
									mbundle = new Bundle();
									mbundle.putString("OLD_PASSWORD",
											"OLD_PASSWORD");
									mbundle.putInt("judge", VERIFY_MSG);
									intent.putExtras(mbundle);
									startActivity(intent);
								}
							}
						}).show();
	}

	// ------------------------确认手机号-------------------------------

	// ------------------------登录请求-------------------------------
	public void login() {
		// Shows a progress dialog, posts the trimmed account and password to API_URLS[2], and
		// leaves all handling of the reply to ntask.doInUI.
		dialoger = IocContainer.getShare().get(IDialog.class);
		progressDialoger = dialoger.showProgressDialog(LoginActivity.this,
				"正在登录···");
		loginParams = new HashMap<String, Object>();
		loginParams.put("user_id", edt_account.getText().toString().trim());
		loginParams.put("password", edt_password.getText().toString().trim());
		MarketAPI.paramsInteraction(ntask, MarketAPI.API_URLS[2], loginParams);
	}

	private NetTask ntask = new NetTask(this) {

		@SuppressLint("ShowToast")
		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject jsonobj = response.jSON();
			Log.d("doInUI()", "doInUI()");
			String result = JSONUtil.getStringNoEmpty(jsonobj, "result");
			String resultmsg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
			String err_code = JSONUtil.getStringNoEmpty(jsonobj, "err_code");
			Log.i("lxf", "Login resultmsg= " + resultmsg);
			Log.i("lxf", "Login err_code= " + err_code);
			// Only a result of exactly "ok" is a success; anything else, including a missing
			// field, takes the toast branch.
			if ("ok".equals(result)) {
				
				// The id and session go both into ExitApplication statics and into preferences, so
				// later launches find user_id in onCreate.
				ExitApplication.USER_ID = JSONUtil.getStringNoEmpty(jsonobj,
						"user_id");
				BaseUtils.setSharedPreferences("user_id", ExitApplication.USER_ID, LoginActivity.this);
				ExitApplication.SESSION_ID = JSONUtil.getStringNoEmpty(jsonobj,
						"session");
				BaseUtils.setSharedPreferences("session_id", ExitApplication.SESSION_ID, LoginActivity.this);
				ExitApplication.setInviteCode();
				
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("AUTO_ISCHECK", true);
				editor.commit();
				
				SharedPreferences setting = getSharedPreferences("userInfo", MODE_PRIVATE);
				// FIRST defaults to true, so the first successful login ever opens WelcomeActivity
				// and flips the flag; every later one opens TabWidgetActivity. Both paths finish
				// this screen.
				Boolean user_first = setting.getBoolean("FIRST", true);
				Intent loginIn = new Intent();
				
				
				
				//判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面    
                if(user_first){//第一次    
                	
                	setting.edit().putBoolean("FIRST", false).commit();
                	loginIn.setClass(LoginActivity.this, WelcomeActivity.class);
                	startActivity(loginIn);
    				finish();
                	
                }else{    
                	loginIn.setClass(LoginActivity.this, TabWidgetActivity.class);
                	startActivity(loginIn);
    				finish();
                }    
			} else {
				// Shows the server message followed by the error code.
				Toast.makeText(LoginActivity.this,
						resultmsg + "err_code：" + err_code, Toast.LENGTH_SHORT)
						.show();
			}
			// Runs on success and failure alike, after finish() on success, so the dialog does not
			// outlive the request.
			if (progressDialoger != null && progressDialoger.isShowing()) {
				progressDialoger.dismiss();
				progressDialoger = null;
			}
		}
	};

	
	/**
	 * Handles the IMEI-based id request. The user id is stored before the result is checked, so an
	 * error reply still overwrites the stored id with whatever the response carries.
	 */
	private NetTask getUserIDTask = new NetTask(this) {

		@SuppressLint("ShowToast")
		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject jsonobj = response.jSON();
			String result = JSONUtil.getStringNoEmpty(jsonobj, "result");
			String err_code = JSONUtil.getStringNoEmpty(jsonobj, "err_code");
			ExitApplication.USER_ID = JSONUtil.getStringNoEmpty(jsonobj,
					"user_id");
			BaseUtils.setSharedPreferences("user_id", ExitApplication.USER_ID, LoginActivity.this);
			// Share titles are replaced when the online config value is non-empty. Either way
			// they end in the user id as the invite code.
			if (!"".equals(MobclickAgent.getConfigParams(LoginActivity.this, "shareTitle"))) {
				ExitApplication.shareTitle = MobclickAgent.getConfigParams(LoginActivity.this,
						"shareTitle") + "邀请码：" + ExitApplication.USER_ID;
			}
			if (!"".equals(MobclickAgent.getConfigParams(LoginActivity.this, "clockShareTitle"))) {
				ExitApplication.clockShareTitle = MobclickAgent.getConfigParams(LoginActivity.this,
						"clockShareTitle") + "邀请码：" + ExitApplication.USER_ID;
			}
			ExitApplication.setInviteCode();
			Log.d("lxf", "getUserID= " + ExitApplication.USER_ID);
			// Lock data is requested even when the result is "error"; a toast appears only for
			// error code 9100.
			GetLockTask();
			if ("error".equals(result)) {
				if ("9100".equals(err_code)) {
					String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_LONG).show();
				}
			}

		}
	};
	
	/**
	 * Identifies the device by ExitApplication.PHONE_IMEI at API_URLS[15]; the reply goes to
	 * getUserIDTask.
	 */
	public void getUserID() {
		getIDParams = new HashMap<String, Object>();
		getIDParams.put("imei", ExitApplication.PHONE_IMEI);
		MarketAPI.paramsInteraction(getUserIDTask, MarketAPI.API_URLS[15], getIDParams);
	}
	
	/**
	 * Starts at 30 ms since the epoch, so the first Back press is always more than 2000 ms later
	 * and only shows the hint.
	 */
	long exitTime = 30L;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 2秒内按两次返回键退出
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// For example, presses at t and t+1500 finish the activity; presses at t and t+2500
			// show the hint again and restart the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Consuming the Back key stops the default handling from finishing the activity on a
			// single press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// 获取锁屏，个人配置参数
	public void GetLockTask() {
			
			// A new InterctBackground is created on each call, and the request goes through it
			// rather than through lockNTask.
			interctBackgroundUtils = new InterctBackground(LoginActivity.this);
			interctBackgroundUtils.GetLockTask();
	}
	
   private NetTask lockNTask = new NetTask(LoginActivity.this) {
			
		

		@SuppressLint("ShowToast")
		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject jsonobj = response.jSON();
			
			// Replaces both static lists with the server's data.left and data.right arrays.
			ExitApplication.webImageInfo_list_left = response.listFrom(WebImageInfo_Left.class, "data.left"); 
			ExitApplication.webImageInfo_list_right = response.listFrom(WebImageInfo_Right.class, "data.right"); 
			Log.e("lxf", "左划数组.size()= " + ExitApplication.webImageInfo_list_left.size());
			Log.e("lxf", "右划数组.size()= " + ExitApplication.webImageInfo_list_right.size());
			
			
			// A server item is saved only if no stored row has an equal task_id, so rows already
			// present are neither duplicated nor updated. The flag is reset for each server item.
			List<WebImageInfo_Left> saved_list_left = queryList(WebImageInfo_Left.class);
			for (int i = 0; i < ExitApplication.webImageInfo_list_left.size(); i++) {
				 isExistTask_id = false;
				 String server_task_id = ExitApplication.webImageInfo_list_left.get(i).getTask_id();
				 for (int j = 0; j < saved_list_left.size(); j++) {
					 String task_id = saved_list_left.get(j).getTask_id();
						if(task_id.equals(server_task_id)){
							isExistTask_id = true;
						}
				}
				 if(!isExistTask_id){ 
					    webImageInfo_Left = ExitApplication.webImageInfo_list_left.get(i);
					    String rImg_url = webImageInfo_Left.getImg_url();
					    // The database row gets the name from ReNameImge, and the remote URL is
					    // put back afterwards, so the static list keeps the server URL while the
					    // row holds the renamed value.
					    String img_url = DownloadImgService.ReNameImge(rImg_url);
					    webImageInfo_Left.setImg_url(img_url);
					    db.save(webImageInfo_Left);
					    webImageInfo_Left.setImg_url(rImg_url);
				}
			}
			for (int i = 0; i < ExitApplication.webImageInfo_list_left.size(); i++) {
				Log.e("lxf", "左划url= "+ExitApplication.webImageInfo_list_left.get(i).getImg_url());
				Log.i("lxf", "左划Task_money= "+ExitApplication.webImageInfo_list_left.get(i).getTask_money());
			}
			
			List<WebImageInfo_Right> saved_list_right = queryList(WebImageInfo_Right.class);
			for (int i = 0; i < ExitApplication.webImageInfo_list_right.size(); i++) {
				 isExistTask_id = false;
				 String server_task_id = ExitApplication.webImageInfo_list_right.get(i).getTask_id();
				 for (int j = 0; j < saved_list_right.size(); j++) {
					 String task_id = saved_list_right.get(j).getTask_id();
						if(task_id.equals(server_task_id)){
							isExistTask_id = true;
						}
				}
				 // Right-side items are saved with their URLs unchanged.
				 if(!isExistTask_id){
					    webImageInfo_Right = ExitApplication.webImageInfo_list_right.get(i);
					    db.save(webImageInfo_Right);
				}
			}
			for (int i = 0; i < ExitApplication.webImageInfo_list_right.size(); i++) {
				Log.i("lxf", "右划Task_money= "+ExitApplication.webImageInfo_list_right.get(i).getTask_money());
			}
			String result = JSONUtil.getStringNoEmpty(jsonobj, "result");
			String resultmsg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
			String err_code = JSONUtil.getStringNoEmpty(jsonobj, "err_code");
			if (!"ok".equals(result)) {
				Toast.makeText(LoginActivity.this,
						resultmsg +"err_code："+ err_code,
						Toast.LENGTH_SHORT);
			}
			// The download service starts whatever the result field says.
			Intent intent = new Intent(LoginActivity.this, DownloadImgService.class);
			startService(intent);
		}
	};
	
	// 查询本地数据库所有数据
	public <T> List<T> queryList(Class<T> clazz) {

		// Returns every stored row of the given bean class.
		return db.queryAll(clazz);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
