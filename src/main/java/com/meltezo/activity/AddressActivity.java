/*
 * Edits the receiver and address saved on the user's profile, which are stored together as one
 * comma-joined string. On create it requests the profile and splits its address into the two edit
 * fields. Completing joins the fields with a comma and sends them, with user id and session, to
 * the update URL at index 7. The screen closes only when the reply's result is "ok".
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AddressActivity extends BaseActivity {
	@InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;
	@InjectView(click = "ButtonListener", id = R.id.address_btn_complete)
	Button btn_complete;
	@InjectView(click = "ButtonListener", id = R.id.txt_add_new_address)
	TextView add_new_address;
	@InjectView(id = R.id.adress_editText1)
	EditText adress_editText1;
	@InjectView(id = R.id.adress_editText2)
	EditText adress_editText2;
	@InjectView(click = "ButtonListener", id = R.id.imageView1_left)
	ImageView imageView1_left;
	UserData ud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adress_list);
		imageView1_left.setVisibility(View.VISIBLE);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		actionbar_text.setText("收货地址");
		dhnet();
	}

	public void ButtonListener(View v) {
		switch (v.getId()) {
		case R.id.imageView1_left:
			finish();
			break;
		case R.id.address_btn_complete:
			// Both fields must be non-empty. An entry of only spaces still passes, because the
			// text is not trimmed.
			if (!("".equals(adress_editText1.getText().toString()))
					&& !("".equals(adress_editText2.getText().toString()))) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("user_id", ExitApplication.USER_ID);
				map.put("session", ExitApplication.SESSION_ID);
				// A comma typed inside the receiver field shifts the split when the profile is
				// loaded again, since the first comma separates the two parts.
				map.put("address", adress_editText1.getText().toString() + ","
						+ adress_editText2.getText().toString());
				MarketAPI.getMoneyList(adress_netTask, MarketAPI.API_URLS[7],
						map);
			} else {
				Toast.makeText(this, "请有效输入信息", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	private NetTask adress_netTask = new NetTask(this) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject jsonobj = response.jSON();
			// A missing JSON body shows the disconnected toast. A body with any result other than
			// ok shows nothing and keeps the screen open.
			if (jsonobj != null) {
				String result = JSONUtil.getString(jsonobj, "result");
				if ("ok".equals(result)) {
					Toast.makeText(AddressActivity.this, "保存成功",
							Toast.LENGTH_LONG).show();
					finish();
				}
			} else {
				Toast.makeText(AddressActivity.this, "服务器断开服务",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private NetTask netTask = new NetTask(this) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONArray jsonobj = response.jSONArrayFrom("data");
			ud = new UserData();
			// Appending a comma and splitting with limit -1 keeps trailing empty parts, so there
			// are always at least two. For example, "x,y" becomes "x,y," and yields x, y and an
			// empty third part, while an empty address gives two empty fields. With more commas,
			// only the text up to the second comma reaches the second field.
			String[] address_parts = JSONUtil.getStringNoEmpty(
					JSONUtil.getJSONObjectAt(jsonobj, 0), "address").concat(",").split(",", -1);
			ud.setUser_receiver(address_parts[0]);
			ud.setUser_address(address_parts[1]);
			adress_editText1.setText(ud.getUser_receiver());
			adress_editText2.setText(ud.getUser_address());
		}
	};

	private void dhnet() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", ExitApplication.USER_ID);
		MarketAPI.getMoneyList(netTask, MarketAPI.API_URLS[13], map);
	}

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
