/*
 * Lets a signed-in user view and edit their account. On create it requests the profile from the
 * URL at index 13 and fills account id, phone, sex and birth year from the first row of the reply.
 * Sex and birth year are changed in dialogs and sent, with user id and session, to the update URL
 * at index 7. The phone and password flows check the input, open a follow-up screen and publish
 * the entered text on the injected EventBus. password, filled from the profile reply, gates the
 * password flow, and yearNumber is shared by the year wheel, its confirm button and the reply
 * handler.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltezo.ExitApplication;
import com.meltezo.bean.UserData;
import com.meltezo.util.MarketAPI;
import com.meltezo.util.wheelview.NumericWheelAdapter;
import com.meltezo.util.wheelview.OnWheelChangedListener;
import com.meltezo.util.wheelview.WheelView;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.MD5;

import org.json.JSONArray;

@SuppressLint({ "NewApi", "ShowToast" })
public class AccountDetalActivity extends BaseActivity {
	@InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;
	@InjectView(id = R.id.txt_bind_phone_no_value)
	TextView txt_bind_phone_no_value;
	@InjectView(click = "ButtonListener", id = R.id.txt_sex_value)
	TextView txt_sex_value;
	@InjectView(id = R.id.txt_age_value)
	TextView txt_age_value;
	@Inject
	EventBus bus;
	@InjectView(id = R.id.txt_meltezo_id_value)
	TextView txt_meltezo_id_value;
	@InjectView(click = "ClickListemer", id = R.id.imageView1_left)
	ImageView imageView1_left;
	@InjectView(click = "ButtonListener", id = R.id.layout_age)
	View layout_age;
	@InjectView(click = "ButtonListener", id = R.id.layout_secure)
	View layout_secure;
	@InjectView(id = R.id.layout_sex)
	View layout_sex;
	@InjectView(click = "ButtonListener", id = R.id.txt_my_receive_address)
	TextView txt_address_value;
	@InjectView(click = "ButtonListener", id = R.id.txt_change_password)
	TextView txt_change_password;
	// Holds the year picker dialog so its confirm and cancel buttons can dismiss it; each opening
	// replaces it.
	private Dialog dialog;
	// Stays empty until the profile reply arrives, and while it is empty the change-password entry
	// does nothing. It holds the stored hash that the typed old password is checked against.
	private String password = "";
	private UserData ud;
	// Bounds of the year wheel, where wheel index i means year START_YEAR + i, so 2015 is index
	// 55.
	private static int START_YEAR = 1960, END_YEAR = 2015;
	// The year chosen on the wheel; the wheel listener writes it, and the confirm button and
	// birth_netTask read it.
	private int yearNumber = 2015;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detal);
		imageView1_left.setVisibility(View.VISIBLE);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		actionbar_text.setText("我的帐号");
		dhnet();
	}

	public void ClickListemer(View v) {
		switch (v.getId()) {
		case R.id.imageView1_left:
			finish();
			break;
		}
	}

	// Handles the taps wired by name in the InjectView attributes. Only the address case sets
	// intent, which the check at the end starts; the other cases open their own dialogs.
	public void ButtonListener(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.txt_my_receive_address:
			intent = new Intent(AccountDetalActivity.this, AddressActivity.class);
			break;
		case R.id.txt_sex_value:
			// The sex dialog opens only when a session id is held, because the update request
			// sends that session.
			if (!"".equals(ExitApplication.SESSION_ID)) {
				dialog();
			}
			break;
		case R.id.layout_age:
			showDateTimePicker();
			break;
		case R.id.layout_secure:
			final EditText ed = new EditText(AccountDetalActivity.this);
			new AlertDialog.Builder(AccountDetalActivity.this)
					.setTitle("请输入更换手机号码").setView(ed)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// For an invalid number, judgePhoneNums shows a toast and the dialog
							// closes with nothing sent.
							if (judgePhoneNums(ed.getText().toString())) {
								Intent intent = new Intent(AccountDetalActivity.this,
										MsgVerifyActivity.class);
								startActivity(intent);
								// The entered number is published under change_phone after the
								// verification screen has been started.
								bus.fireEvent("change_phone",
										ed.getText().toString());
							}

						}
					}).setNegativeButton("取消", null).show();
			break;

		case R.id.txt_change_password:
			if (!"".equals(password)) {
				final EditText ed_old_password = new EditText(AccountDetalActivity.this);
				new AlertDialog.Builder(AccountDetalActivity.this)
						.setTitle("请输入原密码").setView(ed_old_password)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								try {
									// The typed old password is hashed with MD5 twice and must
									// equal the stored value from the profile reply. On a match,
									// the plain typed text, not the hash, is fired as
									// change_password.
									String pass = MD5.encryptMD5(MD5
											.encryptMD5(ed_old_password.getText().toString()));
									if (password.equals(pass)) {
										Intent intent = new Intent(
												AccountDetalActivity.this,
												SetPasswordActivity.class);
										startActivity(intent);
										bus.fireEvent("change_password", ed_old_password
												.getText().toString());
									} else {
										Toast.makeText(AccountDetalActivity.this,
												"您输入的密码不正确", Toast.LENGTH_LONG)
												.show();
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton("取消", null).show();
			}
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	// Requires exactly 11 characters and a mobile-number match, both checked by RegisterActivity
	// helpers. On failure it shows its own toast, so callers only branch on the result.
	private boolean judgePhoneNums(String phoneNums) {
		boolean isMatch = true;
		if (!(RegisterActivity.isMatchLength(phoneNums, 11) && RegisterActivity
				.isMobileNO(phoneNums))) {
			isMatch = false;
			Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
		}
		return isMatch;
	}

	// A single-choice list with 男 preselected at index 0. Picking an item updates the label at
	// once, sends the value with user id and session to the update URL, and closes the dialog
	// without waiting for the reply.
	private void dialog() {
		new AlertDialog.Builder(this)
				.setTitle("您是否要更换性别")
				.setSingleChoiceItems(new String[] { "男", "女" }, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String sex = "";
								switch (which) {
								case 0:
									sex = "男";
									txt_sex_value.setText(sex);
									break;
								case 1:
									sex = "女";
									txt_sex_value.setText(sex);
									break;
								}
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("user_id", ExitApplication.USER_ID);
								map.put("session", ExitApplication.SESSION_ID);
								map.put("sex", sex);
								MarketAPI.getMoneyList(sex_netTask,
										MarketAPI.API_URLS[7], map);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();

	}

	// Reads only the first row of the data array. password is kept for the change-password check;
	// the address is stored in ud but not shown on this screen.
	private NetTask netTask = new NetTask(this) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONArray jsonobj = response.jSONArrayFrom("data");
			password = JSONUtil.getStringNoEmpty(JSONUtil.getJSONObjectAt(
					jsonobj, 0), "password");
			ud = new UserData();
			ud.setUser_account(JSONUtil.getStringNoEmpty(
					JSONUtil.getJSONObjectAt(jsonobj, 0), "_id"));
			ud.setUser_address(JSONUtil.getStringNoEmpty(
					JSONUtil.getJSONObjectAt(jsonobj, 0), "address"));
			ud.setUser_phone(JSONUtil.getStringNoEmpty(
					JSONUtil.getJSONObjectAt(jsonobj, 0), "phone"));
			ud.setUser_birthday(JSONUtil.getStringNoEmpty(
					JSONUtil.getJSONObjectAt(jsonobj, 0), "birth_date"));
			ud.setUser_sex(JSONUtil.getStringNoEmpty(
					JSONUtil.getJSONObjectAt(jsonobj, 0), "sex"));
			txt_meltezo_id_value.setText(ud.getUser_account());
			txt_bind_phone_no_value.setText(ud.getUser_phone());
			txt_sex_value.setText(ud.getUser_sex());
			txt_age_value.setText(ud.getUser_birthday());
		}
	};

	// Only user_id is sent, and the reply goes to netTask above.
	private void dhnet() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", ExitApplication.USER_ID);
		MarketAPI.getMoneyList(netTask, MarketAPI.API_URLS[13], map);
	}

	// Builds the dialog from time_layout on every opening, with a new wheel and a new listener
	// each time.
	private void showDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		dialog = new Dialog(this);
		dialog.setTitle("请选择出生年份");

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View timepickerview = inflater.inflate(R.layout.time_layout, null);

		WheelView wv_year = (WheelView) timepickerview.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// Opens at this year, or the last one offered, and confirming keeps the year shown.
		yearNumber = Math.min(year, END_YEAR);
		// For example, a current year of 2010 opens at index 50, and any year after 2015 opens at
		// index 55.
		wv_year.setCurrentItem(yearNumber - START_YEAR);

		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Turns the wheel index back into a year, so index 30 gives 1990.
				yearNumber = START_YEAR + newValue;
			}
		};
		wv_year.addChangingListener(wheelListener_year);
		int textSize = 50;
		wv_year.TEXT_SIZE=textSize;
		final Button btn_sure = (Button) timepickerview
				.findViewById(R.id.btn_datetime_sure);
		final Button btn_cancel = (Button) timepickerview
				.findViewById(R.id.btn_datetime_cancel);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("user_id", ExitApplication.USER_ID);
				map.put("session", ExitApplication.SESSION_ID);
				// The year is sent as an int, not a string. The label is set before the reply, and
				// birth_netTask sets it again from yearNumber when the reply arrives.
				map.put("birth_date", yearNumber);
				MarketAPI.getMoneyList(birth_netTask, MarketAPI.API_URLS[7],
						map);
				txt_age_value.setText(yearNumber + "");
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

		dialog.setContentView(timepickerview);
		dialog.show();

	}

	private NetTask birth_netTask = new NetTask(this) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			// Only the label refresh depends on this reply; the parsed array is not used.
			response.jSONArrayFrom("data");
			txt_age_value.setText(String.valueOf(yearNumber));
		}
	};

	private NetTask sex_netTask = new NetTask(this) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			// The reply is parsed but ignored, because the label was already set when the item was
			// picked.
			response.jSONArrayFrom("data");
		}
	};
	// Only the home item finishes the screen, but true is returned for every item, so none is
	// passed on.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	// Pairs with onPause so analytics can time each visit to this screen.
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
