package com.meltezo.util.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a file into a folder in several parts at once, each part fetched by its own thread
 * with an HTTP Range request. Each thread's progress is kept through FileService so that a later
 * download of the same URL carries on where it stopped; the records are removed once the file is
 * complete. A server that ignores Range (answers 200 instead of 206) gets one thread for the whole
 * file. The saved name is the URL's last path segment, URL-encoded (as ClockActivity2 expects).
 * Runs on the caller's thread: the constructor asks the server for the size, download() blocks
 * until the file is complete, fails or exit() is called.
 */
public class FileDownloader {

	private static final String TAG = "FileDownloader";
	private static final int TIMEOUT = 10000;
	private static final long REPORT_INTERVAL = 500;

	private FileService fileService;
	private String downloadUrl;
	private File saveFile;
	private int fileSize = 0;
	private boolean rangeSupported;
	private int threadCount;
	// 每条线程的下载长度, keyed by thread number (1..threadCount)
	private Map<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();
	private int downloadSize = 0;
	private DownloadThread[] threads;
	private volatile boolean exit = false;

	/**
	 * @param url the file's address
	 * @param saveDir the folder to save into, created when missing
	 * @param threads the number of parts to fetch at once
	 * @throws IOException when the server does not answer with the file or gives no size
	 */
	public FileDownloader(Context context, String url, File saveDir, int threads) throws IOException {
		this.fileService = new FileService(context);
		this.downloadUrl = url;
		this.threadCount = threads < 1 ? 1 : threads;
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		this.saveFile = new File(saveDir, getFileName(url));
		requestFileSize();
		if (!rangeSupported) {
			this.threadCount = 1;
		}
		this.threads = new DownloadThread[threadCount];
		loadProgress();
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Downloads the missing parts, reporting the bytes downloaded so far to the listener about
	 * every half second, the last time with the whole size.
	 *
	 * @throws IOException when a part fails; the progress so far stays recorded
	 */
	public void download(DownloadProgressListener listener) throws Exception {
		RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
		randOut.setLength(fileSize);
		randOut.close();

		int block = (fileSize + threadCount - 1) / threadCount;
		fileService.delete(downloadUrl);
		fileService.save(downloadUrl, data);
		for (int i = 0; i < threadCount; i++) {
			int threadId = i + 1;
			int start = block * i;
			int end = Math.min(block * threadId, fileSize) - 1;
			int downLength = data.get(threadId);
			if (start + downLength <= end) {
				threads[i] = new DownloadThread(threadId, start, end, downLength);
				threads[i].start();
			} else {
				threads[i] = null;
			}
		}

		boolean notFinish = true;
		while (notFinish) {
			Thread.sleep(REPORT_INTERVAL);
			notFinish = false;
			boolean failed = false;
			for (DownloadThread thread : threads) {
				if (thread != null && !thread.isFinish()) {
					notFinish = true;
				}
				if (thread != null && thread.isFailed()) {
					failed = true;
				}
			}
			if (failed) {
				exit();
				throw new IOException("download failed: " + downloadUrl);
			}
			if (exit) {
				Log.d(TAG, "download stopped at " + getDownloadSize() + "/" + fileSize);
				return;
			}
			if (listener != null) {
				listener.onDownloadSize(getDownloadSize());
			}
		}
		fileService.delete(downloadUrl);
	}

	/**
	 * Stops the download threads; what they fetched stays recorded.
	 */
	public void exit() {
		exit = true;
	}

	private synchronized int getDownloadSize() {
		return downloadSize;
	}

	private synchronized void append(int threadId, int size) {
		downloadSize += size;
		int downLength = data.get(threadId) + size;
		data.put(threadId, downLength);
		fileService.update(downloadUrl, threadId, downLength);
	}

	/**
	 * Asks for the whole file with "Range: bytes=0-": 206 means parts can be fetched, 200 means
	 * the server sends only whole files. Only the headers are read.
	 */
	private void requestFileSize() throws IOException {
		HttpURLConnection conn = openConnection();
		try {
			conn.setRequestProperty("Range", "bytes=0-");
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				rangeSupported = true;
				fileSize = getTotalFromContentRange(conn.getHeaderField("Content-Range"));
				if (fileSize <= 0) {
					fileSize = conn.getContentLength();
				}
			} else if (code == HttpURLConnection.HTTP_OK) {
				rangeSupported = false;
				fileSize = conn.getContentLength();
			} else {
				throw new IOException("server answered " + code + " for " + downloadUrl);
			}
			if (fileSize <= 0) {
				throw new IOException("unknown file size for " + downloadUrl);
			}
			Log.d(TAG, "fileSize= " + fileSize + " rangeSupported= " + rangeSupported);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The total of "bytes 0-99/1234", or -1 when the header is missing or gives no total.
	 */
	private static int getTotalFromContentRange(String contentRange) {
		if (contentRange == null) {
			return -1;
		}
		int slash = contentRange.lastIndexOf('/');
		try {
			return Integer.parseInt(contentRange.substring(slash + 1).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Takes each thread's recorded length when there is one record per thread (by thread number),
	 * else starts every thread from 0. Without Range support it always starts from 0.
	 */
	private void loadProgress() {
		Map<Integer, Integer> logdata = rangeSupported ? fileService.getData(downloadUrl) : null;
		int block = (fileSize + threadCount - 1) / threadCount;
		if (logdata != null && logdata.size() == threadCount) {
			List<Integer> keys = new ArrayList<Integer>(logdata.keySet());
			Collections.sort(keys);
			for (int i = 0; i < threadCount; i++) {
				Integer length = logdata.get(keys.get(i));
				int partSize = Math.min(block * (i + 1), fileSize) - block * i;
				int downLength = length == null ? 0 : Math.max(0, Math.min(length, partSize));
				data.put(i + 1, downLength);
				downloadSize += downLength;
			}
		} else {
			for (int i = 0; i < threadCount; i++) {
				data.put(i + 1, 0);
			}
		}
	}

	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		return conn;
	}

	private static String getFileName(String url) throws IOException {
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			return UUID.randomUUID().toString();
		}
		return URLEncoder.encode(name, "UTF-8");
	}

	/**
	 * Fetches bytes start..end (inclusive) of the file, beginning downLength bytes in.
	 */
	private final class DownloadThread extends Thread {
		private int threadId;
		private int start;
		private int end;
		private int downLength;
		private volatile boolean finish = false;
		private volatile boolean failed = false;

		DownloadThread(int threadId, int start, int end, int downLength) {
			this.threadId = threadId;
			this.start = start;
			this.end = end;
			this.downLength = downLength;
		}

		boolean isFinish() {
			return finish;
		}

		boolean isFailed() {
			return failed;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile threadFile = null;
			try {
				int from = start + downLength;
				conn = openConnection();
				if (rangeSupported) {
					conn.setRequestProperty("Range", "bytes=" + from + "-" + end);
				}
				int code = conn.getResponseCode();
				if (code != (rangeSupported ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK)) {
					throw new IOException("server answered " + code + " for part " + threadId);
				}
				InputStream in = conn.getInputStream();
				threadFile = new RandomAccessFile(saveFile, "rw");
				threadFile.seek(from);
				byte[] buffer = new byte[8192];
				int remaining = end - from + 1;
				int len;
				while (!exit && remaining > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
					threadFile.write(buffer, 0, len);
					remaining -= len;
					append(threadId, len);
				}
				in.close();
				if (!exit && remaining > 0) {
					throw new IOException("part " + threadId + " ended early");
				}
			} catch (Exception e) {
				Log.e(TAG, "thread " + threadId + " failed", e);
				failed = true;
			} finally {
				if (threadFile != null) {
					try {
						threadFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
				finish = true;
			}
		}
	}
}
