/*
 * Lists ringtone entries as rows with title, size in kilobytes and image, and marks the row whose
 * index is stored under "UseClockPosition" in shared preferences. The use and listen buttons only
 * post a Message carrying the row index and an action string to the handler passed in. Row views
 * are cached in a ViewAppHolder kept as the view tag.
 */
package com.meltezo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltezo.bean.ClockData;
import com.meltezo.util.BaseUtils;
import com.meltezo.util.ClockFileUtils;
import com.soldetec.xiaohua.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClockAdapter extends BaseAdapter {
	Context context;
	LayoutInflater la;
	ViewAppHolder holder;
	ClockData clockData;
	private List<ClockData> list = new ArrayList<ClockData>();
	ListView mListView;
	Handler handler;
	private View view;
	ClockFileUtils fileUtils;

	public ClockAdapter(List<ClockData> list, ListView mListView, Handler handler, Context context) {
		this.list = list;
		this.context = context;
		this.handler = handler;
		this.mListView = mListView;
		fileUtils = new ClockFileUtils(context);

		// Reads the index of the ringtone in use; with no stored value it stays -1, which matches
		// no row, so no marker shows.
		String currentPosition = BaseUtils.getSharedPreferences("UseClockPosition",context);
		Log.d("lxf", "currentPosition= "+currentPosition);
		if(currentPosition!=null){
			currentUseClockPosition =Integer.parseInt(currentPosition);
		}

	}

	int currentUseClockPosition=-1;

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

		if (convertView == null) {
			la = LayoutInflater.from(context);
			convertView = la.inflate(R.layout.clock_item2, null);
			view = convertView;
			holder = new ViewAppHolder();
			holder.clock_title = (TextView) convertView.findViewById(R.id.clock_title);
			holder.clock_text = (TextView) convertView.findViewById(R.id.clock_text);
			holder.clock_use = (Button) convertView.findViewById(R.id.clock_use);
			holder.clock_ting = (Button) convertView.findViewById(R.id.clock_ting);
			holder.clock_imageView = (ImageView) convertView.findViewById(R.id.clock_imageView);
			holder.img_current_use_clock = (ImageView) convertView.findViewById(R.id.img_current_use_clock);
			convertView.setTag(holder);
			view.setTag(holder);


		} else {
			holder = (ViewAppHolder) convertView.getTag();
		}
		holder.img_current_use_clock.setTag(position);
		clockData = list.get(position);
		holder.clock_title.setText(clockData.getMp3_title());

		/**
		 * 设置文件大小，单位为kb
		 */
		float size = Float.parseFloat(clockData.getMp3_size());
		// Converts bytes to kilobytes rounded to two decimals: 1500 bytes gives 1500/1024 =
		// 1.4648, times 100 rounds to 146, shown as "1.46 kb".
		float kb = Math.round(size / 1024 * 100) / 100.0F;
		holder.clock_text.setText(String.valueOf(kb) + " kb");
		

		// Re-read on every bind so the marker follows the stored value after notifyDataSetChanged
		// without rebuilding the adapter.
		String currentPosition = BaseUtils.getSharedPreferences("UseClockPosition",context);
		Log.d("lxf", "currentPosition= "+currentPosition);
		if(currentPosition!=null){
			currentUseClockPosition =Integer.parseInt(currentPosition);
		}
		
		
		if(position==currentUseClockPosition){
			holder.img_current_use_clock.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the marker's space, so every row has the same
			// layout.
			holder.img_current_use_clock.setVisibility(View.INVISIBLE);
		}
		ImageLoader.getInstance().displayImage(clockData.getImg_url(),holder.clock_imageView);
		// Listeners are set on every bind so a recycled row reports its current position, not the
		// one it was first made for.
		holder.clock_use.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				Log.d("lxf", "position= "+position);
				
				Message msg = new Message();
				// The handler receives the row index in what and the action, "use" here or
				// "audition" below, in obj.
				msg.what = position;
				msg.obj = "use";
				handler.sendMessage(msg);
			}
		});

		holder.clock_ting.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.what = position;
				msg.obj = "audition";
				handler.sendMessage(msg);
			}

		});

		return convertView;
	}

	class ViewAppHolder {
		TextView clock_title;
		TextView clock_text;
		Button clock_use;
		Button clock_ting;
		ImageView clock_imageView;
		ImageView img_current_use_clock;
	}
}
