// Stand-in for the dhroid framework: a server reply given to NetTask.doInUI; reads it as JSON, by dotted paths ("data.left"), and into beans.
package net.duohuo.dhroid.net;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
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
	 * Each object of the array at the dotted path as a new bean: every JSON key goes to the bean's
	 * setter setKey(..) or else its field of that name. An empty list when the array is absent.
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
			try {
				Method setter = findSetter(clazz, key);
				if (setter != null) {
					setter.invoke(bean, convert(value, setter.getParameterTypes()[0]));
					continue;
				}
				Field field = findField(clazz, key);
				if (field != null) {
					field.setAccessible(true);
					field.set(bean, convert(value, field.getType()));
				}
			} catch (Exception e) {
				Log.e(TAG, clazz.getSimpleName() + "." + key + ": cannot take " + value, e);
			}
		}
		return bean;
	}

	private static Method findSetter(Class<?> clazz, String key) {
		String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == 1
					&& isSupported(method.getParameterTypes()[0])) {
				return method;
			}
		}
		return null;
	}

	private static Field findField(Class<?> clazz, String key) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(key);
				int mod = field.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod) && isSupported(field.getType())) {
					return field;
				}
				return null;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private static boolean isSupported(Class<?> type) {
		return type == String.class || type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == float.class || type == Float.class || type == double.class
				|| type == Double.class || type == boolean.class || type == Boolean.class;
	}

	/** The JSON value as the given type; null for JSON null or, for a number wrapper, an empty text. */
	private static Object convert(Object value, Class<?> type) {
		if (value == null || value == JSONObject.NULL) {
			if (type.isPrimitive()) {
				throw new IllegalArgumentException("null for a " + type);
			}
			return null;
		}
		if (type == String.class) {
			return String.valueOf(value);
		}
		if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			if (value instanceof Number) {
				return ((Number) value).doubleValue() != 0;
			}
			String text = String.valueOf(value).trim();
			return "true".equalsIgnoreCase(text) || "1".equals(text);
		}
		Number number;
		if (value instanceof Number) {
			number = (Number) value;
		} else {
			String text = String.valueOf(value).trim();
			if (text.length() == 0) {
				if (type.isPrimitive()) {
					throw new IllegalArgumentException("empty text for a " + type);
				}
				return null;
			}
			try {
				number = Long.parseLong(text);
			} catch (NumberFormatException e) {
				number = Double.parseDouble(text);
			}
		}
		if (type == int.class || type == Integer.class) {
			return number.intValue();
		}
		if (type == long.class || type == Long.class) {
			return number.longValue();
		}
		if (type == float.class || type == Float.class) {
			return number.floatValue();
		}
		return number.doubleValue();
	}
}
