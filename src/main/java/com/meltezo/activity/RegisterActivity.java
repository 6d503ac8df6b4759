/*
 * Collects a phone number for verification and hands it to MsgVerifyActivity. The SMS and voice
 * buttons record the method as "judge" (1 or 2) in the shared mbundle, validate the number and
 * show a confirmation dialog whose confirm button starts MsgVerifyActivity with the number and
 * that bundle. The submit button starts the same activity directly without validating, the login
 * link closes this screen, and the skip link opens TabWidgetActivity.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meltezo.view.ClearEditText;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity {
    @InjectView(id = R.id.actionbar_text)
    TextView actionbar_text;
	// 短信验证
	private static final int VERIFY_MSG = 1;
	// 语音验证
	private static final int VERIFY_VOICE = 2;

	int countdown = 30;
	View dialog_layout;
	LayoutInflater dialog_inflater;
	Dialog dialog;
	@InjectView(id = R.id.register_edt_phone_no_value)
	ClearEditText edt_phone_no_value;
	/** 设置标题 */
	@InjectView(id = R.id.register_titleLabel)
	TextView titleLabel;
	/** 设置描述文字 */
	@InjectView(id = R.id.register_messageLabel)
	TextView messageLabel;
	/** 设置提示信息 */
	@InjectView(id = R.id.register_txt_sub_message)
	TextView txt_sub_message;

	@InjectView(id = R.id.register_btn_get_auth_code_by_sms, click = "RegisterButtonListener")
	View btn_get_auth_code_by_sms;

	@InjectView(click = "RegisterButtonListener", id = R.id.register_btn_get_auth_code_by_voice_phone)
	View btn_get_auth_code_by_voice_phone;

	@InjectView(click = "RegisterButtonListener", id = R.id.register_txt_login)
	View txt_login;

	@InjectView(click = "RegisterButtonListener", id = R.id.register_txt_jump)
	View txt_jump;

	@InjectView(click = "RegisterButtonListener", id = R.id.register_submitButton)
	View submitButton;

	@InjectView(click = "RegisterButtonListener", id = R.id.register_cancelButton)
	View cancelButton;

	/**
	 * Carries "judge" to MsgVerifyActivity; it is reused across taps, so the last method button
	 * pressed decides the value.
	 */
	Bundle mbundle;

	String phoneNums;

	Intent intent;

	TextView phone_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		PushAgent.getInstance(this).onAppStart();;
		init();
	}

	private void init() {
		actionbar_text.setText("手机验证");
		mbundle = new Bundle();
	}

	public void RegisterButtonListener(View v) {
		final Intent intent = new Intent();
		// The number is read again on every click, so the dialog and the started activity use the
		// text present at that tap.
		phoneNums = edt_phone_no_value.getText().toString();
		switch (v.getId()) {	
		case R.id.register_cancelButton:
			// Closes the confirmation dialog, if one was shown.
			if (dialog != null) {
				dialog.dismiss();
			}
			break;

		case R.id.register_submitButton:
			
			final Intent intents = new Intent(RegisterActivity.this, MsgVerifyActivity.class);
			intents.putExtra("phoneNums", phoneNums);
			intents.putExtras(mbundle);
			startActivity(intents);
			break;
		case R.id.register_btn_get_auth_code_by_sms:
			Toast.makeText(RegisterActivity.this, "短信验证" + phoneNums, Toast.LENGTH_LONG).show();
			// The method is stored before the number is checked, so it stays set even when
			// validation fails.
			mbundle.putInt("judge", VERIFY_MSG);// 1为短信验证
			if(judgePhoneNums(phoneNums)){
				dialog();
				Log.d("测试RegisterActivity", "短信验证");
			}
			break;

		case R.id.register_btn_get_auth_code_by_voice_phone:
			
			mbundle.putInt("judge", VERIFY_VOICE);// 2为语音验证
			if(judgePhoneNums(phoneNums)){
				dialog();
				Log.d("测试RegisterActivity", "语音验证");
				}	
			break;

		case R.id.register_txt_login:
			Log.d("测试RegisterActivity", "登录");
			finish();
			break;

		case R.id.register_txt_jump:
			// Uses the local intent declared at the top of this method, not the field that the
			// dialog assigns.
			intent.setClass(RegisterActivity.this, TabWidgetActivity.class);
			intent.putExtra("SPLASH", true);
			startActivity(intent);
			finish();
			Log.d("测试RegisterActivity", "跳过");
			break;
		}

	}
	
	/** 判断手机号码的合法性 */
	private boolean judgePhoneNums(String phoneNums) {
		 boolean isMatch = false;
		 // Both checks must pass: "13812345678" has 11 characters and fits the pattern, while
		 // "12812345678" fails on its second digit and a 10-digit number fails the length test.
		 if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
				isMatch = true;
			} else {
				Toast.makeText(RegisterActivity.this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
			}
		 return isMatch;
	}

	/** 判断号码长度是否合法 */
	public static boolean isMatchLength(String str, int length) {
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		} 
	}
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// matches() requires the whole string to fit, so any extra character, such as a trailing
		// space, makes the number invalid.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * 
	 * @Title: dialog
	 * @Description: 弹框，显示手机号，确认是否发出请求
	 * @return void
	 */
	protected void dialog() {
		dialog_inflater = getLayoutInflater();
		dialog_layout = dialog_inflater.inflate(R.layout.dialog_msg_text, (ViewGroup) findViewById(R.id.dialog));
		phone_tv = (TextView) dialog_layout.findViewById(R.id.etname);
		phone_tv.setText(phoneNums);

		// The positive slot carries the 取消 label and only dismisses; the negative slot carries the
		// confirm label and starts verification.
		dialog = new AlertDialog.Builder(RegisterActivity.this)
				.setTitle("确认手机号")
				.setView(dialog_layout)
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
				.setNegativeButton("確定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int which) {

								// 通过测试过场
								intent = new Intent(RegisterActivity.this, MsgVerifyActivity.class);
								// Stores the intent in the field and starts MsgVerifyActivity with
								// the current phoneNums and mbundle; the dialog closes through the
								// button's standard dismissal.
								intent.putExtra("phoneNums", phoneNums);
								intent.putExtras(mbundle);
								startActivity(intent);

							}
						}).show();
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
