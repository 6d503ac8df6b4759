// Stand-in for the dhroid framework: a server request; doPost sends the params as a form POST on a worker thread and calls doInUI with the reply on the main thread.
package net.duohuo.dhroid.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import net.duohuo.dhroid.Const;

public abstract class NetTask {

	private static final String TAG = "NetTask";

	private static ExecutorService pool;

	/** The reply always goes to the main thread, so the caller's context is not kept. */
	public NetTask(Context context) {
	}

	/** Called on the main thread with the reply (an empty JSON object when the request failed). */
	public abstract void doInUI(Response response, Integer transfer);

	/** POSTs the params (form-encoded, UTF-8) to url on a worker thread, then calls doInUI on the main thread. */
	public void doPost(final String url, final Map<String, Object> params) {
		pool().execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					body = post(url, params);
				} catch (Exception e) {
					Log.e(TAG, "POST " + url + " failed", e);
				}
				final Response response = new Response(body);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						doInUI(response, 0);
					}
				});
			}
		});
	}

	private static synchronized ExecutorService pool() {
		if (pool == null) {
			final AtomicInteger count = new AtomicInteger();
			pool = Executors.newFixedThreadPool(Math.max(1, Const.net_pool_size), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "NetTask-" + count.incrementAndGet());
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return pool;
	}

	/** The reply body, or null when the server answers with another status than 200. */
	private static String post(String url, Map<String, Object> params) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		byte[] data = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "POST " + url + " answered " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bytes.write(buf, 0, n);
				}
				return new String(bytes.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
