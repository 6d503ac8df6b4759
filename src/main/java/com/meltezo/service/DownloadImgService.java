/*
 * Downloads the missing lock-screen images listed in ExitApplication.webImageInfo_list_left, one
 * at a time, then saves each to storage and into its database row. onCreate queues the indexes of
 * entries whose renamed file does not exist yet and starts the first DownLoadImgAsyncTask. Each
 * task's onPostExecute saves the bitmap and posts message 3 to mHandler. The handler advances
 * download_index and starts a new task, or posts CLOSESERVICE once the queue is done or, off
 * Wi-Fi, three images are fetched. download_index, downLoad_list, networkState and msg are shared
 * between the handler and the task callbacks, both of which run on the main thread.
 */
package com.meltezo.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.meltezo.ExitApplication;
import com.meltezo.bean.WebImageInfo_Left;
import com.meltezo.bean.WebImageInfo_Right;
import com.meltezo.util.BrocastHelper;
import com.meltezo.util.LockScreenPrepareUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.util.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadImgService extends Service {

	private DownLoadImgAsyncTask asynTask;
	String[] networkState;
	boolean isNetworkAvailable;
	@Inject
	DhDB db;

	/**
	 * Position in downLoad_list of the current download; it moves forward only in the handler's
	 * continue case.
	 */
	int download_index = 0;

	/**
	 * Holds indexes into webImageInfo_list_left, not URLs, in list order.
	 */
	List<Integer> downLoad_list = new ArrayList<Integer>();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This single message carries the first close or continue signal; onPostExecute swaps in a
		// new Message before each continue send.
		msg = mHandler.obtainMessage();

		isNetworkAvailable = NetworkUtils.isNetworkAvailable();
		networkState = NetworkUtils.getNetworkState(this);

		db = IocContainer.getShare().get(DhDB.class);
		queryList_Left = queryList(WebImageInfo_Left.class);

		// On any network every left-list entry whose renamed file is missing is queued; with none
		// missing the service closes at once.
		if (isNetworkAvailable) {
			for (int i = 0; i < ExitApplication.webImageInfo_list_left.size(); i++) {
				String FileName = ReNameImge(ExitApplication.webImageInfo_list_left.get(i).getImg_url());
				if (!isFileExists(FileName)) {
					downLoad_list.add(i);
				}
			}
			if (downLoad_list.size() > 0) {
				// Only the first queued download starts here; each later one is started by the
				// handler after the previous task finishes.
				asynTask = new DownLoadImgAsyncTask();
				String img_url = ExitApplication.webImageInfo_list_left.get(downLoad_list.get(download_index))
						.getImg_url();
				Log.d("lxf", "img_url= " + img_url);

				asynTask.execute(img_url);
			} else {
				msg.what = CLOSESERVICE;
				mHandler.sendMessage(msg);
			}
		} else if (isNetworkAvailable && networkState[0].equals("TWO_OR_THREE_G")) {// 2G,3G环境
			asynTask = new DownLoadImgAsyncTask();
			asynTask.execute(
					ExitApplication.webImageInfo_list_left.get(downLoad_list.get(download_index)).getImg_url());
		}
	}

	private List<WebImageInfo_Left> queryList_Left;

	/**
	 * Reloads the shared lists from the database, so they include the byte arrays that savaBmpToDb
	 * wrote during this run.
	 */
	private void readDB() {

		ExitApplication.db_list_left = db.queryAll(WebImageInfo_Left.class);
		ExitApplication.db_list_right = db.queryAll(WebImageInfo_Right.class);

		Log.i("lxf", "ExitApplication.db_list_left.size= " + ExitApplication.db_list_left.size());
		Log.i("lxf", "ExitApplication.db_list_right.size= " + ExitApplication.db_list_right.size());
	}

	/**
	 * The handler matches CLOSESERVICE for close and the literal 3 for continue, the value
	 * onPostExecute sends.
	 */
	final int CLOSESERVICE = 0X110;
	int CONTINUE2DOWNLOAD = 0X111;

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CLOSESERVICE:// 停止
				// Closing sends the update broadcast, reloads the lists, runs the lock-screen
				// preparation, clears the fetch flag, and then stops the service.
				BrocastHelper.sendLockScreenDateUpdateBroadCast(DownloadImgService.this);

				readDB();
				LockScreenPrepareUtils.checkPushUrl();
				LockScreenPrepareUtils.saveShowBmp();

				// 关闭拉取锁
				ExitApplication.GET_LOCK_SCREEN_DATA = false;

				Log.i("lxf", "关闭拉取锁屏信息---");
				Log.i("lxf", "DownloadImgService.this.stopSelf()---");
				DownloadImgService.this.stopSelf();

				break;

			case 3:// 继续下载下一张图片
				if (asynTask != null) {
					// A new task is needed because an AsyncTask instance can execute only once.
					asynTask = new DownLoadImgAsyncTask();
				}
				download_index++;
				// 队列下载完（非Wi-Fi最多三张）后关闭服务
				if (download_index >= downLoad_list.size() || (!networkState[0].equals("Wi-Fi") && download_index > 2)) {
					mHandler.sendEmptyMessage(CLOSESERVICE);
					break;
				}

				if (isNetworkAvailable && networkState[0].equals("Wi-Fi")) {// Wifi环境
					if (download_index < downLoad_list.size()) {

						// Guards the get against a queued index beyond the list's current size.
						if(downLoad_list.get(download_index) < ExitApplication.webImageInfo_list_left.size()) {
							Log.i("lxf", "Wi-Fi 环境下载---");
							Log.i("lxf", "downLoad_list.get(download_index)== " + String.valueOf(downLoad_list.get(download_index)));
							String img_url = ExitApplication.webImageInfo_list_left.get(downLoad_list.get(download_index)).getImg_url();
							Log.d("lxf", "img_url= " + img_url);

							asynTask.execute(img_url);
						}
					}
				} else {// 2G,3G环境
					if(download_index <= 2) {
						if (downLoad_list.get(download_index) < ExitApplication.webImageInfo_list_left.size()) {
							Log.i("lxf", "2G,3G 环境下载---");
							asynTask.execute(
									ExitApplication.webImageInfo_list_left.get(downLoad_list.get(download_index)).getImg_url());
						}
					}
				}

				break;
			}
		};
	};
	private Message msg;

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * bitmap图片压缩
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap compressImage(Bitmap image) {

		// The image is first encoded at quality 50; while the result exceeds 100 KB (integer KB,
		// so 103424 bytes counts as 101), it is re-encoded at 100, 90, 80 and so on.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		int options = 100;
		// 循环判断，如果压缩后图片大于100kB,继续压缩
		while (baos.toByteArray().length / 1024 > 100) {
			// 重置baos
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);

	}

	/**
	 * Every left record whose img_url equals fileName gets the compressed bitmap as PNG bytes and
	 * is written back to the database.
	 */
	void savaBmpToDb(String fileName, Bitmap bmp) {

		queryList_Left = queryList(WebImageInfo_Left.class);

		for (WebImageInfo_Left info_Left : queryList_Left) {
			String img_url = info_Left.getImg_url();
			if (img_url.equals(fileName)) {
				bmp = this.compressImage(bmp);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
				byte[] byteArray = os.toByteArray();
				info_Left.setBmp_byteArray(byteArray);
				db.update(info_Left);
				Log.i("lxf", "存储Bmp二进制流=================== " + byteArray);
			}
		}
	}

	/**
	 * 查询所有数据
	 */
	public <T> List<T> queryList(Class<T> clazz) {
		return db.queryAll(clazz);
	}

	// 返回目录
	public static String getStorageDirectory() {
		// "mounted"状态时，返回true，即SD卡有读写权限
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? ExitApplication.mSdRootPath + "/XiaohuaImage" : ExitApplication.mDataRootPath + "/XiaohuaImage";
	}

	/** 写入到SD卡 **/
	public static void savaBitmap(String fileName, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			return;
		}
		String path = getStorageDirectory();
		File folderFile = new File(path);
		if (!folderFile.exists()) {
			folderFile.mkdir();
		}
		File file = new File(path + File.separator + fileName);
		Log.d("lxf", "file.path= " + file.getPath());

		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.flush();
		fos.close();
	}

	/**
	 * Uses the same directory as savaBitmap, so a name saved by savaBitmap is found here.
	 */
	public static boolean isFileExists(String fileName) {

		File file = new File(getStorageDirectory() + File.separator + fileName);
		return file.exists();
	}

	// 将文件名中的 - : . / 全部去掉
	public static String ReNameImge(String fileName) {
		String deleStr = "/";
		String s = fileName.replace('-', '/').replace(':', '/').replace('.', '/');
		Pattern pattern = Pattern.compile(deleStr);
		Matcher matcher = pattern.matcher(s);
		return matcher.replaceAll("");
	}

	public class DownLoadImgAsyncTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			InputStream inputStream = null;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(params[0]);
			System.out.println("params= " + params[0]);
			Bitmap bitmap = null;

			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);

				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					inputStream = httpResponse.getEntity().getContent();

					long total_length = httpResponse.getEntity().getContentLength();

					byte[] data = new byte[1024];
					int len = 0;
					int load_length = 0;
					int values;
					while ((len = inputStream.read(data)) != -1) {
						load_length += len;
						// 当前图片的加载进度
						values = (int) (((float) load_length / total_length) * 100);
						publishProgress(values);
						outputStream.write(data, 0, len);
					}

					byte[] result = outputStream.toByteArray();
					bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			String fileName = "";
			try {
				// fileName stays empty once download_index reaches 20 or passes the queue, which
				// skips the save below.
				if (download_index < 20 && download_index < downLoad_list.size()) {
					fileName = ReNameImge(ExitApplication.webImageInfo_list_left.get(downLoad_list.get(download_index)).getImg_url());
				}
				Log.d("lxf", "fileName= " + fileName);
				// 保存Bitmap的动作
				if(!fileName.equals("") && result != null) {
					savaBitmap(fileName, result);
					// 转存为二进制流
					savaBmpToDb(fileName, result);
				}

			} catch (IOException e1) {
				e1.printStackTrace();
			}

			if (download_index < downLoad_list.size()) {
				// A queued index that no longer fits the list closes the service instead of
				// continuing.
				if (downLoad_list.get(download_index) >= ExitApplication.webImageInfo_list_left.size()) {
					msg.what = CLOSESERVICE;
					mHandler.sendMessage(msg);
				} else {
					msg.what = 3;
					if (msg != null) {
						// A fresh Message is sent each time so the same Message object is never
						// queued twice.
						Message _msg = new Message();
						_msg.what = msg.what;
						msg = _msg;
					}
					mHandler.sendMessage(msg);
				}
			}
		}
	}

}
