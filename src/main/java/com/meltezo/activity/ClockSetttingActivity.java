/*
 * Runs the screen that edits one of two alarms, chosen by the "layout" extra, which is
 * "Alarm_time_layout1" or "Alarm_time_layout2". Hour and minute wheels pick the time, a bottom
 * popup picks the repeat rule, and a second popup ticks single weekdays. Values are kept in shared
 * preferences through BaseUtils, with keys per alarm. Weekday ticks go into "temp" keys until OK
 * on the main screen runs Save, which stores everything, returns result 101 or 102 with the time
 * extras, and finishes. Cancel and Back clear the temp keys and finish without saving.
 */
package com.meltezo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.meltezo.adapter.CustomClockDateAdapter;
import com.meltezo.util.BaseUtils;
import com.meltezo.wheel.TosGallery;
import com.meltezo.wheel.WheelView;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * Handles clicks on buttons and rows itself: onClick serves the main screen buttons and rows, and
 * onItemClick serves both popup lists, told apart by view id.
 */
public class ClockSetttingActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	
	public static String[] clock_weeks = { "Mon_1", "Tue_1", "Wed_1", "Thurs_1",
		"Fri_1", "Sat_1", "Sun_1",
		"Mon_2", "Tue_2", "Wed_2", "Thurs_2", "Fri_2", "Sat_2", "Sun_2",};
	
	@InjectView(id = R.id.tv_RingName)
	TextView tv_RingName;
	@InjectView(id = R.id.tv_clockDate)
	TextView tv_clockDate;
	
	/**
	 * btn_cencel also stands for Back, since onKeyDown passes it to onClick.
	 */
	Button btn_ok, btn_cencel;
	RelativeLayout rl_repeat, rl_ring, rl_vibration;
	CheckBox cbx_open_clock;
	
	ArrayList<TextInfo> mHours = new ArrayList<TextInfo>();
	ArrayList<TextInfo> mMinutes = new ArrayList<TextInfo>();
	/**
	 * Never assigned in the shown code.
	 */
	TextView mSelSetTxt = null;
	WheelView mHourWheel = null;
	WheelView mMinutewheel = null;
	/**
	 * Hour and minute now on the wheels for the active alarm; prepareData starts them at the saved
	 * values.
	 */
	int mCurMinute = 0;
	int mCurHour = 0;
	
	/**
	 * Saved times of both alarms, filled by Read and all four written back by Save, so the alarm
	 * not being edited is rewritten with the values it was loaded with.
	 */
	public int layout1_lastMinuteItem;
	public int layout1_lastHourItem;
	public int layout2_lastMinuteItem;
	public int layout2_lastHourItem;
	
	/**
	 * Which alarm is edited, read from the intent in onCreate; every key and branch depends on it.
	 */
	private String layout;
	/**
	 * Last "HH:MM" built by a wheel fling; stays null until a wheel is flung.
	 */
	String onEndFlingDate;
	
	PopupWindow repeat_PopupWindow;
	PopupWindow custom_PopupWindow;
	View parentView;
	ListView clock_repeat_listView;
	
	ListView clock_custom_listView;
	Button btn_custom_cencel;
	Button btn_custom_ok;
	RelativeLayout rl_custom;
	CheckBox cbx_custom;
	
	/**
	 * Not read anywhere in the shown code.
	 */
	private int images[] = {R.drawable.check_box_bg,};
	/**
	 * Three entries, so getAdapter gives it the repeat row layout; the order matches the row
	 * positions in onItemClick.
	 */
	private String repeatNames[] = {"每天", "周一至周五", "自定义",};
	/**
	 * Seven entries, Monday to Sunday, used as labels when saveCustomDate builds the custom text.
	 */
	private String customSelect[] = {"周一", "周二", "周三", "周四", "周五", "周六", "周日",};
	
	private CustomClockDateAdapter customClockDateAdapter;
	private StringBuilder customBuilder = new StringBuilder("");
	/**
	 * Monday-to-Sunday ticks loaded by readCustomDate and handed to the custom list adapter.
	 */
	private boolean CLOCK_DATE_SET[] = new boolean[7];
	private boolean TEMP_CLOCK_DATE_SET[] = new boolean[7];
	
	/**
	 * Repeat label shown and saved on OK; a preset name, or the joined weekday names from
	 * saveCustomDate.
	 */
	String strClockDate = "每天";
	private Dialog selectorDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_setting);
		PushAgent.getInstance(this).onAppStart();
		// Views must exist before prepareData selects wheel items, and layout must be read before
		// prepareData branches on it.
		initView();
		
		layout = getIntent().getStringExtra("layout");
		Log.i("lxf", "from ===" + layout);
		
		prepareData();
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shows the stored repeat label and switch each time the screen returns, replacing any
		// unsaved preset chosen before.
		showClockState();
		showClockSwitch();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cencel = (Button) findViewById(R.id.btn_cencel);
		rl_repeat = (RelativeLayout) findViewById(R.id.rl_repeat);
		rl_ring = (RelativeLayout) findViewById(R.id.rl_ring);
		rl_vibration = (RelativeLayout) findViewById(R.id.rl_vibration);
		btn_ok.setOnClickListener(this);
		btn_cencel.setOnClickListener(this);
		rl_repeat.setOnClickListener(this);
		rl_ring.setOnClickListener(this);
		rl_vibration.setOnClickListener(this);
		
		mHourWheel = (WheelView) findViewById(R.id.wheel_hour);
		mMinutewheel = (WheelView) findViewById(R.id.wheel_minute);
		mHourWheel.setOnEndFlingListener(mListener);
		mHourWheel.setSoundEffectsEnabled(true);
		mMinutewheel.setOnEndFlingListener(mListener);
		mMinutewheel.setSoundEffectsEnabled(true);
		mHourWheel.setAdapter(new WheelTextAdapter(this));
		mMinutewheel.setAdapter(new WheelTextAdapter(this));
		
		cbx_open_clock = (CheckBox) findViewById(R.id.cbx_open_clock);
		
		View contentView = getLayoutInflater().inflate(R.layout.popu_clock_repeat, null);
		// Full width, as tall as its content.
		repeat_PopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		

		repeat_PopupWindow.setFocusable(true);
		// The non-null background lets a focusable PopupWindow close on an outside touch or Back,
		// which then runs the dismiss listener.
		repeat_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
		repeat_PopupWindow.setAnimationStyle(R.style.clock_animation);
		// Undoes the dimming from backgroundAlpha when the popup closes, however it closes.
		repeat_PopupWindow.setOnDismissListener(new poponDismissListener());
		
		// Anchor view both popups are shown against at the bottom.
		parentView = findViewById(R.id.main);
		clock_repeat_listView = (ListView) contentView.findViewById(R.id.clock_repeat_listView);
		clock_repeat_listView.setAdapter(getAdapter(repeatNames));
		clock_repeat_listView.setOnItemClickListener(this);
		
		View customView = getLayoutInflater().inflate(R.layout.popu_clock_custom, null);
		
		// 创建自定义 pop
		custom_PopupWindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		
		// 设置获得焦点 以相应键盘事件
		custom_PopupWindow.setFocusable(true);
		custom_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
		custom_PopupWindow.setAnimationStyle(R.style.clock_animation);
		custom_PopupWindow.setOnDismissListener(new poponDismissListener());
		
		clock_custom_listView = (ListView) customView.findViewById(R.id.clock_custom_listView);
		clock_custom_listView.setOnItemClickListener(this);
		btn_custom_cencel = (Button) customView.findViewById(R.id.btn_custom_cencel);
		btn_custom_cencel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.d("lxf", "取消自定义设置");
				custom_PopupWindow.dismiss();
			}
		});
		btn_custom_ok = (Button) customView.findViewById(R.id.btn_custom_ok);
		btn_custom_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.d("lxf", "确定自定义设置");
				custom_PopupWindow.dismiss();
				// Runs after dismiss; the list rows are still attached, so getChildAt finds them.
				saveCustomDate();
			}
		});
	}
	
	private String formatDate() {
		// Example: layout1 with hour 7 and minute 5 gives "07:05". For any other layout value the
		// current wheel fields are used.
		return layout.equals("Alarm_time_layout1") ? String.format("%02d:%02d", layout1_lastHourItem, layout1_lastMinuteItem) : layout.equals("Alarm_time_layout2") ? String
			.format("%02d:%02d", layout2_lastHourItem, layout2_lastMinuteItem) : String.format("%02d:%02d", mCurHour, mCurMinute);
	}
	
	/**
	 * Updates the per-alarm field only on change; prepareData already copied the saved hour into
	 * mCurHour, so an equal hour means the field already holds it.
	 */
	private void setHour(int hour) {
		if (hour != mCurHour) {
			mCurHour = hour;
			
			if (layout.equals("Alarm_time_layout1")) {
				layout1_lastHourItem = hour;
			} else if (layout.equals("Alarm_time_layout2")) {
				layout2_lastHourItem = hour;
			}
		}
	}
	
	private void setMinutes(int minutes) {
		if (minutes != mCurMinute) {
			mCurMinute = minutes;
			
			if (layout.equals("Alarm_time_layout1")) {
				layout1_lastMinuteItem = minutes;
			} else if (layout.equals("Alarm_time_layout2")) {
				layout2_lastMinuteItem = minutes;
			}
		}
	}
	
	/**
	 * Read must run first, because the lists mark and the wheels select the saved values. Each
	 * list index equals its value (hours 0 to 23, minutes 0 to 59), so setSelection(saved value)
	 * lands on that value. For any other layout value both lists stay empty and the wheels show
	 * nothing.
	 */
	private void prepareData() {
		
		Read();
		int startHour = 0;
		int endHour = 24;
		int startMinute = 0;
		int endMinute = 60;
		
		Log.i("lxf", "1最后选择小时：" + layout1_lastHourItem);
		Log.i("lxf", "1最后选择分钟：" + layout1_lastMinuteItem);
		Log.i("lxf", "2最后选择小时：" + layout2_lastHourItem);
		Log.i("lxf", "2最后选择分钟：" + layout2_lastMinuteItem);
		
		if (layout.equals("Alarm_time_layout1")) {
			
			for (int i = startHour; i < endHour; i++) {
				mHours.add(new TextInfo(i, i, i == layout1_lastHourItem));
			}
			for (int i = startMinute; i < endMinute; i++) {
				mMinutes.add(new TextInfo(i, i, i == layout1_lastMinuteItem));
			}
			mHourWheel.setSelection(layout1_lastHourItem);
			mMinutewheel.setSelection(layout1_lastMinuteItem);
			mCurHour = layout1_lastHourItem;
			mCurMinute = layout1_lastMinuteItem;
		} else if (layout.equals("Alarm_time_layout2")) {
			
			for (int i = startHour; i < endHour; i++) {
				mHours.add(new TextInfo(i, i, i == layout2_lastHourItem));
			}
			for (int i = startMinute; i < endMinute; i++) {
				mMinutes.add(new TextInfo(i, i, i == layout2_lastMinuteItem));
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
	 * Writes the times, the repeat rule and the alarm switch; onClick reads the clockDate key back
	 * right after.
	 */
	public void Save() {
		BaseUtils.setSharedPreferences("layout1_lastHourItem", String.valueOf(layout1_lastHourItem), this);
		BaseUtils.setSharedPreferences("layout1_lastMinuteItem", String.valueOf(layout1_lastMinuteItem), this);
		BaseUtils.setSharedPreferences("layout2_lastHourItem", String.valueOf(layout2_lastHourItem), this);
		BaseUtils.setSharedPreferences("layout2_lastMinuteItem", String.valueOf(layout2_lastMinuteItem), this);
		
		if (null != strClockDate) {
			// Keys are prefixed by layout, so each alarm keeps its own data. cbx_custom1..7 follow
			// customSelect, Monday to Sunday. "每天" sets all seven to true. "周一至周五" sets 1..5 to
			// true and 6 and 7 to false.
			BaseUtils.setSharedPreferences(layout + " clockDate", strClockDate, this);
			// A custom label matches neither preset, so the day keys are left for the temp copy
			// below.
			if (strClockDate.equals("每天")) {
				for (int i = 0; i < 7; i++) {
					BaseUtils.setSharedPreferences(layout + " cbx_custom" + (i + 1), "true", this);
				}
			} else if (strClockDate.equals("周一至周五")) {
				for (int i = 0; i < 7; i++) {
					BaseUtils.setSharedPreferences(layout + " cbx_custom" + (i + 1), String.valueOf(i < 5), this);
				}
			}
		}
		
		// Temp keys exist only after OK was pressed in the custom popup, and the day-1 key marks
		// that. They are cleared, and copied into the permanent keys unless a preset was chosen
		// after them, so the last choice wins. Rows come from getChildAt, which only returns views
		// the list has already created; when the popup was not opened on this screen there are
		// none, and the temp keys are only cleared.
		String strTempIsChecked = BaseUtils.getSharedPreferences("temp " + layout + " cbx_custom1", this);
		if (null != strTempIsChecked) {
			for (int i = 0; i < 7; i++) {
				// 如果clock_custom_listView不显示到界面就没有item
				rl_custom = (RelativeLayout)clock_custom_listView.getChildAt(i);
				cbx_custom = rl_custom == null ? null : (CheckBox)rl_custom.findViewById(R.id.cbx_custom);
				BaseUtils.setSharedPreferences("temp " + layout + " cbx_custom" + (i + 1), null, this);
				if (cbx_custom != null && !"每天".equals(strClockDate) && !"周一至周五".equals(strClockDate)) {
					BaseUtils.setSharedPreferences(layout + " cbx_custom" + (i + 1), cbx_custom.isChecked() + "", this);
				}
			}
			Log.d("lxf", "清空临时数据= ");
		}
		
		if (layout.equals("Alarm_time_layout1")) {
			// Switch key per alarm; it is shown again by showClockSwitch on the next visit.
			saveClockSwitch("cbx_clock1_switch", String.valueOf(cbx_open_clock.isChecked()));
		} else if (layout.equals("Alarm_time_layout2")) {
			saveClockSwitch("cbx_clock2_switch", String.valueOf(cbx_open_clock.isChecked()));
		}
	}
	
	/**
	 * A missing key leaves the field at 0, so a new alarm starts at 00:00. A stored value that is
	 * not a decimal integer makes Integer.parseInt throw NumberFormatException.
	 */
	public void Read() {
		if (BaseUtils.getSharedPreferences("layout1_lastHourItem", this) != null) 
			layout1_lastHourItem = Integer.parseInt(BaseUtils.getSharedPreferences("layout1_lastHourItem", this));
		if (BaseUtils.getSharedPreferences("layout1_lastMinuteItem", this) != null) 
			layout1_lastMinuteItem = Integer.parseInt(BaseUtils.getSharedPreferences("layout1_lastMinuteItem", this));
		if (BaseUtils.getSharedPreferences("layout2_lastHourItem", this) != null) 
			layout2_lastHourItem = Integer.parseInt(BaseUtils.getSharedPreferences("layout2_lastHourItem", this));
		if (BaseUtils.getSharedPreferences("layout2_lastMinuteItem", this) != null) 
			layout2_lastMinuteItem = Integer.parseInt(BaseUtils.getSharedPreferences("layout2_lastMinuteItem", this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean isEnd = false;
		// Back does what Cancel does: finishes without Save and clears the temp keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(btn_cencel);
			return true;
		}
		
		if (!isEnd) {
			isEnd = super.onKeyDown(keyCode, event);
		}
		return isEnd;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cencel:
			// Temp keys hold custom ticks confirmed in the popup but not saved; clearing them
			// stops readCustomDate from showing a discarded choice next time.
			String strTempIsChecked = BaseUtils.getSharedPreferences("temp " + layout + " cbx_custom1", this);
			if (null != strTempIsChecked) {
				for (int i = 0; i < 7; i++) {
					rl_custom = (RelativeLayout)clock_custom_listView.getChildAt(i);
					cbx_custom = rl_custom == null ? null : (CheckBox)rl_custom.findViewById(R.id.cbx_custom);
					BaseUtils.setSharedPreferences("temp " + layout + " cbx_custom" + (i + 1), null, this);
				}
			}
			finish();
			break;
		
		case R.id.btn_ok:
			// Runs before the clockDate key is read, so the extra carries the label just saved.
			Save();
			
			Intent data = new Intent();
			String clockDate = BaseUtils.getSharedPreferences(layout + " clockDate", this);
			if (null == clockDate) {
				clockDate = "每天";
			}
			Log.e("lxf", "onEndFlingDate---- " + onEndFlingDate);
			
			if (layout.equals("Alarm_time_layout1")) {
				data.putExtra("hour", layout1_lastHourItem);
				data.putExtra("minute", layout1_lastMinuteItem);
				// Null when no wheel was flung; then the saved time is formatted instead.
				if (null == onEndFlingDate) {
					onEndFlingDate = formatDate();
				}
				data.putExtra("clock_time1", onEndFlingDate);
				data.putExtra("clock_date1", clockDate);
				// Result codes tell the two alarms apart: 101 here, 102 for the second.
				setResult(101, data);
				Log.e("lxf", "Alarm_time_layout1--------------");
				if (null != onEndFlingDate) {
					// Saved as an "HH:MM" string under a key per alarm.
					saveClockTime("Alarm_time1", onEndFlingDate);
				}
			} else if (layout.equals("Alarm_time_layout2")) {
				data.putExtra("hour", layout2_lastHourItem);
				data.putExtra("minute", layout2_lastMinuteItem);
				if (null == onEndFlingDate) {
					onEndFlingDate = formatDate();
				}
				data.putExtra("clock_time2", onEndFlingDate);
				data.putExtra("clock_date2", clockDate);
				setResult(102, data);
				Log.e("lxf", "Alarm_time_layout2--------------");
				saveClockTime("Alarm_time2", onEndFlingDate);
			}
			finish();
			break;
		
		case R.id.rl_repeat:
			// Shows the repeat popup at the bottom and dims the screen until it is dismissed.
			repeat_PopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			backgroundAlpha(0.5f);
			break;
		
		default:
			break;
		}
		
	}
	
	private void saveClockTime(String timeNum, String time) {
		BaseUtils.setSharedPreferences(timeNum, time, this);
	}
	
	/**
	 * Builds one-column rows keyed "name"; length 3 picks the repeat row layout and length 7 the
	 * custom row layout. Any other length returns null.
	 */
	private ListAdapter getAdapter(String[] strs) {
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		ListAdapter adapter = null;
		if (strs.length == 3) {
			for (int i = 0; i < strs.length; i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("name", strs[i]);
				data.add(item);
			}
			adapter = new SimpleAdapter(this, data, R.layout.item_clock_repeat_listview, new String[] {"name",}, new int[] {R.id.tv_repeat,});
		} else if (strs.length == 7) {
			for (int i = 0; i < strs.length; i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("name", strs[i]);
				data.add(item);
			}
			adapter = new SimpleAdapter(this, data, R.layout.item_clock_custom_listview, new String[] {"name",}, new int[] {R.id.tv_custom,});
		}
		return adapter;
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the activity window's alpha, so 0.5 dims the whole screen behind a popup and 1
		// restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * One instance is set on each popup; both only restore full opacity.
	 */
	class poponDismissListener implements OnDismissListener {
		
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("lxf", "parent.getId()= " + parent.getId());
		switch (parent.getId()) {
		case R.id.clock_custom_listView:
			// Takes the row view of the tapped day and then its checkbox, so the tick changes only
			// on screen until OK in the popup.
			rl_custom = (RelativeLayout)clock_custom_listView.getChildAt(position);
			cbx_custom = (CheckBox)rl_custom.findViewById(R.id.cbx_custom);
			
			switch (position) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// 切换点击那一天的勾选状态
				setCheckBoxChecked(cbx_custom);
				break;
			
			default:
				break;
			}
			
			break;
		
		case R.id.clock_repeat_listView:
			switch (position) {
			case 0:
				/*
				 * 每天设置
				 */
				Log.d("lxf", "每天= ");
				repeat_PopupWindow.dismiss();// 点击后隐藏pop
				// The preset is kept in memory only; Save stores it and its weekday flags when OK
				// is pressed.
				strClockDate = "每天";
				tv_clockDate.setText(strClockDate);
				break;
			
			case 1:
				/*
				 * 周一至周五
				 */
				Log.d("lxf", "周一至周五= ");
				repeat_PopupWindow.dismiss();// 点击后隐藏pop
				strClockDate = "周一至周五";
				tv_clockDate.setText(strClockDate);
				break;
			
			case 2:
				/*
				 * 自定义设置
				 */
				Log.d("lxf", "自定义= ");
				repeat_PopupWindow.dismiss();
				
				custom_PopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
				// Empties the text built last time, so saveCustomDate starts fresh.
				customBuilder.delete(0, customBuilder.length());
				// Must fill CLOCK_DATE_SET before the adapter is made from it. A new adapter is
				// set on each opening.
				readCustomDate();
				customClockDateAdapter = new CustomClockDateAdapter(CLOCK_DATE_SET, this);
				clock_custom_listView.setAdapter(customClockDateAdapter);
				break;
			
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Flips the tick: unchecked becomes checked, checked becomes unchecked.
	 */
	public void setCheckBoxChecked(CheckBox cbx) {
		boolean tempIsChecked = cbx.isChecked();
		if (tempIsChecked == false) {
			cbx.setChecked(true);
		} else {
			cbx.setChecked(false);
		}
	}
	
	/**
	 * Stores each row's tick in a temp key and builds the label from the ticked days. Example:
	 * Monday and Wednesday ticked give temp keys 1 and 3 "true", others "false", and the label
	 * "周一、周三". With no ticks the label is empty.
	 */
	public void saveCustomDate() {
		int childCount = clock_custom_listView.getAdapter().getCount();
		Log.d("lxf", "save childCount= " + childCount);
		for (int i = 0; i < childCount; i++) {
			rl_custom = (RelativeLayout)clock_custom_listView.getChildAt(i);
			cbx_custom = (CheckBox)rl_custom.findViewById(R.id.cbx_custom);
			BaseUtils.setSharedPreferences("temp " + layout + " cbx_custom" + (i + 1), cbx_custom.isChecked() + "", this);
			Log.d("lxf", "save tempIsChecked= " + cbx_custom.isChecked());
			if (cbx_custom.isChecked() == true) {
				customBuilder.append(customSelect[i] + "、");
			}
		}
		if (customBuilder.length() > 0) {
			// Drops the final "、" separator.
			customBuilder.delete(customBuilder.length() - 1, customBuilder.length());
		}
		tv_clockDate.setText(customBuilder.toString());
		strClockDate = customBuilder.toString();
	}
	
	/**
	 * Temp keys win when the day-1 temp key exists, so a confirmed but unsaved choice reappears;
	 * otherwise the saved keys are used. A missing key counts as ticked, so a new alarm shows all
	 * seven days ticked.
	 */
	public void readCustomDate() {
		String strTempIsChecked = BaseUtils.getSharedPreferences("temp " + layout + " cbx_custom1", this);
		if (null == strTempIsChecked) {
			for (int i = 0; i < 7; i++) {
				String strIsChecked = BaseUtils.getSharedPreferences(layout + " cbx_custom" + (i + 1), this);
				Log.d("lxf", "read IsChecked= " + strIsChecked);
				boolean isChecked;
				if (strIsChecked == null) {
					CLOCK_DATE_SET[i] = true;
				} else {
					isChecked = Boolean.parseBoolean(strIsChecked);
					CLOCK_DATE_SET[i] = isChecked;
				}
			}
		} else {
			for (int i = 0; i < 7; i++) {
				String strIsChecked = BaseUtils.getSharedPreferences("temp " + layout + " cbx_custom" + (i + 1), this);
				Log.d("lxf", "read tempIsChecked= " + strIsChecked);
				boolean isChecked;
				if (strIsChecked == null) {
					CLOCK_DATE_SET[i] = true;
				} else {
					isChecked = Boolean.parseBoolean(strIsChecked);
					CLOCK_DATE_SET[i] = isChecked;
				}
			}
		}
	}
	
	/**
	 * 显示Item闹钟的工作状态
	 */
	public void showClockState() {
		// No stored label means "每天", which also becomes strClockDate, so an OK that follows saves
		// it.
		String clockDate = BaseUtils.getSharedPreferences(layout + " clockDate", this);
		if (null == clockDate) {
			clockDate = "每天";
		}
		Log.d("lxf", "showClockState clockDate= " + clockDate);
		tv_clockDate.setText(clockDate);
		strClockDate = clockDate;
	}
	
	/**
	 * 显示 Switch 的状态
	 */
	private void showClockSwitch() {
		// A missing switch key shows unchecked and is stored as "false". A stored value other than
		// "true" or "false" leaves the checkbox as it is.
		if (layout.equals("Alarm_time_layout1")) {
			String clock_switch = BaseUtils.getSharedPreferences("cbx_clock1_switch", this);
			Log.i("lxf", "clock_switch= " + clock_switch);
			if (null == clock_switch) {
				cbx_open_clock.setChecked(false);
				saveClockSwitch("cbx_clock1_switch", "false");
			} else if (null != clock_switch && clock_switch.equals("false")) {
				cbx_open_clock.setChecked(false);
			} else if (null != clock_switch && clock_switch.equals("true")) {
				cbx_open_clock.setChecked(true);
			}
		} else if (layout.equals("Alarm_time_layout2")) {
			String clock_switch = BaseUtils.getSharedPreferences("cbx_clock2_switch", this);
			if (null == clock_switch) {
				cbx_open_clock.setChecked(false);
				saveClockSwitch("cbx_clock2_switch", "false");
			} else if (null != clock_switch && clock_switch.equals("false")) {
				cbx_open_clock.setChecked(false);
			} else if (null != clock_switch && clock_switch.equals("true")) {
				cbx_open_clock.setChecked(true);
			}
		}
	}
	
	/**
	 * 保存 Switch 状态
	 * 
	 * @param key
	 * @param value
	 */
	private void saveClockSwitch(String key, String value) {
		BaseUtils.setSharedPreferences(key, value, this);
	}
	
	/**
	 * 切换指定key保存的选中状态
	 * 
	 * @param key
	 */
	private void setClockPreference(String key) {
		// A key holding any non-empty value is set to "", and a missing or empty one to "true".
		String sharedPreferences = BaseUtils.getSharedPreferences(key, this);
		if (null != sharedPreferences && !sharedPreferences.equals("")) {
			saveWeekTime(key, "");
		} else {
			saveWeekTime(key, "true");
		}
		
	}
	
	/**
	 * 把闹钟每天状态处于哪种状态保存进SharedPreferences
	 * 
	 * @param key
	 * @param value
	 */
	private void saveWeekTime(String key, String value) {
		BaseUtils.setSharedPreferences(key, value, this);
	}
	
	/**
	 * 时间日期选择器监听器
	 */
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

		// The hour wheel uses mText and the minute wheel mIndex; both equal the list position, so
		// either gives the value. Example: minute position 30 gives 30, and then "HH:30" is stored
		// in onEndFlingDate.
		public String onEndFling(TosGallery v) {
			int pos = v.getSelectedItemPosition();
			Log.d("lxf", "pos== " + pos);
			if (v == mHourWheel) {
				TextInfo info = mHours.get(pos);
				ClockSetttingActivity.this.setHour(info.mText);
			} else if (v == mMinutewheel) {
				TextInfo info = mMinutes.get(pos);
				ClockSetttingActivity.this.setMinutes(info.mIndex);
			}
			onEndFlingDate = formatDate();

			return onEndFlingDate;
		}
	};
	
	/**
	 * One wheel entry. The color is blue only when built as selected and is never changed later,
	 * so the highlight stays on the value saved when the screen opened.
	 */
	protected class TextInfo {
		public boolean mIsSelected = false;
		public int mColor = Color.BLACK;
		public int mIndex;
		public int mText;
		
		public TextInfo(int index, int text, boolean isSelectd) {
			mIndex = index;
			mText = text;
			mIsSelected = isSelectd;
			if (isSelectd) {
				mColor = Color.BLUE;
			}
		}
	}
	
	/**
	 * Gives the wheels TextViews from a TextInfo list; getItem and getItemId return placeholders,
	 * and the list is read straight from mHours and mMinutes instead.
	 */
	protected class WheelTextAdapter extends BaseAdapter {
		ArrayList<TextInfo> mWeight = null;
		/**
		 * -1 is the value of LayoutParams.MATCH_PARENT, so rows fill the wheel's width.
		 */
		int mWidth = -1;
		int mHeight = 50;
		Context mContext = null;
		
		public WheelTextAdapter(Context context) {
			mContext = context;
			// Converts the 50 dip default row height to pixels for this context.
			mHeight = BaseUtils.dip2px(mContext, mHeight);
		}
		
		public void setWeight(ArrayList<TextInfo> wheight) {
			mWeight = wheight;
			notifyDataSetChanged();
		}
		
		/**
		 * Takes effect only for rows created after the call, since getView sets the size when it
		 * builds a view.
		 */
		public void setItemSize(int width, int height) {
			mWidth = width;
			mHeight = height;
		}
		
		public int getCount() {
			int size = 0;
			if (mWeight != null) {
				size = mWeight.size();
			}
			
			return size;
		}
		
		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * New views get size, centering and text size once; reused views only get new text and
		 * color. Values below 10 get a leading zero: 7 shows "07", 12 shows "12".
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;
			if (null == convertView) {
				convertView = new TextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth, mHeight));
				textView = (TextView)convertView;
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				textView.setTextColor(Color.BLACK);
			}
			if (null == textView) {
				textView = (TextView)convertView;
			}
			TextInfo info = mWeight.get(position);
			if (info.mText < 10) {
				textView.setText("0" + String.valueOf(info.mText));
			} else {
				textView.setText(String.valueOf(info.mText));
			}
			textView.setTextColor(info.mColor);
			
			return convertView;
		}
	}
	
}
