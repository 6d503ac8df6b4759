/*
 * Shows a task's web page and, when a package address is given, downloads that package in the
 * background while the bottom bar reports progress. onCreate reads both addresses from the intent,
 * loads the page and either starts the download or hides the bar. startDownload runs the loader on
 * a new thread, which reports byte counts, completion or failure as messages to mHandler. mHandler
 * updates the progress text on the main thread and brings the retry button back on failure, which
 * restarts the same path. onDestroy sets isExit so late messages are ignored and stops the loader
 * if one exists.
 */
package com.meltezo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltezo.util.download.DownloadProgressListener;
import com.meltezo.util.download.FileDownloader;
import com.meltezo.view.Top_title;
import com.meltezo.webview.UploadPicWebViewClient;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * Function:锁屏左划下载任务的页面：显示任务的 link_url，同时把 download_url 的安装包下载到存储里并显示进度
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class AppWebActivity extends BaseActivity {
	private static final String TAG = "AppWebActivity";
	/**
	 * Message codes the worker thread sends to mHandler; each selects one branch of handleMessage.
	 */
	private static final int FAILURE = -1;
	private static final int PROCESSING = 1;
	private static final int COMPLETE = 2;

	/** 标题栏，带刷新按钮 */
	@InjectView(id = R.id.top_bar)
	Top_title top_bar;
	@InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;
	/** 返回 */
	@InjectView(id = R.id.layout_menu_btn, click = "click")
	RelativeLayout layout_menu_btn;
	@InjectView(id = R.id.webview)
	WebView webview;
	/** 下载栏 */
	@InjectView(id = R.id.layout_web_bottom_bar)
	LinearLayout layout_web_bottom_bar;
	/** 下载进度 */
	@InjectView(id = R.id.txt_progress_rate)
	TextView txt_progress_rate;
	/** 下载失败后重新下载 */
	@InjectView(id = R.id.btn_web_download, click = "click")
	Button btn_web_download;

	/**
	 * Both come from the launching intent and may be null: a null link_url leaves the WebView
	 * blank, and a null or empty download_url hides the download bar.
	 */
	String link_url;
	String download_url;
	/**
	 * Assigned on the worker thread, so it stays null until that thread has built the loader.
	 */
	private FileDownloader loader;
	/**
	 * Total size from the loader, used as the divisor for percentages.
	 */
	private int fileSize;
	private File saveDir;
	/**
	 * Set in onDestroy; mHandler returns early while it is true.
	 */
	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_download_webview);
		PushAgent.getInstance(this).onAppStart();
		actionbar_text.setText("应用下载");

		link_url = getIntent().getStringExtra("link_url");
		download_url = getIntent().getStringExtra("download_url");
		Log.d(TAG, "link_url= " + link_url + " download_url= " + download_url);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new UploadPicWebViewClient(this));
		top_bar.setWebView(webview);
		top_bar.setReload();
		if (link_url != null) {
			webview.loadUrl(link_url);
		}

		// The null check comes first so equals is never called on null.
		if (download_url != null && !download_url.equals("")) {
			startDownload();
		} else {
			layout_web_bottom_bar.setVisibility(View.GONE);
		}
	}

	/**
	 * Bound through the click attribute of the injected views: the menu button closes the page,
	 * and the retry button restarts the download.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.layout_menu_btn:
			finish();
			break;
		case R.id.btn_web_download:
			startDownload();
			break;
		default:
			break;
		}
	}

	/**
	 * 下载目录：应用的外部存储下载目录，没有外部存储时用内部目录
	 */
	private File getDownloadDir() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = new File(getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
		}
		return dir;
	}

	/**
	 * 在后台线程下载安装包，进度通过mHandler显示
	 */
	private void startDownload() {
		// Hidden while a download runs; only a FAILURE message shows it again.
		btn_web_download.setVisibility(View.GONE);
		txt_progress_rate.setText("正在下载…");
		// Set before the thread starts so the COMPLETE branch can print its path.
		saveDir = getDownloadDir();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Built inside the try so a failure while building, sizing or downloading
					// always ends as a FAILURE message.
					loader = new FileDownloader(getApplicationContext(), download_url, saveDir, 3);
					fileSize = loader.getFileSize();
					loader.download(new DownloadProgressListener() {

						@Override
						public void onDownloadSize(int size) {
							// arg1 carries the downloaded byte count; sending through mHandler
							// moves the view update onto the main thread.
							mHandler.sendMessage(mHandler.obtainMessage(PROCESSING, size, 0));
						}
					});
					// Reached only when download returns without throwing.
					mHandler.sendEmptyMessage(COMPLETE);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(FAILURE);
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 页面关闭后不再更新
			if (isExit) {
				return;
			}
			switch (msg.what) {
			case PROCESSING:
				// The long multiply avoids int overflow: 30,000,000 of 60,000,000 bytes gives
				// 3,000,000,000 / 60,000,000 = 50%, although 3,000,000,000 is larger than an int
				// can hold. A size of 0 or less shows 0% instead of dividing by zero.
				int progress = fileSize > 0 ? (int) (msg.arg1 * 100L / fileSize) : 0;
				txt_progress_rate.setText("已下载 " + progress + "%");
				break;
			case COMPLETE:
				txt_progress_rate.setText("下载完成，已保存到 " + saveDir.getPath());
				break;
			case FAILURE:
				txt_progress_rate.setText("下载出错,请重试！");
				btn_web_download.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// 关闭页面时停止下载
		isExit = true;
		// Null when the page closes before the worker thread has built the loader.
		if (loader != null) {
			loader.exit();
		}
		super.onDestroy();
	}
}
