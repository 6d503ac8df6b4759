/*
 * Shows a dialog with an hour wheel (0 to 23) and a minute wheel (0 to 59) for editing one of two
 * alarm slots, chosen by the "layout" intent extra. onCreate builds the dialog and wheels.
 * prepareData then loads the stored values from shared preferences into static fields, fills each
 * wheel's WheelTextAdapter and selects the stored hour and minute. When a fling ends, the listener
 * copies the chosen value into mCurHour or mCurMinute and the slot's static field, and keeps the
 * formatted time. OK writes all four slot values plus the formatted time under the slot's key;
 * cancel and back close without writing to shared preferences.
 */
package com.meltezo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.meltezo.fragment.WeatherFragment;
import com.meltezo.util.BaseUtils;
import com.meltezo.wheel.TosGallery;
import com.meltezo.wheel.WheelView;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import net.duohuo.dhroid.activity.BaseActivity;

public class WheelClockActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Holds one wheel row: its position, the number shown and whether it is the stored pick; a
	 * selected row is colored blue, every other row keeps the default black.
	 */
	protected class TextInfo
	{
		public TextInfo(int index, int text, boolean isSelected)
		{
			mIndex = index;
			mText = text;
			mIsSelected = isSelected;
			if(mIsSelected)
			{
				mColor = Color.BLUE;
			}
		}

		public int mIndex;
		public int mText;
		public boolean mIsSelected = false;
		public int mColor = Color.BLACK;
	}


	/**
	 * Feeds a wheel one TextView per TextInfo; the list comes in through setWeight, and rows are
	 * sized by mWidth and mHeight, which default to full width and 30 dip.
	 */
	protected class WheelTextAdapter extends BaseAdapter
	{
		public WheelTextAdapter(Context context)
		{
			mContext = context;
			// Converts the 30 dip default to pixels once here; setItemSize later stores its height
			// as given, with no conversion.
			mHeight = BaseUtils.dip2px(mContext, mHeight);
		}

		public void setWeight(ArrayList<TextInfo> aWeight)
		{
			mWeight = aWeight;
			// Notifying makes the wheel re-read getCount, which stays 0 while no list is set.
			notifyDataSetChanged();
		}

		public void setItemSize(int width, int height)
		{
			mWidth = width;
			mHeight = height;
		}

		@Override
		public int getCount()
		{
			return mWeight != null ? mWeight.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView v = null;
			// A new view gets its layout, centering and 20 dip text size only once; a recycled
			// view keeps those, and only its text and color are rebound below.
			if (convertView == null)
			{
				convertView = new TextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth,
						mHeight));
				v = (TextView) convertView;
				v.setGravity(Gravity.CENTER);
				v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				v.setTextColor(Color.BLACK);
			}
			if (v == null)
			{
				v = (TextView) convertView;
			}
			TextInfo info = mWeight.get(position);
			// Pads single digits to two places, so 5 shows as "05" while 12 stays "12".
			if (info.mText < 10)
			{
				v.setText("0" + String.valueOf(info.mText));
			}
			else
			{
				v.setText(String.valueOf(info.mText));
			}
			// Set on every bind because a recycled view may still carry the blue of a previously
			// selected row.
			v.setTextColor(info.mColor);
			return convertView;
		}

		ArrayList<TextInfo> mWeight = null;
		int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		int mHeight = 30;
		Context mContext = null;
	}

	TextView mSelSetTxt = null;
	WheelView mHourWheel = null;
	WheelView mMinutewheel= null;
	int mCurMinute = 0;
	int mCurHour = 0;
	ArrayList<TextInfo> mHours = new ArrayList<TextInfo>();
	ArrayList<TextInfo> mMinutes = new ArrayList<TextInfo>();


	private Dialog selectorDialog;

	/**
	 * The "layout" extra; "Alarm_time_layout1" and "Alarm_time_layout2" each have their own static
	 * hour and minute fields below.
	 */
	private String layout;

	/**
	 * These four statics are shared by every instance of the activity; Read refreshes them from
	 * shared preferences and the fling handlers overwrite the current slot's pair.
	 */
	public static int layout1_lastMinuteItem;

	public static int layout2_lastMinuteItem;

	public static int layout1_lastHourItem;

	public static int layout2_lastHourItem;

	private Button btn_ok;

	private Button btn_cencel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		// initView must run before prepareData, which selects rows on the wheels and hands lists
		// to their adapters.
		initView();
		Intent intent = getIntent();
		// Must be set before prepareData, since building the lists and later formatting and saving
		// all branch on this value.
		layout = intent.getStringExtra("layout");
		Log.i("lxf", "from ==="+layout);
		
		prepareData();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		//获取整体布局
		View view = LayoutInflater.from(this).inflate(R.layout.wheel_clock, null);
		//设置dialog样式
		selectorDialog = new Dialog(this,R.style.Dialog);
		//将布局显示
		selectorDialog.setContentView(view);
		selectorDialog.show();
		selectorDialog.setCanceledOnTouchOutside(true);

		WindowManager m=getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = selectorDialog.getWindow().getAttributes();  //获取对话框当前的参数值
		// Stretches the dialog to the full screen width.
		p.width = (int) (d.getWidth() * 1);    //宽度设置为屏幕的1
		selectorDialog.getWindow().setAttributes(p);     //设置生效

		mHourWheel = (WheelView)view.findViewById(R.id.wheel_month);
		mMinutewheel = (WheelView)view.findViewById(R.id.wheel_year);
		mHourWheel.setOnEndFlingListener(mListener);
		mHourWheel.setSoundEffectsEnabled(true);
		mMinutewheel.setOnEndFlingListener(mListener);
		mMinutewheel.setSoundEffectsEnabled(true);


		// Each wheel gets its own adapter, created empty; prepareData supplies the rows.
		mHourWheel.setAdapter(new WheelTextAdapter(this));
		mMinutewheel.setAdapter(new WheelTextAdapter(this));

		btn_ok = (Button)view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_cencel = (Button) view.findViewById(R.id.btn_cencel);
		btn_cencel.setOnClickListener(this);

	}



	/**
	 * 设置日期格式
	 */
	String onEndFlingDate;
	/**
	 * Builds the "H:MM" text for the slot being edited, with the hour unpadded and the minute
	 * padded, e.g. hour 7 and minute 5 give "7:05"; for any other layout value it uses mCurHour
	 * and mCurMinute.
	 */
	private String formatDate() {

		if(layout.equals("Alarm_time_layout1")){
			return String.format("%d:%02d", layout1_lastHourItem,layout1_lastMinuteItem);

		}else if(layout.equals("Alarm_time_layout2")){
			return String.format("%d:%02d", layout2_lastHourItem,layout2_lastMinuteItem);

		}else{
			return String.format("%d:%02d", mCurHour,mCurMinute);

		}
	}

	/**
	 * 监听选择时间
	 */
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener()
	{
		@Override
		public String onEndFling(TosGallery v) {
			
			TextInfo info = null;
			// Because the lists are built with index equal to value, the selected position is
			// itself the hour or minute, e.g. position 8 on the hour wheel is hour 8.
			int pos = v.getSelectedItemPosition();
			Log.d("lxf", "pos== "+pos);
			if (v == mHourWheel)
			{
				info = mHours.get(pos);
				setHour(info.mText);
			}
			else if (v == mMinutewheel)
			{
				info = mMinutes.get(pos);
				setMinutes(info.mIndex);
			}
			// The formatted time is kept in onEndFlingDate for the OK button; this is the only
			// place it is assigned.
			return onEndFlingDate = formatDate();


		}
	};

	/**
	 * 设置小时
	 * @param hour
	 */
	private void setHour(int hour)
	{
		// mCurHour is loaded from the stored slot values in prepareData.
		if (hour != mCurHour)
		{

			// The slot's static changes only together with mCurHour, and only for the two known
			// layout values.
			mCurHour = hour;

			if(layout.equals("Alarm_time_layout1")){
				layout1_lastHourItem = hour;
			}else if(layout.equals("Alarm_time_layout2")){
				layout2_lastHourItem = hour;
			}

		}
	}

	/**
	 * 设置分钟
	 * @param minutes
	 */
	private void setMinutes(int minutes)
	{
		// Same rule as setHour: an unchanged minute leaves every field as it was.
		if (minutes != mCurMinute)
		{
			mCurMinute = minutes;

			if(layout.equals("Alarm_time_layout1")){
				layout1_lastMinuteItem = minutes;
			}else if(layout.equals("Alarm_time_layout2")){
				layout2_lastMinuteItem= minutes;
			}

		}
	}


	private void prepareData()
	{
		// Read comes first so the loops below mark and select the stored values instead of
		// whatever the statics held before.
		Read();
		int start = 0;
		int end = 24;
		int min_start=0;
		int min_end = 60;

		Log.i("lxf", "1最后选择小时："+layout1_lastHourItem);
		Log.i("lxf", "1最后选择分钟："+layout1_lastMinuteItem);

		Log.i("lxf", "2最后选择小时："+layout2_lastHourItem);
		Log.i("lxf", "2最后选择分钟："+layout2_lastMinuteItem);


		// Hours 0 to 23 and minutes 0 to 59 become rows whose index and text are the same number,
		// with the stored value flagged as selected; for a layout value matching neither slot both
		// lists stay empty.
		if(layout.equals("Alarm_time_layout1")){ 
			TextInfo info = null;
			for (int i=start; i<end; i++)
			{
				if(i == layout1_lastHourItem){
					info = new TextInfo(i,i,true);
				}else{
					info = new TextInfo(i,i,false);
				}
				mHours.add(info);
			}
			TextInfo min_info = null;
			for (int i=min_start; i<min_end; i++)
			{
				if(i == layout1_lastMinuteItem){
					min_info = new TextInfo(i,i,true);

				}else{
					min_info = new TextInfo(i,i,false);

				}
				mMinutes.add(min_info);

			}

			// The stored values can be passed straight to setSelection because each row's position
			// equals its value.
			mHourWheel.setSelection(layout1_lastHourItem);
			mMinutewheel.setSelection(layout1_lastMinuteItem);
			mCurHour = layout1_lastHourItem;
			mCurMinute = layout1_lastMinuteItem;

		}else if(layout.equals("Alarm_time_layout2")){

			TextInfo info = null;
			for (int i=start; i<end; i++)
			{
				if(i == layout2_lastHourItem){
					info = new TextInfo(i,i,true);
				}else{
					info = new TextInfo(i,i,false);
				}
				mHours.add(info);
			}
			TextInfo min_info = null;
			for (int i=min_start; i<min_end; i++)
			{
				if(i == layout2_lastMinuteItem){
					min_info = new TextInfo(i,i,true);

				}else{
					min_info = new TextInfo(i,i,false);

				}
				mMinutes.add(min_info);

			}

			mHourWheel.setSelection(layout2_lastHourItem);
			mMinutewheel.setSelection(layout2_lastMinuteItem);
			mCurHour = layout2_lastHourItem;
			mCurMinute = layout2_lastMinuteItem;

		}




		((WheelTextAdapter)mHourWheel.getAdapter()).setWeight(mHours);
		((WheelTextAdapter)mMinutewheel.getAdapter()).setWeight(mMinutes);

	}
	/**
	 * Writes all four slot values as strings, whichever slot was edited, so the other slot is
	 * rewritten with what Read loaded.
	 */
	public void Save(){
		BaseUtils.setSharedPreferences("layout1_lastHourItem", String.valueOf(layout1_lastHourItem), WheelClockActivity.this);
		BaseUtils.setSharedPreferences("layout1_lastMinuteItem", String.valueOf(layout1_lastMinuteItem), WheelClockActivity.this);
		BaseUtils.setSharedPreferences("layout2_lastHourItem", String.valueOf(layout2_lastHourItem), WheelClockActivity.this);
		BaseUtils.setSharedPreferences("layout2_lastMinuteItem", String.valueOf(layout2_lastMinuteItem), WheelClockActivity.this);


	}
	/**
	 * Each key is parsed only when present; a missing key leaves the static at its current value,
	 * which is 0 before anything is stored.
	 */
	public void Read(){
		if(BaseUtils.getSharedPreferences("layout1_lastHourItem", this) != null){
			layout1_lastHourItem = Integer.parseInt(BaseUtils.getSharedPreferences("layout1_lastHourItem", this));
		}
		if(BaseUtils.getSharedPreferences("layout1_lastMinuteItem", this) != null){
			layout1_lastMinuteItem = Integer.parseInt(BaseUtils.getSharedPreferences("layout1_lastMinuteItem", this));
		}
		if(BaseUtils.getSharedPreferences("layout2_lastHourItem", this) != null){
			layout2_lastHourItem = Integer.parseInt(BaseUtils.getSharedPreferences("layout2_lastHourItem", this));
		}
		if(BaseUtils.getSharedPreferences("layout2_lastMinuteItem", this) != null){
			layout2_lastMinuteItem = Integer.parseInt(BaseUtils.getSharedPreferences("layout2_lastMinuteItem", this));
		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isHandled = false;

		// Back closes the activity and reports the key as handled so the base class does not
		// process it too.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			finish();
			isHandled = true;
		}else {
			isHandled =  super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog window does not outlive the activity that owns it.
		selectorDialog.dismiss();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cencel:
			finish();
			break;
		case R.id.btn_ok:

			Intent intent = new Intent(WheelClockActivity.this, WeatherFragment.class);
			Log.e("lxf", "onEndFlingDate---- "+onEndFlingDate);
			// Save runs before the time is stored, so the slot's hour and minute are written even
			// when onEndFlingDate is null.
			Save();
			if(layout.equals("Alarm_time_layout1")){
				// With no fling in this activity, the slot's saved alarm time is left as it was.
				if(onEndFlingDate!=null){
					saveClockTime("Alarm_time1",onEndFlingDate);
				}

			}else if(layout.equals("Alarm_time_layout2")){
				if(onEndFlingDate!=null){
					saveClockTime("Alarm_time2",onEndFlingDate);
				}

			}
			finish();

			break;
		default:
			break;
		}
	}
	/**
	 * 保存闹钟时间
	 * @param timeNum
	 * @param time
	 */
	private void saveClockTime(String timeNum, String time) {

		// Stores the formatted time as a string under "Alarm_time1" or "Alarm_time2".
		BaseUtils.setSharedPreferences(timeNum, time, this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are paired so the analytics agent records this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
