/*
 * Shows the two alarm times and dates kept in shared preferences and opens the settings screen for
 * either one. It also switches between a surprise-ringtone mode and a list of normal ringtones
 * loaded from the server. Ringtone files download on background threads through FileDownloader.
 * Download progress, list-row clicks and audition playback all come back as messages to mHandler,
 * which updates the row being worked on and saves the chosen position and file path to
 * preferences. A "use" click on a missing file posts StartDownload, then PROCESSING until 100,
 * then DownloadComplete_1 and DownloadComplete_2, which save the choice. These steps share
 * position, currentUseClockPath, fileSize and the row views stored in fields.
 */
package com.meltezo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltezo.ExitApplication;
import com.meltezo.adapter.ClockAdapter;
import com.meltezo.bean.ClockData;
import com.meltezo.util.BaseUtils;
import com.meltezo.util.ClockFileUtils;
import com.meltezo.util.MarketAPI;
import com.meltezo.util.Player;
import com.meltezo.util.download.DownloadProgressListener;
import com.meltezo.util.download.FileDownloader;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class ClockActivity2 extends BaseActivity {

	/**
	 * Both ntask and surpriseTask replace this list, so positions in "use" and "audition" messages
	 * index whichever list loaded last.
	 */
	private List<ClockData> clock_list = new ArrayList<ClockData>();

	private ProgressBar progressBar;
	private ProgressBar auditionProgressBar;
	/**
	 * Message codes for the switch in mHandler; for "use" and "audition" messages, what carries a
	 * list position and obj tells them apart.
	 */
	private final int PROCESSING = 10;
	private final int FAILURE = -1;
	/**
	 * Handled as audition progress, with the playing MediaPlayer in msg.obj.
	 */
	public static final int Audition = 291;

	public static final int ChangeText = 292;

	// 开始下载
	public static final int StartDownload = 293;
	// 下载完成
	public static final int DownloadComplete_1 = 294;

	// 下载完成
	public static final int DownloadComplete_2 = 295;
	// 当前计算出的进度百分比
	private int dProgess;

	private int aProgess;
	// 服务器获取的文件大小
	private long fileSize = 0;
	// 播放音频的时长
	private long fileDuration = 0;
	/**
	 * A new Player is built for each audition in mHandler's "audition" branch.
	 */
	private Player player;
	/**
	 * True from the start of an audition until its progress reaches 98 percent; while true,
	 * further audition clicks are ignored.
	 */
	private boolean isAudition = false;
	private MediaPlayer mediaPlayer;
	// 当前使用的铃声路径
	String currentUseClockPath = "";
	/**
	 * Kept equal to ExitApplication.IS_CLOCK and the "surpriseModel" preference by
	 * showSurpriseClock and hideSurpriseClock.
	 */
	boolean surpriseModel = false;

	/**
	 * Stays null until a StartDownload message has been handled; PROCESSING takes the
	 * surprise-ringtone branch while it is null.
	 */
	Button btn_clockUse = null;
	Button btn_clockAudition = null;

	// 获取listview下面的布局控件从handler中
	RelativeLayout childLayout = null;
	private ImageView img_current_use_clock;
	private FrameLayout maskLayout;

	// 获取点击的位置从handler中
	int position;

	@InjectView(id = R.id.tv_clock_time1)
	TextView tv_clock_time1;

	@InjectView(id = R.id.tv_clock_time2)
	TextView tv_clock_time2;

	@InjectView(id = R.id.tv_clock_date1)
	TextView tv_clock_date1;

	@InjectView(id = R.id.tv_clock_date2)
	TextView tv_clock_date2;

	@InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;

	@InjectView(id = R.id.set_clock_time_layout1, click = "ClickListener")
	LinearLayout set_clock_time_layout1;

	@InjectView(id = R.id.set_clock_time_layout2, click = "ClickListener")
	LinearLayout set_clock_time_layout2;

	@InjectView(id = R.id.open_surprise_clock_layout, click = "ClickListener")
	LinearLayout open_surprise_clock_layout;

	@InjectView(id = R.id.close_surprise_clock_layout, click = "ClickListener")
	RelativeLayout close_surprise_clock_layout;

	@InjectView(id = R.id.btn_close_surprise_clock, click = "ClickListener")
	Button btn_close_surprise_clock;

	ListView clock_listView;
	/**
	 * The most recent download; each call to download(String, File) replaces it, so exit() reaches
	 * only the latest one.
	 */
	private DownloadTask task;
	/**
	 * File names found in the surprise directory by the last listing; File.list() gives null when
	 * the directory is missing.
	 */
	String[] surpriseClockList;
	ClockFileUtils fileUtils;

	/**
	 * Created in onCreate before showState, because hideSurpriseClock calls getNormalClock, which
	 * writes into this map.
	 */
	Map<String, Object> clockParams;
	Map<String, Object> surpriseClockParams;

	private String pathText;
	ClockAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock2);
		PushAgent.getInstance(this).onAppStart();
		clock_listView = (ListView) findViewById(R.id.clock_listView);
		fileUtils = new ClockFileUtils(this);
		clockParams = new HashMap<String, Object>();

		actionbar_text.setText("闹钟");
		// 读取闹钟时间和日期
		readClockTimeAndDate();
		// showState may start network requests and downloads, so fileUtils and clockParams must
		// already exist.
		showState();
	}

	private void firstComming() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered here and unregistered in onPause, so broadcasts are handled
		// only while the screen is in the foreground.
		MobclickAgent.onResume(this);

		// 注册广播，收到后重新下载惊喜铃声
		IntentFilter downloadSupriseClockFilter = new IntentFilter(
				"com.example.meltezo_download_suprise_clock_action_action");
		downloadSupriseClockFilter.addCategory("android.intent.category.DEFAULT");
		registerReceiver(downloadSupriseClockReceiver,
				downloadSupriseClockFilter);
	}

	/**
	 * On the matching action, asks the server for the surprise ringtones again, and surpriseTask
	 * downloads each one.
	 */
	private BroadcastReceiver downloadSupriseClockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.example.meltezo_download_suprise_clock_action_action")) {
				intent.getStringExtra("com.example.meltezo_download_suprise_clock_action_action");
				Log.e("lxf", "Receiver downloadSupriseClock========================== ");
				downloadSupriseClock();

			}
		}
	};

	/**
	 * Requests the normal ringtone list with id "1"; the answer arrives in ntask.doInUI.
	 */
	private void getNormalClock() {
		clockParams.put("id", "1");
		MarketAPI.paramsInteraction(ntask, MarketAPI.API_URLS[16], clockParams);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// onResume registers it again.
		unregisterReceiver(downloadSupriseClockReceiver);
	}

	// 把下载进度发送给handler
	private DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {

		// Turns each reported size into a PROCESSING message, so progress is drawn in
		// handleMessage on the handler's thread.
		@Override
		public void onDownloadSize(int size) {

			Message msg = new Message();
			msg.what = PROCESSING;
			// Read back under the same "size" key by the PROCESSING case.
			msg.getData().putInt("size", size);
			mHandler.sendMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Plays off the main thread; player must be set first, which the "audition" branch does just
	 * before calling this.
	 */
	private void OnlinePlay(final String path) {

		new Thread(new Runnable() {
			public void run() {

				player.playUrl(path);
			}
		}).start();

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For "use" and "audition" messages msg.what holds the list position, not a message
			// code, so they return before the switch below.
			int childCount = clock_listView.getChildCount();

			// 当handler接受到点击“使用”的消息，通知adapter改变数据状态
			if (msg.obj != null && msg.obj.equals("use")) {

				// Kept in a field because StartDownload and DownloadComplete_2 run later and read
				// it from here.
				position = msg.what;
				Log.e("lxf", "position= " + position);
				// 获取当前listview可见的position：“使用”
				int firstVisiblePosition = clock_listView
						.getFirstVisiblePosition();
				// 当前没有显示“正在使用”,通过循环隐藏掉
				for (int i = 0; i < childCount; i++) {
					childLayout = (RelativeLayout) clock_listView.getChildAt(i);
					img_current_use_clock = (ImageView) childLayout
							.findViewById(R.id.img_current_use_clock);
					img_current_use_clock.setVisibility(View.INVISIBLE);
				}
				// The URL is saved even when the file still has to be downloaded.
				String mp3_url = clock_list.get(position).getMp3_url();
				// 保存所选铃声的地址
				BaseUtils.setSharedPreferences("Clock_Common_Path", mp3_url,
						getApplicationContext());

				// 获取文件名字，从mp3_url中去掉其路径即可获取;最后isFileExists()最后一个参数是getNomalStorageDirectory()路径下的文件名字，而不是mp3_title;
				String filename = mp3_url
						.substring(mp3_url.lastIndexOf('/') + 1);
				// Encoded as download() and the downloader name the saved file.
				try {
					filename = URLEncoder.encode(filename, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// A file of zero length counts as missing and leads to a new download.
				if (fileUtils.isFileExists(
						fileUtils.getNomalStorageDirectory(), filename)
						&& fileUtils.getFileSize(
								fileUtils.getNomalStorageDirectory(), filename) != 0) {
					Log.d("lxf", "文件存在 ========== ");
					currentUseClockPath = fileUtils.getNomalStorageDirectory()
							+ "/" + filename;
					// 获取当前listview可见的position：“使用”
					firstVisiblePosition = clock_listView
							.getFirstVisiblePosition();
					// Adapter positions map to visible children by subtracting the first visible
					// position; position 7 with row 5 at the top gives child 2.
					childLayout = (RelativeLayout) clock_listView
							.getChildAt(position - firstVisiblePosition);
					img_current_use_clock = (ImageView) childLayout
							.findViewById(R.id.img_current_use_clock);
					img_current_use_clock.setVisibility(View.VISIBLE);
					// 通知adapter数据改变
					adapter.notifyDataSetChanged();

					// 把position保存到shared_prefrences中
					BaseUtils.setSharedPreferences("UseClockPosition",
							String.valueOf(position), ClockActivity2.this);
					// When the file already exists, the choice is saved at once and the download
					// chain is skipped.
					BaseUtils.setSharedPreferences("Clock_Path",
							currentUseClockPath, ClockActivity2.this);
				} else {
					// The message being handled cannot be sent again, so a fresh one is posted
					// with only what set. Its obj is null, so on delivery only the StartDownload
					// case runs, using the position saved above; the switch below is not run now.
					msg.what = StartDownload;
					if (mHandler.obtainMessage(msg.what, msg.obj) == null) {
					} else {
						Message msg_OB = new Message();
						msg_OB.what = msg.what;
						msg = msg_OB;
					}

					mHandler.sendMessage(msg);
				}
				return;
			}
			if (msg.obj != null && msg.obj.equals("audition")) {
				// 点击“试听”要再判断是否正在试听，避免用户过快点击多个试听
				if (!isAudition) {
					position = msg.what;
					msg.obj = null;
					Log.d("lxf", "点击试听= ");
					// 获取当前listview可见的position：“试听”
					int firstVisiblePosition = clock_listView
							.getFirstVisiblePosition();
					// Same mapping from adapter position to visible child as in the "use" branch.
					childLayout = (RelativeLayout) clock_listView
							.getChildAt(position - firstVisiblePosition);
					btn_clockAudition = (Button) childLayout
							.findViewById(R.id.clock_ting);
					auditionProgressBar = (ProgressBar) childLayout
							.findViewById(R.id.audition_progressBar);
					// Re-enabled in the Audition case once progress reaches 98 percent.
					btn_clockAudition.setClickable(false);

					isAudition = true;// 设置状态为正在试听

					player = new Player(mHandler);
					OnlinePlay(clock_list.get(position).getMp3_url());
				}
				return;
			}

			switch (msg.what) {
			// Sent by DownloadTask when creating the downloader or downloading throws.
			case FAILURE:
				// 恢复按钮的点击事件，使用户可以再次点击
				if (btn_clockUse != null)
					btn_clockUse.setClickable(true);
				Toast.makeText(ClockActivity2.this, "下载出错,请重试！",
						Toast.LENGTH_LONG).show();
				break;
			case PROCESSING: // 更新进度
				int downLoadProgess = msg.getData().getInt("size");

				// fileSize was set by DownloadTask before the download began; 512 of 2048 bytes
				// gives 25.
				int calcuProgess = calcuProgess(downLoadProgess, fileSize);
				Log.d("lxf", "下载进度值= " + calcuProgess);
				msg.obj = null;
				if (progressBar != null)
					progressBar.setProgress(calcuProgess);
				if (calcuProgess < 100) {
					mHandler.sendEmptyMessageDelayed(1, 500);
				} else if (calcuProgess >= 100) {
					// 下载完成，恢复按钮的点击事件
					if (btn_clockUse != null) {
						btn_clockUse.setClickable(true);
						mHandler.sendEmptyMessageDelayed(DownloadComplete_1,
								500);
					} else {
						Toast.makeText(getApplicationContext(),
								"已为您更新好惊喜铃声！", Toast.LENGTH_LONG).show();
						if (surpriseClockList != null) {
							// Each pass overwrites the same key, so afterwards it holds the path
							// built from the last name in surpriseClockList; that list was read
							// before the request was sent.
							for (int i = 0; i < surpriseClockList.length; i++) {
								Log.i("lxf", "surpriseList[i]= "
										+ surpriseClockList[i]);
								String oldSurpriseClockPath = (fileUtils
										.getSurpriseStorageDirectory())
										+ "/" + surpriseClockList[i];
								BaseUtils.setSharedPreferences(
										"oldSurpriseClockPath",
										oldSurpriseClockPath,
										ClockActivity2.this);
							}
						}
					}
				}
				break;
			// position comes from the field set in the "use" branch that posted this message.
			case StartDownload:
				// 获取具体的position位置的控件
				int firstVisiblePosition = clock_listView
						.getFirstVisiblePosition();
				childLayout = (RelativeLayout) clock_listView
						.getChildAt(position - firstVisiblePosition);
				btn_clockUse = (Button) childLayout
						.findViewById(R.id.clock_use);
				progressBar = (ProgressBar) childLayout
						.findViewById(R.id.download_progressBar);
				img_current_use_clock = (ImageView) childLayout
						.findViewById(R.id.img_current_use_clock);
				// The button stays disabled until FAILURE or progress of 100 enables it again.
				btn_clockUse.setText("");
				btn_clockUse.setClickable(false);

				// Starts the download into the normal directory; download() also sets
				// currentUseClockPath to the target file.
				if (clock_list.size() > 0) {
					download(clock_list.get(position).getMp3_url(),
							fileUtils.getNomalStorageDirectory());
					Log.e("lxf",
							"getMp3_url= "
									+ clock_list.get(position).getMp3_url());
				}
				break;
			case DownloadComplete_1:
				progressBar.setProgress(0);
				mHandler.sendEmptyMessageDelayed(DownloadComplete_2, 1000);
				break;
			// Shows the in-use marker on the row fetched in StartDownload and saves position and
			// path, as the "use" branch does for a file that already exists.
			case DownloadComplete_2:
				progressBar.setProgress(0);
				img_current_use_clock.setVisibility(View.VISIBLE);

				// 更新界面
				adapter.notifyDataSetChanged();
				dProgess = 0;
				// 把position保存到shared_prefrences中
				BaseUtils.setSharedPreferences("UseClockPosition",
						String.valueOf(position), ClockActivity2.this);
				BaseUtils.setSharedPreferences("Clock_Path", currentUseClockPath,
						ClockActivity2.this);
				break;
			case Audition:// 更新试听进度
				mediaPlayer = (MediaPlayer) msg.obj;
				String auditionStr = msg.getData().getString("adutidionStr");
				if (mediaPlayer != null) {
					int currentPosition = mediaPlayer.getCurrentPosition();
					fileDuration = mediaPlayer.getDuration();
					if (fileDuration > 0) {
						// Playing at 29400 ms of 30000 ms gives 98, which counts as finished.
						int calcuAudProgess = calcuProgess(currentPosition,
								fileDuration);
						Log.d("lxf", "试听进度值= " + calcuAudProgess);
						auditionProgressBar.setProgress(calcuAudProgess);
						// 接近播放结束时视为试听完毕
						if (calcuAudProgess >= 98) {
							btn_clockAudition.setClickable(true);
							isAudition = false;
							auditionProgressBar.setProgress(0);
							Log.d("lxf", "试听完毕= ");
						}
					}
				}

				break;
			}
		}
	};

	/**
	 * 下载铃声到指定目录
	 * 
	 * @param path
	 * @param savePath
	 */
	private void download(String path, String savePath) {

		// The file name is taken and encoded the same way as in the "use" branch, so the existence
		// check and the saved path name the same file.
		String mp3_title = path.substring(path.lastIndexOf('/') + 1);
		try {
			mp3_title = URLEncoder.encode(mp3_title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Set before the storage check, and surprise downloads go through here too, so each of
		// them also changes currentUseClockPath.
		currentUseClockPath = savePath + "/" + mp3_title;
		Log.d("lxf", "currentUseClockPath = " + currentUseClockPath);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 保存当前铃声路径
			BaseUtils.setSharedPreferences("Clock_Path", currentUseClockPath, this);
			File savDir = new File(savePath);
			Log.d("lxf", "url = " + path);
			download(path, savDir);
		} else {
			Toast.makeText(getApplicationContext(), "没有SD卡", Toast.LENGTH_LONG)
					.show();
			// As after a failed download, the button can be pressed again.
			if (btn_clockUse != null)
				btn_clockUse.setClickable(true);
		}
	}

	/**
	 * 停止当前下载任务
	 */
	private void exit() {
		// Stops only the latest task; earlier downloads started by surpriseTask keep running.
		if (task != null)
			task.exit();
	}

	/**
	 * Function 线程下载文件
	 * 
	 * @param path
	 *            下载路径
	 * @param savDir
	 *            下载保存路径
	 */
	private void download(String path, File savDir) {
		// Each call starts its own thread and replaces task.
		task = new DownloadTask(path, savDir);
		new Thread(task).start();
	}

	/**
	 * Gives a whole percentage, truncated: 0.25 formats as "25.00%", and the text before the last
	 * "." parses to 25. Locale.US fixes "." as the decimal separator that the substring relies on.
	 * The result is also stored in dProgess.
	 */
	int calcuProgess(float currentPosition, float totalProgress) {
		NumberFormat nt = NumberFormat.getPercentInstance(Locale.US);
		nt.setMinimumFractionDigits(2);

		String strProgess = nt.format(currentPosition / totalProgress);

		int lastIndexOf = strProgess.lastIndexOf(".");
		String formatProgess = strProgess.substring(0, lastIndexOf);

		dProgess = Integer.parseInt(formatProgess);
		return dProgess;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;

	}

	/**
	 * Bound through the click attribute of the InjectView fields above.
	 */
	public void ClickListener(View v) {
		switch (v.getId()) {
		case R.id.set_clock_time_layout1:
			Intent intent1 = new Intent(this, ClockSetttingActivity.class);
			intent1.putExtra("layout", "Alarm_time_layout1");
			// Request code 0 is the one onActivityResult checks; the "layout" extra tells the
			// settings screen which alarm to edit.
			startActivityForResult(intent1, 0);

			break;
		case R.id.set_clock_time_layout2:

			Intent intent2 = new Intent(this, ClockSetttingActivity.class);
			intent2.putExtra("layout", "Alarm_time_layout2");
			startActivityForResult(intent2, 0);
			break;
		case R.id.open_surprise_clock_layout:
			showSurpriseClock();
			// Downloads only when the surprise directory is empty or cannot be listed.
			if (checkSurpriseClock()) {
				downloadSupriseClock();
			}
			ExitApplication.IS_CLOCK = true;
			break;
		case R.id.btn_close_surprise_clock:
			ExitApplication.IS_CLOCK = false;
			hideSurpriseClock();
			break;
		}
	}

	/**
	 * Returns true when the surprise directory lists no entries or list() returns null; it also
	 * refreshes surpriseClockList.
	 */
	private boolean checkSurpriseClock() {
		boolean isDownLoadSurpriseClock = false;
		File surpriseClocFile = new File(
				fileUtils.getSurpriseStorageDirectory());
		surpriseClockList = surpriseClocFile.list();

		if (surpriseClockList == null || surpriseClockList.length == 0) {
			isDownLoadSurpriseClock = true;
		}
		return isDownLoadSurpriseClock;
	}

	/**
	 * With no saved "UseClockPosition", the screen opens in surprise mode and fetches ringtones if
	 * none are stored. Otherwise the saved "surpriseModel" flag decides, and true is the default
	 * when it is absent.
	 */
	public void showState() {
		String currentPosition = BaseUtils.getSharedPreferences(
				"UseClockPosition", this);
		if (currentPosition == null) {
			if (checkSurpriseClock()) {
				downloadSupriseClock();
			}
			surpriseModel = true;
		} else {
			surpriseModel = false;
		}

		if (surpriseModel) {
			showSurpriseClock();
		} else {
			// 为首次进入应用启动，避免产生空指针异常
			String strSurpriseModel = BaseUtils.getSharedPreferences(
					"surpriseModel", ClockActivity2.this);

			if (strSurpriseModel == null) {
				surpriseModel = true;
			} else {
				surpriseModel = Boolean.parseBoolean(strSurpriseModel);
			}
			if (surpriseModel) {
				showSurpriseClock();
			} else {
				hideSurpriseClock();
			}
		}
	}

	/**
	 * Hides the list and gives each alarm layout half the width (width 0, weight 1) at 170 dp
	 * high; the second has a 5 dp left margin.
	 */
	public void showSurpriseClock() {
		surpriseModel = true;
		ExitApplication.IS_CLOCK = surpriseModel;
		BaseUtils.setSharedPreferences("surpriseModel",
				String.valueOf(surpriseModel), this);
		open_surprise_clock_layout.setVisibility(View.GONE);
		clock_listView.setVisibility(View.INVISIBLE);
		close_surprise_clock_layout.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) set_clock_time_layout1
				.getLayoutParams();
		layoutParams1.width = 0;
		layoutParams1.height = BaseUtils.dip2px(this, 170);
		layoutParams1.weight = 1;

		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) set_clock_time_layout2
				.getLayoutParams();
		layoutParams2.width = 0;
		layoutParams2.height = BaseUtils.dip2px(this, 170);
		layoutParams2.weight = 1;
		layoutParams2.leftMargin = BaseUtils.dip2px(this, 5);
		set_clock_time_layout1.setLayoutParams(layoutParams1);
		set_clock_time_layout2.setLayoutParams(layoutParams2);
	}

	/**
	 * Shows the list with 100 dp alarm layouts and requests the normal list again on every call.
	 */
	public void hideSurpriseClock() {
		surpriseModel = false;
		ExitApplication.IS_CLOCK = surpriseModel;
		BaseUtils.setSharedPreferences("surpriseModel",
				String.valueOf(surpriseModel), this);
		open_surprise_clock_layout.setVisibility(View.VISIBLE);
		clock_listView.setVisibility(View.VISIBLE);
		close_surprise_clock_layout.setVisibility(View.GONE);

		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) set_clock_time_layout1
				.getLayoutParams();
		layoutParams1.width = 0;
		layoutParams1.height = BaseUtils.dip2px(this, 100);
		layoutParams1.weight = 1;

		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) set_clock_time_layout2
				.getLayoutParams();
		layoutParams2.width = 0;
		layoutParams2.height = BaseUtils.dip2px(this, 100);
		layoutParams2.weight = 1;
		layoutParams2.leftMargin = BaseUtils.dip2px(this, 5);
		set_clock_time_layout1.setLayoutParams(layoutParams1);
		set_clock_time_layout2.setLayoutParams(layoutParams2);

		getNormalClock();
	}

	public void readClockTimeAndDate() {
		String Alarm_time1 = BaseUtils.getSharedPreferences(
				"Alarm_time1", this);
		String Alarm_time2 = BaseUtils.getSharedPreferences(
				"Alarm_time2", this);
		// Missing preferences fall back to "00:00" and "每天" so the text views are never left
		// blank.
		if (Alarm_time1 == null) {
			Alarm_time1 = "00:00";
		}
		tv_clock_time1.setText(Alarm_time1);
		if (Alarm_time2 == null) {
			Alarm_time2 = "00:00";
		}
		tv_clock_time2.setText(Alarm_time2);
		String clockDate1 = BaseUtils.getSharedPreferences(
				"Alarm_time_layout1 clockDate", this);
		String clockDate2 = BaseUtils.getSharedPreferences(
				"Alarm_time_layout2 clockDate", this);
		if (clockDate1 == null) {
			clockDate1 = "每天";
		}
		tv_clock_date1.setText(clockDate1);
		if (clockDate2 == null) {
			clockDate2 = "每天";
		}
		tv_clock_date2.setText(clockDate2);
	}

	/**
	 * Function 接收闹钟设置页面返回的时间和日期并显示
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("lxf", "resultCode= " + resultCode);
		if (requestCode == 0) {
			// Result 101 carries the first alarm's extras and 102 the second's; other results
			// change nothing.
			if (resultCode == 101) {
				String clock_time = data.getStringExtra("clock_time1");
				String clock_date = data.getStringExtra("clock_date1");
				tv_clock_time1.setText(clock_time);
				tv_clock_date1.setText(clock_date);
			} else if (resultCode == 102) {
				String clock_time = data.getStringExtra("clock_time2");
				String clock_date = data.getStringExtra("clock_date2");
				tv_clock_time2.setText(clock_time);
				tv_clock_date2.setText(clock_date);
			}
		}
	}

	// 正常铃声获取网络数据
	private NetTask ntask = new NetTask(this) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			clock_list = response.listFrom(ClockData.class, "data");
			if (clock_list != null) {

				// The adapter receives mHandler, and the "use" and "audition" branches of
				// handleMessage index this clock_list.
				adapter = new ClockAdapter(clock_list, clock_listView,
						mHandler, ClockActivity2.this);
				clock_listView.setAdapter(adapter);
				if (clock_list.isEmpty())
					return;

				// 设置listview的高度；
				ListAdapter listAdapter = clock_listView.getAdapter();
				// Only row 0 is measured and every row is taken to be that height; an empty list
				// returns above and keeps the height it has.
				View listItem = listAdapter.getView(0, null, clock_listView);// 获取listview的第一个item
				// Measuring with 0 for both specs lets the row report the size it asks for.
				listItem.measure(0, 0);// 计算宽高
				int itemHeight = listItem.getMeasuredHeight();// 获得listitem的高度
				int dipToPX = BaseUtils.dip2px(ClockActivity2.this, 50);
				// The height passed is px2dip(row count × row height × 2) plus 50 dp converted to
				// pixels.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, BaseUtils.px2dip(
								ClockActivity2.this,
								clock_list.size() * itemHeight * 2)
								+ dipToPX);
				clock_listView.setLayoutParams(lp);
			}
		}

	};

	// 惊喜铃声获取网络数据
	private NetTask surpriseTask = new NetTask(this) {
		@Override
		public void doInUI(Response response, Integer transfer) {
			// Replaces clock_list with the surprise entries and starts one download per entry into
			// the surprise directory. "Clock_surprise_Path" is rewritten each pass and ends with
			// the last URL.
			clock_list = response.listFrom(ClockData.class, "data");
			Log.i("lxf", "response" + response);
			if (clock_list != null) {
				for (int i = 0; i < clock_list.size(); i++) {
					String mp3_title = clock_list.get(i).getMp3_title();
					String mp3_url = clock_list.get(i).getMp3_url();
					Log.i("lxf", "mp3_title= " + mp3_title);
					Log.i("lxf", "mp3_url= " + mp3_url);
					BaseUtils.setSharedPreferences("Clock_surprise_Path",
							clock_list.get(i).getMp3_url(),
							getApplicationContext());
					download(clock_list.get(i).getMp3_url(),
							fileUtils.getSurpriseStorageDirectory());
				}

			}
		}

	};

	/**
	 * Lists the directory before sending the request, so PROCESSING later sees the names from
	 * before these downloads. The request uses id "1" and its answer goes to surpriseTask.
	 */
	public void downloadSupriseClock() {
		File surpriseClocFile = new File(
				fileUtils.getSurpriseStorageDirectory());
		surpriseClockList = surpriseClocFile.list();

		Log.i("lxf", "downloadSupriseClock========================== ");
		surpriseClockParams = new HashMap<String, Object>();
		surpriseClockParams.put("id", "1");
		MarketAPI.paramsInteraction(surpriseTask, MarketAPI.API_URLS[21],
				surpriseClockParams);
	};

	/**
	 * 在后台线程下载文件，进度通过mHandler通知界面
	 */
	private final class DownloadTask implements Runnable {
		private String path;
		private File saveDir;
		private FileDownloader loader;

		public DownloadTask(String path, File saveDir) {
			this.path = path;
			this.saveDir = saveDir;
		}

		/**
		 * 退出下载
		 */
		public void exit() {
			// loader is null until run() has created it, and then this call does nothing.
			if (loader != null)
				loader.exit();
		}

		@Override
		public void run() {
			try {
				// 开始下载
				loader = new FileDownloader(getApplicationContext(), path,
						saveDir, 3);
				// Written on the download thread before the transfer starts, so PROCESSING has a
				// total to divide by.
				fileSize = loader.getFileSize();// 获取文件大小

				loader.download(downloadProgressListener);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including one from the size lookup, becomes a FAILURE message on
				// mHandler.
				mHandler.sendMessage(mHandler.obtainMessage(FAILURE));
			}
		}
	}

}
