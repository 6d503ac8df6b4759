/*
 * Lists the goods the user has already exchanged. onCreate calls getHistory, which posts the user
 * id and session id to the history endpoint with eTask as callback. eTask checks the response's
 * result field: on "ok" it turns the data array into ExchangeInfo objects and gives them to a new
 * AlreadyExchangeAdapter; otherwise it shows the server's msg text in a toast.
 */
package com.meltezo.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltezo.ExitApplication;
import com.meltezo.adapter.AlreadyExchangeAdapter;
import com.meltezo.bean.ExchangeInfo;
import com.meltezo.util.MarketAPI;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * Function:已兑换商品铭细页，显示兑换历史记录的列表
 * 
 */
public class HistoryExchangeActivity extends BaseActivity{
	/** 列表控件 */
	@InjectView(id=R.id.already_exchange_listView)
	ListView already_exchange_listView;
	/** 标题控件  */
	@InjectView(id=R.id.actionbar_text)
	TextView actionbar_text;
	/** 兑现列表的适配器 */
	AlreadyExchangeAdapter adapter;
	/** 兑现列表 */
	private List<ExchangeInfo> list = new ArrayList<ExchangeInfo>();
	/** 左边返回键 */
	@InjectView(id = R.id.imageView1_left, click = "ClickListemer")
	ImageView imageView1_left;
	/**兑现时间*/
	String exchangeTime;
	/** 网络请求参数 */
	Map<String, Object> historyParams;
	/** 历史兑现对象*/
	ExchangeInfo exchangeInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_already_buy);
		imageView1_left.setVisibility(View.VISIBLE);
		PushAgent.getInstance(this).onAppStart();
		actionbar_text.setText("已兑换商品");
		getHistory();		
	}
	/**
	 * Function:获取已兑换商品历史数据
	 * 
	 */
	public void getHistory(){
		// A fresh parameter map is built on each call, so repeated calls carry over no old values.
		historyParams = new HashMap<String, Object>();
		historyParams.put("user_id", ExitApplication.USER_ID);
		historyParams.put("session_id", ExitApplication.SESSION_ID);
		MarketAPI.paramsInteraction( eTask,MarketAPI.API_URLS[18], historyParams);
	}
	/**
	 * Function:网络请求已兑换商品历史纪录
	 * 
	 */
	private NetTask eTask= new NetTask(HistoryExchangeActivity.this ) {
		// eTask is a field created with the activity object, so it exists before onCreate passes
		// it through getHistory.
		public void doInUI(Response response, Integer transfer) {
			JSONObject jsonobj = response.jSON();
			String result =JSONUtil.getStringNoEmpty(jsonobj, "result");
			Log.d("HistoryExchange", "result = "+result);
			// A response that is not a JSON object leaves the screen unchanged, with neither a
			// list nor a toast.
			if (jsonobj != null) {
				// Comparing from the literal keeps a missing result from throwing; anything other
				// than ok, including an absent result, goes to the toast branch.
				if("ok".equals(result)){
					list =response.listFrom(ExchangeInfo.class,"data");
					Log.d("HistoryExchange","list.size = "+list.size());
					// Each successful response replaces the adapter, so the list shows only the
					// latest data.
					adapter = new AlreadyExchangeAdapter(HistoryExchangeActivity.this, list,exchangeTime);
					already_exchange_listView.setAdapter(adapter);
				}else{
					Toast.makeText(HistoryExchangeActivity.this, JSONUtil.getStringNoEmpty(jsonobj, "msg"), Toast.LENGTH_LONG).show();
				}				
			}
		}
	};
	
	public void ClickListemer(View v)
	{
		switch (v.getId())
		{
			// 返回
			case R.id.imageView1_left:
				finish();
				break;
	
			default:
				break;
		}
	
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
