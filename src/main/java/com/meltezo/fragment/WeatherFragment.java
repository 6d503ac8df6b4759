/*
 * Shows a three-day weather forecast for the device's current city, plus the on/off state, time
 * and repeat text of two alarms. onActivityCreated finds the views and starts location updates;
 * once a fix names a city, MyLocationListener stops updates and getWeatherThread derives a city
 * name and fetches forecast XML on a background thread. That thread posts what=0 to
 * weatherHandler, which runs parsXml and setData to fill the views on the handler's looper thread.
 * locationCity, addrStr, tempCityName and weatherXml pass between these threads through plain
 * fields. Alarm state is read from shared preferences in onResume and written back from onClick.
 */
package com.meltezo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.meltezo.activity.WheelClockActivity;
import com.meltezo.bean.WeatherInfo;
import com.meltezo.parsexml.ParseBaiDu_Xml;
import com.meltezo.util.BaseUtils;
import com.meltezo.util.GetWeInFrBaidu;
import com.soldetec.xiaohua.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class WeatherFragment extends Fragment implements View.OnClickListener {

	private View view;
	private TextView tv_city;// 城市的textview

	/************************************************************/
	// 以下是天气的imagview
	private ImageView img_weather1;
	private ImageView img_weather2;
	private ImageView img_weather3;

	ImageView[] imageViews;

	/************************************************************/
	// 三天温度
	private TextView tv_weather1;
	private TextView tv_weather2;
	private TextView tv_weather3;

	TextView[] weather_textViews;

	// 三天日期
	private TextView tv_date1;
	private TextView tv_date2;
	private TextView tv_date3;

	/*********************************/

	private TextView Alarm_time1;// 闹钟1的时间块
	private TextView Alarm_time2;// 闹钟2的时间块
	private RelativeLayout Alarm_time_layout1, Alarm_time_layout2;

	private TextView tv_clock_date1;
	private TextView tv_clock_date2;

	private CheckBox cbx_clock1_switch, cbx_clock2_switch;

	/**
	 * Replaced by the parsed list in parsXml, then passed to setData, which reads entries 0 to 2.
	 */
	List<WeatherInfo> weatherInfos = new ArrayList<WeatherInfo>();// 模型类数组
	private Context mContext;
	/**
	 * Name sent to the forecast query and shown in tv_city; written on the background thread in
	 * getWeatherThread.
	 */
	private String tempCityName;// 城市名字

	public GeofenceClient mGeofenceClient;
	private String locationCity;// 城市名字
	private String addrStr;// 地址信息
	public MyLocationListener mMyLocationListener;
	LocationClient mLocClient;
	private LocationClient mLocationClient;
	BDLocationListener mLocationListener = null;// 定位成功监听

	/**
	 * Raw forecast XML from the background thread; parsXml reads it later on the handler thread.
	 */
	private String weatherXml;

	/**
	 * Twelve icons at indices 0 to 11; imageResoId picks one index for each group of
	 * WEATHER_STATUS strings.
	 */
	final int[] RES_ID = { R.drawable.weather_1, R.drawable.weather_2,
			R.drawable.weather_3, R.drawable.weather_4, R.drawable.weather_5,
			R.drawable.weather_7, R.drawable.weather_8, R.drawable.weather_9,
			R.drawable.weather_10, R.drawable.weather_11, R.drawable.weather_12,
			R.drawable.weather_13 };

	/**
	 * Thirty-three status strings at indices 0 to 32, compared by exact equality in imageResoId.
	 */
	final String[] WEATHER_STATUS = {"晴", "多云", "阴", "阵雨", "小雨", "中雨",
			"小雨转中雨", "冻雨", "大雨", "暴雨", "大暴雨", "特大暴雨", "中雨转大雨", "大雨转暴雨",
			"暴雨转大暴雨", "大暴雨转特大暴雨", "雷阵雨", "雷阵雨伴有冰雹", "阵雪", "小雪", "雨夹雪",
			"中雪", "小雪转中雪", "大雪", "暴雪", "中雪转大雪", "大雪转暴雪", "沙尘暴", "浮尘", "扬沙",
			"强沙尘暴", "雾", "霾" };

	/**
	 * Each value equals the RES_ID index that imageResoId chooses for that status; for example,
	 * YIN is 1, and the string at WEATHER_STATUS[2] maps to RES_ID[1].
	 */
	public final int DUOYUN = 0;
	public final int YIN = 1;
	public final int ZHENYU = 2;
	public final int XIAOYU = 2;
	public final int ZHONGYU = 3;
	public final int XIAOYU_ZHUAN_ZHONGYU = 3;
	public final int DONGYU = 3;
	public final int DAYU = 4;
	public final int BAOYU = 4;
	public final int DABAOYU = 4;
	public final int TEDABAOYU = 4;
	public final int ZHONGYU_ZHUAN_DAYU = 4;
	public final int DAYU_ZHUAN_BAOYU = 4;
	public final int BAOYU_ZHUAN_DABAOYU = 4;
	public final int DABAOYU_ZHUAN_TEDABAOYU = 4;
	public final int LEIZHENYU = 5;
	public final int LEIZHENYU_BANYOU_BINGBAO = 5;
	public final int ZHENXUE = 6;
	public final int XIAOXUE = 6;
	public final int YUJIAXUE = 7;
	public final int ZHONGXUE = 7;
	public final int XIAOXUE_ZHUAN_ZHONGXUE = 7;
	public final int DAXUE = 8;
	public final int BAOXUE = 8;
	public final int ZHONGXUE_ZHUAN_DAXUE = 8;
	public final int DAXUE_ZHUAN_BAOXUE = 8;
	public final int SHACHENBAO = 9;
	public final int FUCHEN = 9;
	public final int YANGSHA = 9;
	public final int QIANGSHACHENBAO = 9;
	public final int WU = 10;
	public final int MAI = 10;
	public final int QING = 11;
	private String setTime_1_1 = "";
	private String setTime_1_2 = "";
	private String setTime_1_3 = "";
	private String setTime_1_4 = "";
	private String setTime_1_5 = "";
	private String setTime_1_6 = "";
	private String setTime_1_7 = "";

	private String setTime_2_1 = "";
	private String setTime_2_2 = "";
	private String setTime_2_3 = "";
	private String setTime_2_4 = "";
	private String setTime_2_5 = "";
	private String setTime_2_6 = "";
	private String setTime_2_7 = "";

	// 七天
	private TextView RepatTime_1_1;
	private TextView RepatTime_1_2;
	private TextView RepatTime_1_3;
	private TextView RepatTime_1_4;
	private TextView RepatTime_1_5;
	private TextView RepatTime_1_6;
	private TextView RepatTime_1_7;

	private TextView RepatTime_2_1;
	private TextView RepatTime_2_2;
	private TextView RepatTime_2_3;
	private TextView RepatTime_2_4;
	private TextView RepatTime_2_5;
	private TextView RepatTime_2_6;
	private TextView RepatTime_2_7;

	/**
	 * Text colours for days with a stored repeat key (Chose) and days without one (Default).
	 */
	private int Chose_Clock_Color;
	private int Default_Clock_Color;

	TextView[] clock_textViews;
	/**
	 * Preference keys for each weekday: indices 0 to 6 are alarm 1, Monday to Sunday, and 7 to 13
	 * are alarm 2. Static, so every instance shares the array, and each initView assigns it again.
	 */
	public static String[] clock_weeks;

	public WeatherFragment() {
		super();
	}

	/**
	 * Only this constructor sets mContext. saveWeekTime, showClockTextColor and setClockTextColor
	 * read and write preferences through it.
	 */
	public WeatherFragment(Context context) {
		super();
		this.mContext = context;
	}

	@SuppressLint("ValidFragment")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's own layout_ attributes are not applied
		// against the container.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_weather, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first: initEvent attaches listeners to the views it finds, and the
		// location callback chain later writes to them.
		initView();
		initEvent();
		initBaiDuMap();
		InitLocation();
	}

	/**
	 * Registers the listener before start(), so the first fix reaches onReceiveLocation.
	 */
	public void InitLocation() {
		mLocationClient = new LocationClient(getActivity());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mGeofenceClient = new GeofenceClient(getActivity());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);// 设置定位模式
		option.setCoorType("bd09"); // 返回的定位结果是百度经纬度，默认值gcj02
		// Fixes repeat every 5000 ms until onReceiveLocation gets a non-null city and stops the
		// client.
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void initView() {
		tv_city = (TextView) view.findViewById(R.id.tv_city);

		img_weather1 = (ImageView) view.findViewById(R.id.img_weather1);
		img_weather2 = (ImageView) view.findViewById(R.id.img_weather2);
		img_weather3 = (ImageView) view.findViewById(R.id.img_weather3);

		tv_weather1 = (TextView) view.findViewById(R.id.tv_weather1);
		tv_weather2 = (TextView) view.findViewById(R.id.tv_weather2);
		tv_weather3 = (TextView) view.findViewById(R.id.tv_weather3);

		tv_date1 = (TextView) view.findViewById(R.id.tv_date1);
		tv_date2 = (TextView) view.findViewById(R.id.tv_date2);
		tv_date3 = (TextView) view.findViewById(R.id.tv_date3);

		imageViews = new ImageView[] { img_weather1, img_weather2, img_weather3 };
		weather_textViews = new TextView[] { tv_weather1, tv_weather2,
				tv_weather3 };

		Alarm_time1 = (TextView) view.findViewById(R.id.Alarm_time1);
		Alarm_time2 = (TextView) view.findViewById(R.id.Alarm_time2);
		tv_clock_date1 = (TextView) view.findViewById(R.id.tv_clock_date1);
		tv_clock_date2 = (TextView) view.findViewById(R.id.tv_clock_date2);

		cbx_clock1_switch = (CheckBox) view
				.findViewById(R.id.cbx_clock1_switch);
		cbx_clock2_switch = (CheckBox) view
				.findViewById(R.id.cbx_clock2_switch);

		// 七天的时间值 方便设置时日期存储的key
		clock_weeks = new String[] { "Mon_1", "Tue_1", "Wed_1", "Thurs_1",
				"Fri_1", "Sat_1", "Sun_1", "Mon_2", "Tue_2", "Wed_2",
				"Thurs_2", "Fri_2", "Sat_2", "Sun_2" };
	}

	private void initEvent() {
		cbx_clock1_switch.setOnClickListener(this);
		cbx_clock2_switch.setOnClickListener(this);
		Alarm_time1.setOnClickListener(this);
		Alarm_time2.setOnClickListener(this);
	}

	/**
	 * Needs at least three entries: the date lines read indices 0, 1 and 2 even if the loop covers
	 * fewer.
	 */
	public void setData(List<WeatherInfo> lists) {
		
		tv_city.setText(tempCityName);
		weatherInfos = lists;
		// The bound is size() minus one; with four entries this fills slots 0, 1 and 2. Each
		// slot's text goes to both the label and imageResoId.
		for (int i = 0; i < weatherInfos.size() - 1; i++) {
			String weather = weatherInfos.get(i).getTemperature();
			showWeather(weather_textViews[i], weather,
					imageViews[i], imageResoId(weather));
		}

		// Keeps only the first nine characters of the first date, so that date needs at least nine
		// characters or substring throws.
		tv_date1.setText(weatherInfos.get(0).getDate().substring(0, 9));
		tv_date2.setText(weatherInfos.get(1).getDate());
		tv_date3.setText(weatherInfos.get(2).getDate());

	}

	// 初始化百度地图
	private void initBaiDuMap() {

	}

	/**
	 * Built with no explicit looper, so messages run on the looper of the thread that creates the
	 * fragment. The catch keeps a parse or display failure from ending handleMessage.
	 */
	private Handler weatherHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					parsXml();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * May run several times before a city arrives; only a fix with a non-null city stops updates
	 * and starts one fetch.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			locationCity = location.getCity();
			addrStr = location.getAddrStr();
			if (locationCity != null) {
				mLocationClient.stop();
				getWeatherThread();
			}
		}

	}

	/**
	 * All work is off the main thread, and results come back only through weatherHandler. Any
	 * exception, such as from the network call, is printed and no message is sent.
	 */
	private void getWeatherThread() {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
					Message msg = weatherHandler.obtainMessage();
					Log.i("WeatherFragment", "locationCity = " + locationCity);
					// A city ending in 市 is used as is. Otherwise, if the address has 县, the name
					// is cut from the text after the city name up to the last 县. If neither branch
					// matches, tempCityName keeps its earlier value.
					if (locationCity.contains("市")) {
						tempCityName = locationCity;
					} else if (addrStr.contains("县")) {
						// Example: addrStr "甲省乙州丙县丁路" with locationCity "乙州" gives start 2 plus
						// length 2, which is 4, and end 5, so the substring is "丙", without the 县.
						int startIndexOf = addrStr.indexOf(locationCity);
						int endIndexOf = addrStr.lastIndexOf("县");
						tempCityName = addrStr.substring(startIndexOf
								+ locationCity.length(), endIndexOf);
					}
					Log.i("WeatherFragment", "cityName = "+ tempCityName);
					// 获取天气预测信息
					weatherXml = GetWeInFrBaidu.myPostFun(tempCityName);
					// A null reply sends nothing, so the views keep their earlier contents.
					if (weatherXml != null) {
						msg.what = 0;
						weatherHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Runs on the handler's thread and turns weatherXml into a list of WeatherInfo.
	 */
	private void parsXml() throws Exception {
		InputStream input = GetWeInFrBaidu.getStringInputStream(weatherXml);
		ParseBaiDu_Xml xml = new ParseBaiDu_Xml(input);
	
		weatherInfos = xml.getWeatherInfos();
		// An empty parse result leaves the views unchanged instead of calling setData.
		if (weatherInfos.size() > 0) {
			setData(weatherInfos);
		}

	}

	class locationThread implements Runnable {
		@Override
		public void run() {
			initBaiDuMap();
		}
	}

	/**
	 * Input that matches no status string falls back to RES_ID[0], the same icon as 多云. Example:
	 * "雷阵雨" (index 16) returns RES_ID[5], and "晴" returns RES_ID[11].
	 */
	private int imageResoId(String weather) {
		int resoid = RES_ID[0];
		if (weather.equals(WEATHER_STATUS[0])) {
			resoid = RES_ID[11];
		} else if (weather.equals(WEATHER_STATUS[1])) {
			resoid = RES_ID[0];
		} else if (weather.equals(WEATHER_STATUS[2])) {
			resoid = RES_ID[1];
		} else if (weather.equals(WEATHER_STATUS[3])
				|| weather.equals(WEATHER_STATUS[4])) {
			resoid = RES_ID[2];
		} else if (weather.equals(WEATHER_STATUS[5])
				|| weather.equals(WEATHER_STATUS[6])
				|| weather.equals(WEATHER_STATUS[7])) {
			resoid = RES_ID[3];
		} else if (weather.equals(WEATHER_STATUS[8])
				|| weather.equals(WEATHER_STATUS[9])
				|| weather.equals(WEATHER_STATUS[10])
				|| weather.equals(WEATHER_STATUS[11])
				|| weather.equals(WEATHER_STATUS[12])
				|| weather.equals(WEATHER_STATUS[13])
				|| weather.equals(WEATHER_STATUS[14])
				|| weather.equals(WEATHER_STATUS[15])) {
			resoid = RES_ID[4];
		} else if (weather.equals(WEATHER_STATUS[16])
				|| weather.equals(WEATHER_STATUS[17])) {
			resoid = RES_ID[5];
		} else if (weather.equals(WEATHER_STATUS[18])
				|| weather.equals(WEATHER_STATUS[19])) {
			resoid = RES_ID[6];
		} else if (weather.equals(WEATHER_STATUS[20])
				|| weather.equals(WEATHER_STATUS[21])
				|| weather.equals(WEATHER_STATUS[22])) {
			resoid = RES_ID[7];
		} else if (weather.equals(WEATHER_STATUS[23])
				|| weather.equals(WEATHER_STATUS[24])
				|| weather.equals(WEATHER_STATUS[25])
				|| weather.equals(WEATHER_STATUS[26])) {
			resoid = RES_ID[8];
		} else if (weather.equals(WEATHER_STATUS[27])
				|| weather.equals(WEATHER_STATUS[28])
				|| weather.equals(WEATHER_STATUS[29])
				|| weather.equals(WEATHER_STATUS[30])) {
			resoid = RES_ID[9];
		} else if (weather.equals(WEATHER_STATUS[31])
				|| weather.equals(WEATHER_STATUS[32])) {
			resoid = RES_ID[10];
		}

		return resoid;
	}

	/**
	 * 设置天气状况以及对应的图标
	 * 
	 * @param imgId
	 */

	public void showWeather(TextView tv, String temperature, ImageView img,
			int imgId) {
		tv.setText(temperature);
		img.setBackgroundResource(imgId);
	}

	@Override
	public void onClick(View v) {

		// Checkbox clicks store the new checked state as the string "true" or "false". Time clicks
		// open the clock editor.
		switch (v.getId()) {
		case R.id.cbx_clock1_switch:
			saveClockSwitch("cbx_clock1_switch", String.valueOf(cbx_clock1_switch.isChecked()));

			break;

		case R.id.cbx_clock2_switch:
			saveClockSwitch("cbx_clock2_switch", String.valueOf(cbx_clock2_switch.isChecked()));

			break;

		case R.id.Alarm_time1:
		case R.id.Alarm_time2:
			// The "layout" extra names which alarm is being edited. readClockTimeAndDate reads
			// date keys that start with the same two names.
			startActivity(new Intent(getActivity(), WheelClockActivity.class).putExtra("layout",
					v.getId() == R.id.Alarm_time1 ? "Alarm_time_layout1" : "Alarm_time_layout2"));
			break;

		default:
			break;
		}
	}

	private void saveClockSwitch(String key, String value) {
		BaseUtils.setSharedPreferences(key, value, getActivity());
	}

	/**
	 * Runs from onResume. A missing key unchecks the box and stores "false". A stored value other
	 * than "true" or "false" leaves the box as it was.
	 */
	private void showClockSwitch() {
		String clock1_switch = BaseUtils.getSharedPreferences(
				"cbx_clock1_switch", getActivity());
		String clock2_switch = BaseUtils.getSharedPreferences(
				"cbx_clock2_switch", getActivity());
		if (clock1_switch == null) {
			cbx_clock1_switch.setChecked(false);
			saveClockSwitch("cbx_clock1_switch", "false");

		} else if (clock1_switch != null && clock1_switch.equals("false")) {
			cbx_clock1_switch.setChecked(false);

		} else if (clock1_switch != null && clock1_switch.equals("true")) {
			cbx_clock1_switch.setChecked(true);

		}
		if (clock2_switch == null) {
			cbx_clock2_switch.setChecked(false);
			saveClockSwitch("cbx_clock2_switch", "false");

		} else if (clock2_switch != null && clock2_switch.equals("false")) {
			cbx_clock2_switch.setChecked(false);

		} else if (clock2_switch != null && clock2_switch.equals("true")) {
			cbx_clock2_switch.setChecked(true);

		}
		Log.d("WeatherFragment", "锁屏界面 clock1_switch= " + clock1_switch);

	}

	/**
	 * A day counts as set when its clock_weeks key holds a non-empty value. Null or "" gets the
	 * default colour.
	 */
	private void showClockTextColor() {
		for (int i = 0; i < clock_textViews.length; i++) {
			String isSetWeekTime = BaseUtils.getSharedPreferences(
					clock_weeks[i], mContext);
			if (isSetWeekTime == null || isSetWeekTime.equals("")) {
				clock_textViews[i].setTextColor(Default_Clock_Color);
			} else {
				clock_textViews[i].setTextColor(Chose_Clock_Color);
			}
		}
	}

	/**
	 * Toggles one day: an unset key becomes "true" with the chosen colour, and a set key is
	 * cleared to "" with the default colour. showClockTextColor reads the same convention.
	 */
	private void setClockTextColor(TextView textView, String tv_day) {
		String sharedPreferences = BaseUtils.getSharedPreferences(tv_day,
				mContext);
		if (sharedPreferences == null || sharedPreferences.equals("")) {
			textView.setTextColor(Chose_Clock_Color);
			saveWeekTime(tv_day, "true");
		} else {
			textView.setTextColor(Default_Clock_Color);
			saveWeekTime(tv_day, "");
		}
	}

	private void saveWeekTime(String key, String value) {
		BaseUtils.setSharedPreferences(key, value, mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads alarm state on every resume, so changes saved by the clock editor show up on
		// return.
		showClockSwitch();
		readClockTimeAndDate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops updates if no city was ever received, since only then does the client keep
		// running.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	/**
	 * Missing preferences fall back to "00:00" for times and "每天" for repeat text, without writing
	 * them back.
	 */
	public void readClockTimeAndDate() {
		String strAlarm_time1 = BaseUtils.getSharedPreferences("Alarm_time1",
				getActivity());
		String strAlarm_time2 = BaseUtils.getSharedPreferences("Alarm_time2",
				getActivity());
		if (strAlarm_time1 == null) {
			strAlarm_time1 = "00:00";
		}
		Alarm_time1.setText(strAlarm_time1);
		if (strAlarm_time2 == null) {
			strAlarm_time2 = "00:00";
		}
		Alarm_time2.setText(strAlarm_time2);

		// The key is the layout name sent as the extra in onClick, followed by " clockDate".
		String clockDate1 = BaseUtils.getSharedPreferences(
				"Alarm_time_layout1 clockDate", getActivity());
		String clockDate2 = BaseUtils.getSharedPreferences(
				"Alarm_time_layout2 clockDate", getActivity());

		if (clockDate1 == null) {
			clockDate1 = "每天";
		}
		tv_clock_date1.setText(clockDate1);
		if (clockDate2 == null) {
			clockDate2 = "每天";
		}
		tv_clock_date2.setText(clockDate2);

	}
}
