/*
 * Binds ExchangeInfo offers to rows showing title, subtitle, discounted price, struck-through
 * original price and image, with child views cached in a holder on the view tag. The first time
 * any row is bound, the adapter posts a single message to the handler passed in.
 */
package com.meltezo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class ExchangeVirGoodsAdapter extends BaseAdapter {

	Context context;
	LayoutInflater la;
	private List<ExchangeInfo> list = new ArrayList<ExchangeInfo>();
	/**
	 * Set once the handler has been told; nothing clears it, so an adapter instance sends at most
	 * one message.
	 */
	boolean isSendMessage=false;

	Handler mHandler;

	public ExchangeVirGoodsAdapter(Context context,Handler mHandler,List<ExchangeInfo> list){
		this.list = list;
		this.context = context;
		this.mHandler=mHandler;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its views looked up once; a recycled row gets its holder back
		// from the tag.
		ViewExchangeHolder holder = null;
		if (convertView == null) {
			la = LayoutInflater.from(context);
			convertView = la.inflate(R.layout.item_exchange_listview, null);
			holder = new ViewExchangeHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.discount_money = (TextView) convertView.findViewById(R.id.discount_money);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewExchangeHolder) convertView.getTag();
		}

		ExchangeInfo exchangeInfo = list.get(position);
		holder.title.setText(exchangeInfo.getMaintitle());
		holder.content.setText(exchangeInfo.getSubtitle());
		// The discounted price is shown with a ￥ prefix, next to the original price from getCost.
		holder.discount_money.setText("￥"+String.valueOf(exchangeInfo.getDiscout()));//优惠价

		// Applied on every bind, so recycled rows keep the strike-through as well.
		holder.money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
		holder.money.setText(exchangeInfo.getCost());//原价
		// The image is requested only when the offer has a URL, using the shared display options
		// from ExitApplication.
		if(exchangeInfo.getImg()!= null){
			ImageLoader.getInstance().displayImage(exchangeInfo.getImg(),holder.img ,
					ExitApplication.getOption());
		}

		Log.d("lxf", "兑换listadapter position= "+position);
		/**
		 * 首次显示列表项时向Handler发送一次消息
		 */
		if(!isSendMessage){
			isSendMessage = true;
			Message msg = new Message();
			msg.what = 0x110;
			mHandler.sendMessage(msg);
			Log.d("lxf", "sendMessage= ");
		}

		return convertView;
	}

	class ViewExchangeHolder{
		TextView title;
		TextView content;
		TextView discount_money;//优惠价
		TextView money;//原价
		ImageView img;
	}

}
