/*
 * Shows the order screen for redeeming one item passed in as the "exchangeInfo" extra, works out
 * its cost against the stored account balance, and sends the redeem request. onCreate reads the
 * item, initData loads the balance and goods type and reveals the matching input rows, and
 * FillingData sets the unit price and a default quantity of 1. A watcher on the quantity field
 * then recomputes the total after every edit. The submit click checks login and balance, getBuy
 * gathers the fields for the goods type and posts them, and eTask opens the completion screen or
 * clears the inputs depending on the reply.
 */
package com.meltezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltezo.ExitApplication;
import com.meltezo.bean.ExchangeInfo;
import com.meltezo.util.MarketAPI;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class OrderActivity  extends BaseActivity{
	
	@InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;
	@InjectView(id = R.id.imageView1_left,click = "ClickListemer")
	ImageView imageView1_left;
	
	@InjectView(id = R.id.et_number)
	EditText et_number;
	@InjectView(id = R.id.btn_commint_order,click="ClickListemer")
	Button btn_commint_order;
	@InjectView(id = R.id.edt_RechNum)
	EditText edt_RechNum;
	@InjectView(id = R.id.edt_account)
	EditText edt_account;
	@InjectView(id = R.id.edt_name)
	EditText edt_name;
	@InjectView(id = R.id.edt_boundNum)
	EditText edt_boundNum;
	@InjectView(id = R.id.total_money)
	TextView total_money;
	@InjectView(id = R.id.account_money)
	TextView account_money;
	@InjectView(id = R.id.discount_money)
	TextView discount_money;
	
	@InjectView(id = R.id.edt_RechNum_layout)
	LinearLayout edt_RechNum_layout;
	@InjectView(id = R.id.edt_account_layout)
	LinearLayout edt_account_layout;
	@InjectView(id = R.id.edt_name_layout)
	LinearLayout edt_name_layout;
	@InjectView(id = R.id.edt_boundNum_layout)
	LinearLayout edt_boundNum_layout;

	/**
	 * Numeric text of the last computed total without its trailing 元, set by calculateTotalMoney
	 * and read again by the submit check, so it keeps the number even after the total label has
	 * been replaced by the shortage message.
	 */
	private String subTotalMoney;
	private String number;
	private String goods_type;
	private String goods_id;
	private String price = "";
	String exchangeTime;
	/**
	 * Balance parsed from ExitApplication.ACCOUNT_MONEY; an empty string there counts as 0.0.
	 */
	float fAccount;
	ExchangeInfo exchangeInfo;
	Map<String, Object> buyParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
		imageView1_left.setVisibility(View.VISIBLE);
		PushAgent.getInstance(this).onAppStart();;
		actionbar_text.setText("订单详情");
		// Must be read before initData and FillingData, which skip the goods type and price when
		// the extra is absent.
		exchangeInfo = (ExchangeInfo) this.getIntent().getSerializableExtra("exchangeInfo");
		initData();
		FillingData();
		et_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field only resets the label; a non-empty value is parsed as a float and
				// multiplied by the unit price, e.g. price "2.5" and quantity "4" show 10.0元.
				number = et_number.getText().toString();
				if (!number.equals("")) {
					calculateTotalMoney(Float.parseFloat(price),
							Float.parseFloat(number));
				} else {
					total_money.setText("0.0元");	
				}
			}
		});
	}

	void initData() {
		if (ExitApplication.ACCOUNT_MONEY.equals("")) {
			fAccount = 0.00f;
		} else {
			fAccount = Float.parseFloat(ExitApplication.ACCOUNT_MONEY);
		}
		if (exchangeInfo != null) {
			goods_id = exchangeInfo.getGoods_id();
			goods_type = exchangeInfo.getGoods_type();
			Log.d("lxf", "goods_id= " + goods_id);
			Log.d("lxf", "goods_type= " + goods_type);
			showLayout();
		}
	}

	private void showLayout() {
		// Type "0" keeps every extra row hidden, "1" shows the account, name and bound-number
		// rows, "2" shows only the recharge-number row, and any other value shows nothing; getBuy
		// reads the rows with the same split.
		if (!goods_type.equals("0")) {
			if (goods_type.equals("1")) {
				edt_account_layout.setVisibility(View.VISIBLE);
				edt_name_layout.setVisibility(View.VISIBLE);
				edt_boundNum_layout.setVisibility(View.VISIBLE);
			} else if (goods_type.equals("2")) {
				edt_RechNum_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	void FillingData() {
		if (exchangeInfo != null) {

			price = exchangeInfo.getDiscout();
			discount_money.setText(price + "元");

			// The quantity is set before onCreate attaches the watcher, so the total is computed
			// explicitly on the next lines.
			et_number.setText("1");

			number = et_number.getText().toString();
			if (!number.equals("")) {
				calculateTotalMoney(Float.parseFloat(price),
						Float.parseFloat(number));
			}
			account_money.setText(fAccount + "元");

		}

	}

	void calculateTotalMoney(float price, float number) {
		total_money.setText(price * number + "元");
		// 截取总余额到字符串（去掉“元”),准备判断是否大于账户余额
		subTotalMoney = total_money.getText().toString()
				.substring(0, total_money.getText().toString().length() - 1);
		// With a balance of 5.0 and a total of 7.5 the label is replaced by the shortage message,
		// while subTotalMoney still holds "7.5" for the submit check.
		if (fAccount < Float.parseFloat(subTotalMoney)) {
			total_money.setText("您的余额不足以购买");
		}

	}
	public void ClickListemer(View v){
		switch (v.getId()) {
		case R.id.imageView1_left:
			finish();
			break;
		case R.id.btn_commint_order:
			// A null or empty session id is treated as not logged in; only after that does the
			// balance test repeat the comparison from calculateTotalMoney, so no request is sent
			// when the total exceeds the balance.
			if(ExitApplication.SESSION_ID == null || ExitApplication.SESSION_ID.equals("")){
			Toast.makeText(this, "请先登录！", Toast.LENGTH_LONG).show();
			}else {
			if(fAccount < Float.parseFloat(subTotalMoney)){
				Toast.makeText(OrderActivity.this, "对不起，您的余额不足", Toast.LENGTH_LONG).show();
				}else {
					getBuy();
					}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * @Title: getBuy
	 * @Description: 兑换商品网络请求
	 * @return void
	 */
	public void getBuy() {
		// A new map on each call, so values from an earlier attempt, such as a recharge phone, are
		// not carried over.
		buyParams = new HashMap<String, Object>();

		buyParams.put("user_id", ExitApplication.USER_ID);

		buyParams.put("session_id", ExitApplication.SESSION_ID);

		buyParams.put("goods_id", goods_id);

		if (!goods_type.equals("0")) {
			//除了实物兑换之外的其他需要把信息传给服务器进行验证
			
			if (goods_type.equals("1")) {
				String account = edt_account.getText().toString();
				String name = edt_name.getText().toString();
				String boundNum = edt_boundNum.getText().toString();
				// Any single empty field aborts with a toast before anything is sent.
				if (account.isEmpty() || name.isEmpty() || boundNum.isEmpty()) {
					Toast.makeText(this, "请输入完整信息！",Toast.LENGTH_SHORT).show();
					return;
				} else {
					buyParams.put("alipay_account", account);
					buyParams.put("alipay_name", name);
					buyParams.put("alipay_phone", boundNum);
				}

			}
		}
		if (goods_type.equals("2")) {
			String RechNum = edt_RechNum.getText().toString();
			if (RechNum.isEmpty()) {
				Toast.makeText(this, "请输入充值手机号码！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				buyParams.put("recharge_phone", RechNum);
			}
		}
		// Posts to the endpoint at index 17 of MarketAPI.API_URLS; the reply is handled in
		// eTask.doInUI.
		MarketAPI.paramsInteraction(eTask, MarketAPI.API_URLS[17], buyParams);

	}

	private NetTask eTask = new NetTask(this) {
		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject jsonobj = response.jSON();
			String result = JSONUtil.getStringNoEmpty(jsonobj, "result");
			Log.d("lxf", "result = " + result);
			String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
			Log.d("lxf", "msg = " + msg);
			// On "ok" the purchase time is formatted into exchangeTime and logged but not put on
			// the intent, so only exchangeInfo reaches BuyCompleteActivity; a result other than
			// "ok" or "err" leaves the screen unchanged.
			if ("ok".equals(result)) {
				Intent intent = new Intent(OrderActivity.this,
						BuyCompleteActivity.class);
				intent.putExtra("exchangeInfo", exchangeInfo);
				// 得到当前时间（购买时间）
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				exchangeTime = dateFormat.format(date);
				Log.e("lxf", "购买时间： "+exchangeTime);

				startActivity(intent);
				
			} else if ("err".equals(result)) {
				Toast.makeText(OrderActivity.this, msg, Toast.LENGTH_LONG).show();
				// All four entry fields are cleared whatever the goods type, so the user re-enters
				// details before retrying.
				edt_RechNum.setText("");
				edt_account.setText("");
				edt_name.setText("");
				edt_boundNum.setText("");
			}
		}

	};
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
