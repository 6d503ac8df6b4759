/*
 * Binds a list of AppInfo entries to rows that show each entry's name and icon. getView inflates
 * item_sys_app only when no recycled view is passed and keeps a holder in the view's tag, so
 * recycled rows skip the findViewById lookups.
 */
package com.meltezo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.bean.AppInfo;
import com.soldetec.xiaohua.R;

import java.util.ArrayList;
import java.util.List;

public class ShortcutAppAdapter extends BaseAdapter {
	/**
	 * The empty list is replaced by the constructor's argument, which is kept as given and read on
	 * every call.
	 */
	private List<AppInfo> list = new ArrayList<AppInfo>();
	LayoutInflater la;	
	Context context;
	Handler handler;
	public ShortcutAppAdapter(List<AppInfo> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
		// The position doubles as the id, so ids do not follow an entry if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		ViewAppHolder viewAppholder = null;
		if (convertView == null) {			
			la = LayoutInflater.from(context);
			// Inflating with a null parent ignores the layout root's layout parameters.
			convertView = la.inflate(R.layout.item_sys_app, null);			
			viewAppholder = new ViewAppHolder();				
			viewAppholder.appName = (TextView) convertView
					.findViewById(R.id.app_name);
			viewAppholder.appImgage = (ImageView) convertView
					.findViewById(R.id.app_icon);
			convertView.setTag(viewAppholder);
		} else {
			viewAppholder = (ViewAppHolder) convertView.getTag();
		}
		AppInfo bean = list.get(position);
		viewAppholder.appName.setText(bean.appname);
		// The icon is set as the view's background, not as its image content.
		viewAppholder.appImgage.setBackgroundDrawable(bean.appicon);
		return convertView;
	}
	
	class ViewAppHolder{		
		TextView appName;
		ImageView appImgage;
	}
}
