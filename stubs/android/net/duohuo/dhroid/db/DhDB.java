// Stand-in for the dhroid framework: a small SQLite ORM over @Entity beans (one column per field, @Column(pk=true) the key), one database shared by every DhDB of the process.
package net.duohuo.dhroid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.Dhroid;
import net.duohuo.dhroid.db.ann.Column;
import net.duohuo.dhroid.db.ann.Entity;

/**
 * Every DhDB shares static state: one SQLiteOpenHelper, reopened with an emptied table cache when
 * the name or application context changes, or opened on first use as "dhroid.db" at
 * Const.DATABASE_VERSION. A class's table is made on its first use by CREATE TABLE IF NOT EXISTS.
 * Its columns are the base-first hierarchy fields, skipping static, transient, synthetic and
 * unmapped types. An existing table is never altered, and a version change does nothing. An
 * int/Integer key is AUTOINCREMENT: save leaves it out and sets it from the row id, unless the
 * insert fails, which is only logged. In where strings ":name" becomes a quoted column, and each
 * arg is bound as String.valueOf. Update or delete of a bean whose key is null only logs.
 */
public class DhDB {

	private static final String TAG = "DhDB";
	/** Name of the database when it is used before init. */
	private static final String DEFAULT_NAME = "dhroid.db";
	private static final Pattern FIELD_REF = Pattern.compile(":([A-Za-z_][A-Za-z0-9_]*)");

	private static SQLiteOpenHelper helper;
	private static String openName;
	private static Context openContext;
	/** Tables known to exist in the open database, by bean class. */
	private static final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private static class Table {
		String name;
		List<Field> columns = new ArrayList<Field>();
		Field pk;
		boolean autoPk;
	}

	public DhDB() {
	}

	/** Opens the database of this name (once for the process). */
	public void init(String name, int version) {
		open(name, version);
	}

	private static synchronized void open(String name, int version) {
		Context context = Dhroid.getContext();
		if (helper != null && name.equals(openName) && context == openContext) {
			return;
		}
		if (helper != null) {
			helper.close();
		}
		tables.clear();
		openName = name;
		openContext = context;
		helper = new SQLiteOpenHelper(context, name, null, Math.max(1, version)) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Tables are made on the first use of each bean class.
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Tables are made on the first use of each bean class.
			}

			@Override
			public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Tables are made on the first use of each bean class.
			}
		};
	}

	private static synchronized SQLiteDatabase database() {
		if (helper == null || openContext != Dhroid.getContext()) {
			open(openName == null ? DEFAULT_NAME : openName, Const.DATABASE_VERSION);
		}
		return helper.getWritableDatabase();
	}

	/** The table of the bean class, made when missing. */
	private static synchronized Table table(Class<?> clazz) {
		SQLiteDatabase db = database();
		Table table = tables.get(clazz);
		if (table != null) {
			return table;
		}
		table = new Table();
		Entity entity = clazz.getAnnotation(Entity.class);
		table.name = entity != null && entity.table().length() > 0 ? entity.table() : clazz.getSimpleName();
		List<Class<?>> hierarchy = new ArrayList<Class<?>>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			hierarchy.add(0, c);
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table.name + "\" (");
		for (Class<?> c : hierarchy) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				String type = sqlType(field.getType());
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || type == null) {
					continue;
				}
				field.setAccessible(true);
				if (!table.columns.isEmpty()) {
					sql.append(", ");
				}
				table.columns.add(field);
				sql.append('"').append(field.getName()).append("\" ").append(type);
				Column column = field.getAnnotation(Column.class);
				if (column != null && column.pk()) {
					table.pk = field;
					table.autoPk = field.getType() == int.class || field.getType() == Integer.class;
					sql.append(table.autoPk ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
		}
		sql.append(')');
		db.execSQL(sql.toString());
		tables.put(clazz, table);
		return table;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		if (type == byte[].class) {
			return "BLOB";
		}
		return null;
	}

	/** Inserts the bean; an int/Integer key is given by the database and set on the bean. */
	public void save(Object bean) {
		Table table = table(bean.getClass());
		ContentValues values = values(table, bean, !table.autoPk);
		long rowId = database().insert(quote(table.name), null, values);
		if (rowId == -1) {
			Log.e(TAG, "insert into " + table.name + " failed");
			return;
		}
		if (table.autoPk) {
			set(table.pk, bean, (int) rowId);
		}
	}

	/** Updates the row with the bean's key. */
	public void update(Object bean) {
		Table table = table(bean.getClass());
		Object key = pkValue(table, bean);
		if (key == null) {
			Log.e(TAG, "update of a " + table.name + " without a key");
			return;
		}
		database().update(quote(table.name), values(table, bean, false), quote(table.pk.getName()) + "=?",
				new String[] { String.valueOf(key) });
	}

	/** Deletes the row with the bean's key. */
	public void delete(Object bean) {
		Table table = table(bean.getClass());
		Object key = pkValue(table, bean);
		if (key == null) {
			Log.e(TAG, "delete of a " + table.name + " without a key");
			return;
		}
		database().delete(quote(table.name), quote(table.pk.getName()) + "=?", new String[] { String.valueOf(key) });
	}

	/** Deletes the rows matching where (":field" names a column; "?" takes the next arg). */
	public void delete(Class<?> clazz, String where, Object... args) {
		Table table = table(clazz);
		database().delete(quote(table.name), where(where), strings(args));
	}

	public <T> List<T> queryAll(Class<T> clazz) {
		return queryList(clazz, null);
	}

	/** The rows matching where (":field" names a column; "?" takes the next arg) as beans. */
	public <T> List<T> queryList(Class<T> clazz, String where, Object... args) {
		Table table = table(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = database().query(quote(table.name), null, where(where), strings(args), null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(toBean(clazz, table, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static String where(String where) {
		if (where == null || where.trim().length() == 0) {
			return null;
		}
		Matcher m = FIELD_REF.matcher(where);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(quote(m.group(1))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String[] strings(Object[] args) {
		if (args == null || args.length == 0) {
			return null;
		}
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return strings;
	}

	private static Object pkValue(Table table, Object bean) {
		if (table.pk == null) {
			throw new IllegalStateException(bean.getClass().getName() + " has no @Column(pk = true) field");
		}
		try {
			return table.pk.get(bean);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static ContentValues values(Table table, Object bean, boolean withPk) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : table.columns) {
				if (field == table.pk && !withPk) {
					continue;
				}
				String name = field.getName();
				Object value = field.get(bean);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof String) {
					values.put(name, (String) value);
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else if (value instanceof Boolean) {
					values.put(name, ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Float) {
					values.put(name, (Float) value);
				} else if (value instanceof Double) {
					values.put(name, (Double) value);
				} else if (value instanceof byte[]) {
					values.put(name, (byte[]) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static <T> T toBean(Class<T> clazz, Table table, Cursor cursor) {
		T bean;
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			bean = ctor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + clazz.getName(), e);
		}
		for (Field field : table.columns) {
			int index = cursor.getColumnIndex(field.getName());
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			Class<?> type = field.getType();
			Object value;
			if (type == String.class) {
				value = cursor.getString(index);
			} else if (type == int.class || type == Integer.class) {
				value = cursor.getInt(index);
			} else if (type == long.class || type == Long.class) {
				value = cursor.getLong(index);
			} else if (type == boolean.class || type == Boolean.class) {
				value = cursor.getInt(index) != 0;
			} else if (type == float.class || type == Float.class) {
				value = cursor.getFloat(index);
			} else if (type == double.class || type == Double.class) {
				value = cursor.getDouble(index);
			} else {
				value = cursor.getBlob(index);
			}
			set(field, bean, value);
		}
		return bean;
	}

	private static void set(Field field, Object bean, Object value) {
		try {
			field.set(bean, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
