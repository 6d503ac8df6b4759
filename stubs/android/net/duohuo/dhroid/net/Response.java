// Stand-in for the dhroid framework: a server reply given to NetTask.doInUI; reads it as JSON, by dotted paths ("data.left"), and into beans.
package net.duohuo.dhroid.net;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Response {

	private static final String TAG = "Response";

	private final String body;
	private JSONObject json;

	/** body: the reply text, or null when the request failed. */
	Response(String body) {
		this.body = body;
	}

	/** The reply as a JSON object; an empty one when the reply is not a JSON object. */
	public JSONObject jSON() {
		if (json == null) {
			json = new JSONObject();
			if (body != null && body.trim().length() > 0) {
				try {
					json = new JSONObject(body);
				} catch (JSONException e) {
					Log.e(TAG, "reply is not a JSON object: " + body);
				}
			}
		}
		return json;
	}

	/** The array at a dotted path such as "upcoming_list.new_task", or null when absent. */
	public JSONArray jSONArrayFrom(String path) {
		String[] keys = path.split("\\.");
		JSONObject jo = jSON();
		for (int i = 0; i < keys.length - 1 && jo != null; i++) {
			jo = jo.optJSONObject(keys[i]);
		}
		return jo == null ? null : jo.optJSONArray(keys[keys.length - 1]);
	}

	/**
	 * Each object of the array at the dotted path as a new bean: every JSON key goes, as text, to the
	 * bean's setter setKey(String). An empty list when the array is absent.
	 */
	public <T> List<T> listFrom(Class<T> clazz, String path) {
		List<T> list = new ArrayList<T>();
		JSONArray array = jSONArrayFrom(path);
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if (jo != null) {
				list.add(toBean(clazz, jo));
			}
		}
		return list;
	}

	private static <T> T toBean(Class<T> clazz, JSONObject jo) {
		T bean;
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			bean = ctor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + clazz.getName(), e);
		}
		for (Iterator<String> keys = jo.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = jo.opt(key);
			String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
			try {
				clazz.getMethod(name, String.class).invoke(bean, value == JSONObject.NULL ? null : String.valueOf(value));
			} catch (NoSuchMethodException e) {
				// a key the bean does not keep
			} catch (Exception e) {
				Log.e(TAG, clazz.getSimpleName() + "." + key + ": cannot take " + value, e);
			}
		}
		return bean;
	}
}
