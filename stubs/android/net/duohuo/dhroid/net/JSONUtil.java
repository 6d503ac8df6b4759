// Stand-in for the dhroid framework: null-safe reads from org.json objects ("" for a missing string, null for a missing object or array) and JSON-to-Map conversion.
package net.duohuo.dhroid.net;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JSONUtil {

	/** The value as text; "" when the object or key is missing or the value is null or "null". */
	public static String getStringNoEmpty(JSONObject jo, String key) {
		String value = getString(jo, key);
		return value == null || "null".equals(value) ? "" : value;
	}

	/** The value as text; null when the object or key is missing. */
	public static String getString(JSONObject jo, String key) {
		if (jo == null || key == null) {
			return null;
		}
		Object value = jo.opt(key);
		return value == null ? null : String.valueOf(value);
	}

	public static JSONObject getJSONObject(JSONObject jo, String key) {
		return jo == null || key == null ? null : jo.optJSONObject(key);
	}

	public static JSONArray getJSONArray(JSONObject jo, String key) {
		return jo == null || key == null ? null : jo.optJSONArray(key);
	}

	public static JSONObject getJSONObjectAt(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	/** The object as a Map, nested objects as Maps and arrays as Lists; an empty Map for null. */
	public static Map<String, Object> jsonToMap(JSONObject jo) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (jo == null) {
			return map;
		}
		for (Iterator<String> keys = jo.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, toJava(jo.opt(key)));
		}
		return map;
	}

	private static Object toJava(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject) {
			return jsonToMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.opt(i)));
			}
			return list;
		}
		return value;
	}
}
