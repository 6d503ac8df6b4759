/*
 * Shows the seven weekdays from Monday to Sunday as rows, each with a check box whose state comes
 * from the matching entry of a boolean array.
 */
package com.meltezo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltezo.util.ClockFileUtils;
import com.soldetec.xiaohua.R;

public class CustomClockDateAdapter extends BaseAdapter {
	Context context;
	LayoutInflater la;
	ViewAppHolder holder;
	Handler handler;
	private View view;
	ClockFileUtils fileUtils;

	private boolean[] CLOCK_DATE_SET;

	public CustomClockDateAdapter(boolean[] CLOCK_DATE_SET, Context context) {
		// The array is kept by reference and needs at least seven entries, index 0 being Monday;
		// changes to it show after notifyDataSetChanged.
		this.CLOCK_DATE_SET = CLOCK_DATE_SET;
		this.context = context;
	}


	int currentUseClockPosition=-1;

	private String customNames[] ={"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

	@Override
	public int getCount() {
		// The row count comes from the fixed weekday names, not from the array length.
		return customNames.length;
	}

	@Override
	public Object getItem(int position) {
		return customNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			la = LayoutInflater.from(context);
			convertView = la.inflate(R.layout.item_clock_custom_listview, null);
			view = convertView;
			holder = new ViewAppHolder();
			holder.rl_custom = (RelativeLayout) convertView.findViewById(R.id.rl_custom);
			holder.tv_custom = (TextView) convertView.findViewById(R.id.tv_custom);
			holder.cbx_custom = (CheckBox) convertView.findViewById(R.id.cbx_custom);
			convertView.setTag(holder);
			view.setTag(holder);


		} else {
			holder = (ViewAppHolder) convertView.getTag();
		}

		// The checked state is set on every bind, so a recycled row never keeps another day's
		// tick.
		holder.cbx_custom.setChecked(CLOCK_DATE_SET[position]);
		holder.tv_custom.setText(customNames[position]);
		return convertView;
	}

	class ViewAppHolder {
		RelativeLayout rl_custom;
		TextView tv_custom;
		CheckBox cbx_custom;
	}
}
