/*
 * Each request runs as a task on a pool shared by every instance, where the bitmap is fetched and
 * decoded; the result is then posted through a main-looper handler, so the listener always runs on
 * the UI thread and gets null on any failure.
 */
package com.meltezo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images off the main thread and hands each one, with its URL, to the listener on the
 * main thread. The bitmap is null when the download or the decoding fails.
 */
public class ImageDownLoader {

	/**
	 * Static, so all instances share these three threads; a fourth request waits in the pool's
	 * queue until one of them is free.
	 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(3);

	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageDownLoader(Context context) {
	}

	public void downloadImage(final String url, final onImageLoaderListener listener) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Blocks this pool thread; connecting and each read may each wait up to 10
				// seconds.
				final Bitmap bitmap = getBitmapFormUrl(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoader(bitmap, url);
					}
				});
			}
		});
	}

	private Bitmap getBitmapFormUrl(String url) {
		if (url == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 gives null, so the listener cannot tell it from a decode
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}
}
