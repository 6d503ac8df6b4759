/*
 * Requests a verification code for a phone number with country code 86 through SMSSDK, by SMS or
 * by voice call, shows a resend countdown, then submits the code the user types. The number comes
 * from the launching intent's "phoneNums" extra, which requests a code at once in init, or from a
 * "change_phone" EventBus event, which requests an SMS code. SMSSDK results, countdown ticks (-9)
 * and the countdown end (-8) all reach one handler on the main thread. SMSSDK messages are told
 * apart there because new Message() leaves what at 0. A passed submit either continues to
 * SetPasswordActivity or sends the bound number to the server through Change and chage_task.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.meltezo.ExitApplication;
import com.meltezo.util.MarketAPI;
import com.meltezo.view.ClearEditText;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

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

/**
 * 短信验证
 */

@SuppressLint("NewApi")
public class MsgVerifyActivity extends BaseActivity {

	/**
	 * The click value names ButtonListener below, whose switch handles this id and the other three
	 * click ids.
	 */
	@InjectView(click = "ButtonListener", id = R.id.verify_txt_get_auth_code_by_sms)
	TextView txt_get_auth_code_by_sms;
	@InjectView(click = "ButtonListener", id = R.id.verify_txt_get_auth_code_by_voice_phone)
	TextView txt_get_auth_code_by_voice_phone;
	@InjectView(click = "ButtonListener", id = R.id.verify_btn_register_next_step)
	Button btn_register_next_step;
	@InjectView(click = "ButtonListener", id = R.id.verify_tv_call_for_auth_code)
	TextView tv_call_for_auth_code;

	@InjectView(id = R.id.layout_choose_auth_code_type)
	RelativeLayout layout_choose_auth_code_type;
	@InjectView(id = R.id.verify_txt_retry_auth_code)
	TextView txt_retry_auth_code;
	@InjectView(id = R.id.verify_txt_sendto_phone_no)
	TextView txt_sendto_phone_no;
	@InjectView(id = R.id.verify_edt_auth_code)
	ClearEditText edt_auth_code;

	/** 未绑定手机获取的手机号码 */
	private String change_phone = "";
	private SharedPreferences sharedPreferences;
	/**
	 * Stays empty when there are no extras and becomes null when the extras lack the key; the
	 * submit handler forwards a marker extra whenever it is non-null.
	 */
	private String OLD_PASSWORD = "";

	Bundle mbundle;
	/**
	 * 重新发送倒计时秒数
	 */
	int countdown = 120;

	private static final String AppKey = "YOUR_SMSSDK_APP_KEY";
	private static final String AppSecret = "YOUR_SMSSDK_APP_SECRET";
	/**
	 * These two values are the accepted "judge" values, shared by the intent extra and
	 * ButtonListener.
	 */
	private static final int VERIFY_MSG = 1;
	private static final int VERIFY_VOICE = 2;

	Intent getintent;

	@Inject
	EventBus bus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_verify);
		PushAgent.getInstance(MsgVerifyActivity.this).onAppStart();
		sharedPreferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		init();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Each resume registers under the key "change_phone" and this class's simple name; the
		// listener stores the number to bind, shows it with "+86 " and requests an SMS code right
		// away.
		bus.registerListener("change_phone", getClass().getSimpleName(),

		new OnEventListener() {
			@Override
			public Boolean doInUI(Event event) {
				change_phone = (String) event.getParams()[0];
				txt_sendto_phone_no.setText("+86 " + change_phone);
				sendVerificationCode(VERIFY_MSG);
				return super.doInUI(event);
			}

		});
		EventInjectUtil.inject(this);

	}

	private void init() {
		// 1.初始化
		SMSSDK.initSDK(this, AppKey, AppSecret);
		// 创建EventHandler对象
		EventHandler eventHandler = new EventHandler() {
			// Packs the SMSSDK event type into arg1, the result into arg2 and the payload into
			// obj, and hands them to the handler for UI work.
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		// 注册监听器
		SMSSDK.registerEventHandler(eventHandler);

		getintent = getIntent();
		mbundle = getIntent().getExtras();

		// A code is requested at start only when extras exist; "judge" picks the channel, and if
		// it is missing getInt gives 0, so only the log runs but the countdown still starts.
		if (mbundle != null) {
			OLD_PASSWORD = mbundle.getString("OLD_PASSWORD");
			Toast.makeText(this, getintent.getStringExtra("phoneNums") + "", Toast.LENGTH_SHORT)
					.show();
			txt_sendto_phone_no.setText("+86 "
					+ getintent.getStringExtra("phoneNums"));
			sendVerificationCode(mbundle.getInt("judge"));
		}

	}

	/**
	 * 发送获取验证码请求
	 * 
	 * @param judge
	 *            验证方式 1短信验证 | 2语音验证
	 */
	private void sendVerificationCode(int judge) {


		if (VERIFY_MSG == judge) {
			// The "phoneNums" extra takes precedence. change_phone is used only when the intent
			// carries no number.
			if (getintent.getStringExtra("phoneNums") != null) {
				SMSSDK.getVerificationCode("86",
						getintent.getStringExtra("phoneNums"));
			} else if (!"".equals(change_phone)) {
				SMSSDK.getVerificationCode("86", change_phone);
			}

		} else if (VERIFY_VOICE == judge) {
			// The same number as by SMS: the extra, else the number to bind.
			if (getintent.getStringExtra("phoneNums") != null) {
				SMSSDK.getVoiceVerifyCode(getintent.getStringExtra("phoneNums"),
						"86");
			} else if (!"".equals(change_phone)) {
				SMSSDK.getVoiceVerifyCode(change_phone, "86");
			}
		} else {
			Log.d("测试MsgVerifyActivity", "" + mbundle.getInt("judge"));
		}
		// The channel choice is hidden while counting down and shown again by the -8 message, so
		// no new request is made before the countdown ends.
		layout_choose_auth_code_type.setVisibility(View.GONE);
		txt_retry_auth_code.setText("重新发送(" + countdown + ")");
		new Thread(new Runnable() {
			public void run() {
				// Each tick posts -9, and the handler reads countdown when it runs. With countdown
				// at 120, about 120 ticks one second apart come before -8.
				for (; countdown > 0; countdown--) {
					handler.sendEmptyMessage(-9);
					if (countdown <= 0) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Sent once the loop ends, when countdown has reached 0.
				handler.sendEmptyMessage(-8);
			}
		}).start();
		Log.d("测试MsgVerifyActivity", "sendVerificationCode");
	}

	/**
	 * Next step submits the typed code for the same number the requests used; an empty field only
	 * shows a toast.
	 */
	public void ButtonListener(View v) {
		switch (v.getId()) {
		case R.id.verify_txt_get_auth_code_by_sms:
			sendVerificationCode(VERIFY_MSG);
			Log.d("测试MsgVerifyActivity", "短信验证");
			break;
		case R.id.verify_txt_get_auth_code_by_voice_phone:
			sendVerificationCode(VERIFY_VOICE);
			Log.d("测试MsgVerifyActivity", "语音验证");
			break;
		case R.id.verify_btn_register_next_step:
			if (!"".equals(edt_auth_code.getText().toString())) {
				if (getintent.getStringExtra("phoneNums") != null) {
					SMSSDK.submitVerificationCode("86",
							getintent.getStringExtra("phoneNums"), edt_auth_code
									.getText().toString());
				} else if (!"".equals(change_phone)) {
					SMSSDK.submitVerificationCode("86", change_phone,
							edt_auth_code.getText().toString());
				}
				// The spinner is removed when the submit's result comes.
				createProgressBar();
				Log.d("测试MsgVerifyActivity", "下一步");
			} else {
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/** 验证码处理handler */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// A message with what 0 falls through both checks to the SMSSDK branch.
			if (msg.what == -9) {
				txt_retry_auth_code.setText("重新发送(" + countdown + ")");
			} else if (msg.what == -8) {
				Log.d("测试MsgVerifyActivity", "handler");
				txt_retry_auth_code.setText("重新选择验证码的获取方式");
				layout_choose_auth_code_type.setVisibility(View.VISIBLE);
				Toast.makeText(MsgVerifyActivity.this, "验证码错误", Toast.LENGTH_SHORT);
				// The next sendVerificationCode starts its thread from 60.
				countdown = 60;
			} else {
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;

				Log.e("event", "event=" + event);
				// When the result is complete, the event type decides between a passed submit and
				// a sent code.
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功,验证通过
						Toast.makeText(getApplicationContext(), "提交验证码成功",
								Toast.LENGTH_SHORT).show();
						destroyProgressBar();
						// The "phoneNums" flow goes on to SetPasswordActivity with the number;
						// without it, the number to bind is posted to the server.
						if (getintent.getStringExtra("phoneNums") != null) {
							Intent intent = new Intent(MsgVerifyActivity.this,
									SetPasswordActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if (OLD_PASSWORD != null) {
								intent.putExtra("OLD_PASSWORD", "OLD_PASSWORD");
							}
							intent.putExtra("phoneNums",
									getintent.getStringExtra("phoneNums"));
							startActivity(intent);
						} else if (!"".equals(change_phone)) {
							Change(change_phone);
						}
						// Finishes in both flows; the bind request's reply is still handled by
						// chage_task.
						MsgVerifyActivity.this.finish();
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE
							|| event == SMSSDK.EVENT_GET_VOICE_VERIFY_CODE) {// 获取验证码成功
						Toast.makeText(getApplicationContext(), "验证码已经发送",
								Toast.LENGTH_SHORT).show();
						// Next step becomes clickable and green only after SMSSDK confirms that a
						// code was sent by SMS or voice.
						btn_register_next_step.setClickable(true);
						btn_register_next_step.setBackground(getResources()
								.getDrawable(R.drawable.btn_green_selector));

					} else {
						((Throwable) data).printStackTrace();
					}
				} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// A submit that is not complete is treated as a wrong code, and the spinner
					// that ButtonListener added is removed; every other failure falls to the
					// send-failed toast.
					Toast.makeText(getApplicationContext(), "验证码错误",
							Toast.LENGTH_SHORT).show();
					destroyProgressBar();
				} else {
					Toast.makeText(getApplicationContext(), "验证码发送失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Posts the phone with the stored session and user id to MarketAPI.API_URLS[7]; chage_task
	 * handles the reply.
	 */
	private void Change(String phone) {
		Map<String, Object> registerParams = new HashMap<String, Object>();
		registerParams.put("phone", phone);
		registerParams.put("session", ExitApplication.SESSION_ID);
		registerParams.put("user_id", ExitApplication.USER_ID);
		MarketAPI.paramsInteraction(chage_task, MarketAPI.API_URLS[7],
				registerParams);
	}

	private NetTask chage_task = new NetTask(MsgVerifyActivity.this) {
		@SuppressLint({ "ShowToast", "ShowToast" })
		@Override
		public void doInUI(Response response, Integer transfer) {

			JSONObject json = response.jSON();

			// Reads the "result" field of the reply; only "ok" counts as a bound phone.
			String result = JSONUtil.getStringNoEmpty(json, "result");

			if ("ok".equals(result)) {
				Toast.makeText(MsgVerifyActivity.this, "绑定手机成功", Toast.LENGTH_LONG).show();
				// The activity closes on both outcomes, after a long toast.
				finish();
			} else {
				Toast.makeText(MsgVerifyActivity.this, "绑定手机失败", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};

	ProgressBar mProBar;
	FrameLayout layout;
	FrameLayout.LayoutParams layoutParams;

	/**
	 * 创建progressBar
	 */
	private void createProgressBar() {
		// The spinner is overlaid, centred, on the window's content FrameLayout, so the layout
		// file does not need a slot for it.
		layout = (FrameLayout) findViewById(android.R.id.content);
		// The spinner of an earlier tap, if any, goes first, so one is left to remove.
		layout.removeView(mProBar);
		layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		mProBar = new ProgressBar(this);
		mProBar.setLayoutParams(layoutParams);
		mProBar.setVisibility(View.VISIBLE);
		layout.addView(mProBar);
	}

	/**
	 * Needs createProgressBar to have run first, since it uses the mProBar and layout set there.
	 */
	private void destroyProgressBar() {
		mProBar.setVisibility(View.GONE);
		layout.removeView(mProBar);
	}

	@Override
	protected void onDestroy() {
		// Drops every SMSSDK handler so no further results are posted to this activity's handler.
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Home closes the screen; every item reports handled by returning true.
		case android.R.id.home:
			finish();
			break;

		}
		return true;
	}

}
