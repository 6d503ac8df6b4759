/*
 * Runs the lock screen: it inflates the lock layout, hands LockView a static reference to the view
 * and to mHandler, and reacts to the messages LockView sends when the user drags the lock icon. A
 * right drag unlocks and finishes; a left drag unlocks and opens a web page for the current entry.
 * Either drag may first report the entry's task to the server through feedBackTask, and ntask
 * clears the entry's task_money once the server answers. A background thread posts the time to
 * mHandler each second. Page changes in the vertical pager update lockView's position. State is
 * shared through the static lists in ExitApplication and through taskPosition.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.meltezo.ExitApplication;
import com.meltezo.adapter.LockPagerAdapter;
import com.meltezo.fragment.WeatherFragment;
import com.meltezo.service.LockService;
import com.meltezo.util.FileScanTool;
import com.meltezo.util.MarketAPI;
import com.meltezo.util.MyDateUtil;
import com.meltezo.view.LockLayer;
import com.meltezo.view.LockView;
import com.meltezo.view.VerticalViewPager;
import com.soldetec.xiaohua.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LockActivity extends SlidingFragmentActivity implements
		VerticalViewPager.OnPageChangeListener {
	private static String TAG = "LockActivity";
	public static int MSG_LOCK_SUCESS = 0x123;//锁屏图标拖到边界，解锁页消息ID
	public static int UPDATE_TIME = 0x234;//刷新锁屏时间显示
	public static int MSG_ANIM_COMPLETE = 0x124;// 动画完成消息
	public static int MSG_JUMP_WEBACTIVITY = 0x125;// 跳转到WebActivity画面
	public static int MSG_JUMP_INFORMATIONWEBACTIVITY = 0x126;// 跳转到InformationWebActivity画面
	public static int MSG_IMGTYPE_CHANGE = 0x127;// 图片类型改变
	public static int MSG_EXIT_APP = 0x128;// 退出应用
	public static int MSG_LOCATION_SUCCESS = 0x129;// 定位成功消息
	/**
	 * Gates the clock thread; onResume sets it true and onDestroy sets it false.
	 */
	private boolean isTime = true;
	/**
	 * Volatile so a running clock thread sees when a newer thread has replaced it.
	 */
	private volatile Thread timeThread;
	private static LockActivity mInstance = null;
	private VerticalViewPager mViewPager;
	private TextView tvTime;
	private TextView tvDate;
	private View MainLockView;
	private SlidingMenu slidingMenu; //侧滑栏
	private WeatherFragment weatherFragment;  //天气界面
	private LockView lockView; //锁屏自定义 
	private LockLayer lockLayer;//用来监听屏幕解锁事件
	BDLocationListener mLocationListener = null;// 百度定位回调函数

	@Inject
	DhDB db;
	/**
	 * Created once in initLockView and reused; each report overwrites user_id and task_id.
	 */
	Map<String, Object> feedBackTaskParams;//定义请求参数
	/**
	 * Tells ntask's reply handler which list to clear: "右划解锁" means db_list_right and "左划" means
	 * db_list_left.
	 */
	private String feedBackTaskType = "";
	/**
	 * Read from lockView at the start of every message, and read again when a server reply
	 * arrives, so the reply uses whatever value the latest message left.
	 */
	int taskPosition;
	FileScanTool fileScanTool;
	public Vector<File> filelists;
	/**
	 * Returns the activity recorded in onCreate, or a new instance if none has been recorded yet.
	 */
	public static synchronized LockActivity getInstance() {
		if (mInstance == null) {
			mInstance = new LockActivity();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		// initLockView must run first because setCurrentItem calls lockView.setPosition.
		initLockView();//初始化锁屏自定义组建
		setCurrentItem();
		this.startService(new Intent(this,LockService.class));//启动锁屏的后台服务
		mInstance = this;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent it = null;
			taskPosition = lockView.getPosition();
			if (MSG_LOCK_SUCESS == msg.what) {//解除锁屏
				lockLayer.unlock();
				if (ExitApplication.db_list_left.size() > 0) {
					String task_type = ExitApplication.db_list_right.get(
							taskPosition).getTask_type();// 任务类型
					String task_money = ExitApplication.db_list_right.get(
							taskPosition).getTask_money();// 任务币
					String task_id = ExitApplication.db_list_right.get(
							taskPosition).getTask_id();// 任务id
					Log.d("lockdbg", "LockActivity task_type= " + task_type);
					Log.d("lockdbg", "LockActivity task_money前= " + task_money);
					// An empty task_money marks a task that is already paid. ntask sets it to ""
					// after the server answers "ok", so each entry is reported at most once.
					if(!task_money.equals("")){
					feedBackTaskType = "右划解锁";
					prepareFeedBackParams(task_id);
					}
				}
				Intent intent = new Intent();
				intent.setAction("FinishApp");
				// Closes LoginActivity and drops it from ActivityTack, so that screen does not
				// come back after the unlock.
				ActivityTack tack = ActivityTack.getInstanse();
				Activity loginActivity = tack
						.getActivityByClassName("LoginActivity");
				if (loginActivity != null) {
					loginActivity.finish();
					tack.removeActivity(loginActivity);
				}
				finish();
								
				sendBroadcast(intent);
			}

			// Same flow as the right drag, but it reads db_list_left and then opens a page instead
			// of only finishing.
			if (MSG_JUMP_WEBACTIVITY == msg.what) { //解锁后跳转到指定的页面
				lockLayer.unlock();
				if (ExitApplication.db_list_left.size() > 0) {
					String task_type = ExitApplication.db_list_left.get(
							taskPosition).getTask_type();// 任务类型
					String task_money = ExitApplication.db_list_left.get(
							taskPosition).getTask_money();// 任务币
					String task_id = ExitApplication.db_list_left.get(
							taskPosition).getTask_id();// 任务id
					Log.d("lockdbg", "LockActivity task_type= " + task_type);
					Log.d("lockdbg", "LockActivity task_money= " + task_money);
					// Reports only when img_style is not "0" and money is still pending.
					if(!ExitApplication.db_list_left.get(taskPosition).getImg_style().equals("0")&&!task_money.equals("")){
					feedBackTaskType = "左划";
					prepareFeedBackParams(task_id);
					}
				}
				String link_url = null;
				String download_url = null;
				// Without server entries, the link comes from default_list_left and download_url
				// stays null.
				if (ExitApplication.db_list_left.size() > 0) {
					link_url = ExitApplication.db_list_left.get(taskPosition)
							.getLink_url();//获取跳转的目标URL
					download_url = ExitApplication.db_list_left.get(taskPosition)
							.getDownload_url();//获取要下载的安装包的URL
				} else {
					link_url = ExitApplication.default_list_left.get(taskPosition)
							.getLink_url();
				}
				
			
			     // LockView.imgType picks the target screen. A download entry goes to
			     // AppWebActivity with both URLs; news and link entries go to
			     // InformationWebActivity with the link only.
			     switch (LockView.imgType) {
			     	case LockView.IMG_DOWLOAD:  //下载类型的URL
			     		it = new Intent(LockActivity.this, AppWebActivity.class);
			     		it.putExtra("link_url", link_url);
			    		it.putExtra("download_url", download_url);
			    		Log.d("lockdbg", "LockActivity link_url= " + link_url);
			    		Log.d("lockdbg", "LockActivity download_url= " + download_url);
			    		break;
			    	case LockView.IMG_NEWS:  //资讯类型的URL
			    		it = new Intent(LockActivity.this,InformationWebActivity.class);
			    		it.putExtra("link_url", link_url);
			    		break;
			    	case LockView.IMG_LINK:  //活动类型的URL
			    		it = new Intent(LockActivity.this,InformationWebActivity.class);
			    		it.putExtra("link_url", link_url);
			    		break;
			    	default:
			    		break;
			     	}
				startActivity(it);
			
				finish();
			}
			if (MSG_IMGTYPE_CHANGE == msg.what) {
				lockView.setImgBackgrounnd();
			}
			if (UPDATE_TIME == msg.what) {
				// msg.obj must be a Date. getNewTime is the only sender of UPDATE_TIME.
				Date date = (Date) msg.obj;
				tvTime.setText(MyDateUtil.getChangeTimeFormat(date));
				tvDate.setText(String.valueOf(MyDateUtil.getChangeDateFormat(date))
						+ "\t" + MyDateUtil.getChangeWeekFormat(date));
				}
			}
	};

	/**
	 * Sets the starting position: with server entries, it matches the first entry's image name;
	 * otherwise it uses position 0.
	 */
	void setCurrentItem() {
		Log.i("lockdbg", "ExitApplication.db_list_left.size()= "
				+ ExitApplication.db_list_left.size());
		if (ExitApplication.db_list_left.size() > 0) {
			String SDImgPath = ExitApplication.db_list_left.get(0).img_url;
			getImgInWebListPisition(SDImgPath);
		} else {
			ExitApplication.default_list_left.get(0).getImg_style();
			lockView.setPosition(0);
		}
	}
	/**
	 * 初始化侧面板
	 */
	private void initFragmentAndSlidingmenu() {
		slidingMenu = getSlidingMenu();
		// The menu sits on the right and opens only by touching the screen margin.
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);		
		slidingMenu.setShadowDrawable(R.drawable.shadow);		
		slidingMenu.setShadowWidth(getResources().getDimensionPixelSize(R.dimen.weather_shadow_width));
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			
			@Override
			public void onOpen() {
			}
		});
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			
			@Override
			public void onOpened() {				
			}
		});
		// Tagged "weatherFragment" so getWeatherFragment can find it later.
		weatherFragment = new WeatherFragment(getApplicationContext());
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		mFragementTransaction.replace(R.id.menu_frame, weatherFragment,
				"weatherFragment").commitAllowingStateLoss();
	}
	private void initLockView() {
		MainLockView = View.inflate(this, R.layout.lock_main, null);
		// Supplies the menu layout that holds menu_frame, which initFragmentAndSlidingmenu fills
		// later.
		setBehindContentView(R.layout.menu);
		setContentView(MainLockView);//锁屏主界面
		lockView = (LockView) MainLockView.findViewById(R.id.lockView);//初始化自定义锁屏控件
		// LockView keeps static fields: mInstance, set here to this view, and the handler set below,
		// through which it sends the unlock messages to this activity.
		LockView.mInstance = lockView;
		RelativeLayout v_ad_container = (RelativeLayout)MainLockView.findViewById(R.id.v_ad_container);
		// Zero for both sizes means the container has not been measured yet. UNSPECIFIED specs let
		// it report its natural size, and the static fields keep the result, so later creations
		// skip this step.
		if(ExitApplication.AD_IMAGE_WIDTH == 0&&ExitApplication.AD_IMAGE_HEIGHT == 0){
			int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);  
		       int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);  
		       v_ad_container.measure(w, h);
		       ExitApplication.AD_IMAGE_WIDTH = v_ad_container.getMeasuredWidth();
		       ExitApplication.AD_IMAGE_HEIGHT = v_ad_container.getMeasuredHeight();
		       Log.e("lockdbg", "图片占屏幕的宽= " + ExitApplication.AD_IMAGE_WIDTH);
		       Log.e("lockdbg", "图片占屏幕的高= " + ExitApplication.AD_IMAGE_HEIGHT);
			
		}		
		lockLayer = new LockLayer(this);//用来监听屏幕解锁事件
		// The only channel from LockView back to this activity; without it no unlock message
		// arrives.
		LockView.setHandler(mHandler);
		
		mViewPager = (VerticalViewPager) MainLockView
				.findViewById(R.id.v_view_pager);
		mViewPager.setAdapter(new LockPagerAdapter(this));
		mViewPager.setOnPageChangeListener(this);
		tvTime = (TextView) MainLockView.findViewById(R.id.tv_time);
		tvDate = (TextView) MainLockView.findViewById(R.id.tv_date);
		// feedBackTask writes into this map, so it must exist before the first unlock message.
		feedBackTaskParams = new HashMap<String, Object>();
		// Fetched directly from the container, so db is set even if the @Inject field has not been
		// filled.
		db = IocContainer.getShare().get(DhDB.class);
	}

	/**
	 * Looks the fragment up by its tag and stores the result back into weatherFragment.
	 */
	public WeatherFragment getWeatherFragment() {
		weatherFragment = (WeatherFragment) getSupportFragmentManager()
				.findFragmentByTag("weatherFragment");
		return weatherFragment;
	}

	/**
	 * The user_id sent is always ExitApplication.USER_ID; feedBackTask reads that field itself.
	 */
	void prepareFeedBackParams(String task_id) {
		feedBackTask(ExitApplication.USER_ID, task_id);
	}

	public void feedBackTask(String user_id, String task_id) {
		feedBackTaskParams.put("user_id", ExitApplication.USER_ID);
		feedBackTaskParams.put("task_id", task_id);
		// The request is sent with the shared ntask, whose doInUI handles the reply.
		MarketAPI.paramsInteraction(ntask, MarketAPI.API_URLS[14],
				feedBackTaskParams);
	}

	/**
	 * On "ok", clears task_money for the entry at taskPosition in the list named by
	 * feedBackTaskType, and saves that entry through db. Any other result only logs msg.
	 */
	private NetTask ntask = new NetTask(this) {

		@SuppressLint("ShowToast")
		@Override
		public void doInUI(Response response, Integer transfer) {
			// 响应结果
			JSONObject jsonobj = response.jSON();
			String result = JSONUtil.getStringNoEmpty(jsonobj, "result");// 提交结果
			String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
			if ("ok".equals(result)) {
				if (feedBackTaskType.equals("右划解锁")) {
					ExitApplication.db_list_right.get(taskPosition)
							.setTask_money("");
					db.update(ExitApplication.db_list_right.get(taskPosition));
					ExitApplication.db_list_right.get(taskPosition)
							.setTask_money("");
					String task_money = ExitApplication.db_list_right.get(
							taskPosition).getTask_money();// 任务币
					Log.d("lockdbg", "LockActivity task_money后= " + task_money);
				} else if (feedBackTaskType.equals("左划")) {
					ExitApplication.db_list_left.get(taskPosition)
							.setTask_money("");
					db.update(ExitApplication.db_list_left.get(taskPosition));
				}
			} else {
				Log.d("lockdbg", "LockActivity msg= " + msg);
			}
		}
	};

	/**
	 * Posts the current time every second while isTime is true. Every onResume starts another
	 * thread, which takes over from the one before. A thread ends when it sees isTime false or
	 * another thread started at the top of its loop, up to one second after that.
	 */
	private void getNewTime() {
		// Assigning the new thread before it starts makes any older thread fail the timeThread ==
		// this check at its next loop.
		timeThread = new Thread() {
			@Override
			public void run() {
				while (isTime && timeThread == this) {
					Date date = new Date();
					Message msg = new Message();
					msg.obj = date;
					msg.what = UPDATE_TIME;
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		timeThread.start();
	}
	
	@Override
	protected void onResume() {//锁屏Activity主要生命周期
		super.onResume();
		MobclickAgent.onResume(this);
		Log.i(TAG, "onResume");
		// Must be set before getNewTime; otherwise a thread started after onDestroy would exit on
		// its first check.
		isTime = true;
		getNewTime();
		initFragmentAndSlidingmenu();
	}

	@Override
	protected void onPause() {//锁屏Activity主要生命周期
		super.onPause();
	}

	@Override
	protected void onStop() {//锁屏Activity主要生命周期
		super.onStop();
	}

	@Override
	protected void onDestroy() {//锁屏Activity主要生命周期，停止时间刷新线程
		super.onDestroy();
		// Stops every clock thread within about one second, at its next loop check.
		isTime = false;
		System.gc();
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	/**
	 * position 当前页面， 及你点击滑动的页面 offset ：当前页面偏移的百分比 offsetPixels:当前页面偏移的像素位置
	 */
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Log.i("lockdbg", "lockActivity onPageSelected----------= ");
		if (ExitApplication.db_list_left.size() > 0) {
			String SDImgPath = ExitApplication.db_list_left.get(position)
					.getImg_url();
			Log.i("lockdbg", "图片path= " + SDImgPath);
			getImgInWebListPisition(SDImgPath);
		} else {
			lockView.setPosition(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Takes the text after the last '/' and sets the position to the first entry whose img_url
	 * equals it exactly. For example, "x/y/c.jpg" gives "c.jpg", and the entry at index 2 whose
	 * img_url is "c.jpg" sets position 2. With no '/', lastIndexOf returns -1 and the whole string
	 * is used. With no match, the position stays unchanged.
	 */
	private void getImgInWebListPisition(String imgPath) {
		int lastIndexOf = imgPath.lastIndexOf("/");
		String imgName = imgPath.substring(lastIndexOf + 1);
		for (int i = 0; i < ExitApplication.db_list_left.size(); i++) {
			String img_url = ExitApplication.db_list_left.get(i).getImg_url();
			if (imgName.equals(img_url)) {
				lockView.setPosition(i);
				break;
			}
		}
	}
}
