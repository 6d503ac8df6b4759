/*
 * Binds a list of ExchangeInfo orders to rows showing title, purchase time, order state and image.
 * Each row's child views are cached in a ViewExchangeHolder kept as the view tag, so recycled rows
 * skip the lookups.
 */
package com.meltezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.bean.ExchangeInfo;
import com.soldetec.xiaohua.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlreadyExchangeAdapter extends BaseAdapter 
{
	Context context;
	LayoutInflater la;
	String exchangeTime;//时间
	private List<ExchangeInfo> list = new ArrayList<ExchangeInfo>();
	
	public AlreadyExchangeAdapter(Context context,List<ExchangeInfo> list,String exchangeTime){
		// The caller's list is kept by reference, so later changes to it show after
		// notifyDataSetChanged.
		this.list = list;
		this.context = context;
		this.exchangeTime = exchangeTime;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply row positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewExchangeHolder holder = null;
		// Inflating and looking up child views happens only for a new row; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			la = LayoutInflater.from(context);
			convertView = la.inflate(R.layout.item_already_exchange_listview, null);
			holder = new ViewExchangeHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
			convertView.setTag(holder);
			} else {
			holder = (ViewExchangeHolder) convertView.getTag();
		}
		ExchangeInfo exchangeInfo = list.get(position);
		System.out.println("exchangeTime= "+exchangeTime);
		holder.title.setText(exchangeInfo.getMaintitle());
		holder.time.setText("购买时间:"+exchangeInfo.getPay_time());//购买时间
		String order_state=exchangeInfo.getOrder_state();
		// Order state "0" shows as waiting for the seller to ship, and "1" shows as a completed
		// trade.
		if(order_state.equals("0")){
			holder.order_state.setText("等待商家发货");
		}else if(order_state.equals("1")){
			holder.order_state.setText("交易成功");
		}
		// The image is requested only when the order has a URL, using the shared display options
		// from ExitApplication.
		if(exchangeInfo.getImg()!= null){
			ImageLoader.getInstance().displayImage(exchangeInfo.getImg(),holder.img ,
					ExitApplication.getOption());
		}
	
		return convertView;
	}
	class ViewExchangeHolder{
		TextView title;
		TextView time;//兑换时间
		ImageView img;
		TextView order_state;//订单状态
	}
}
