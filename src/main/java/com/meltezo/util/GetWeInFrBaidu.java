package com.meltezo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the weather reply (XML text) for a city from the server, and turns that text into a
 * stream for ParseBaiDu_Xml.
 */
public class GetWeInFrBaidu {

	/**
	 * @return the reply text, or null when the city is null, the server answers other than 200 or
	 *         the request fails
	 */
	public static String myPostFun(String city) {
		if (city == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			URL url = new URL(MarketAPI.BASE_URL + "weather?city=" + URLEncoder.encode(city, "UTF-8"));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static InputStream getStringInputStream(String str) throws UnsupportedEncodingException {
		return new ByteArrayInputStream(str.getBytes("UTF-8"));
	}
}
