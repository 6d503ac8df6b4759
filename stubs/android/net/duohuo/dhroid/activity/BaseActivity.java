// Stand-in for the dhroid framework: base screen that fills @Inject fields from IocContainer, fills @InjectView fields and wires their click methods after setContentView, and keeps ActivityTack.
package net.duohuo.dhroid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTack.getInstanse().addActivity(this);
		injectFields();
	}

	@Override
	protected void onDestroy() {
		ActivityTack.getInstanse().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	private void injectFields() {
		for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getAnnotation(Inject.class) == null) {
					continue;
				}
				setField(field, IocContainer.getShare().get(field.getType()));
			}
		}
	}

	private void injectViews() {
		for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				InjectView inject = field.getAnnotation(InjectView.class);
				if (inject == null) {
					continue;
				}
				View view = findViewById(inject.id());
				if (view != null && !field.getType().isInstance(view)) {
					throw new IllegalStateException("@InjectView " + c.getSimpleName() + "." + field.getName()
							+ ": the view is a " + view.getClass().getName());
				}
				setField(field, view);
				if (view != null && inject.click().length() > 0) {
					wireClick(view, inject.click());
				}
			}
		}
	}

	private void wireClick(View view, String methodName) {
		final Method method;
		try {
			method = getClass().getMethod(methodName, View.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("no public void " + methodName + "(View) in " + getClass().getName());
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					method.invoke(BaseActivity.this, v);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					throw new RuntimeException(cause);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	private void setField(Field field, Object value) {
		try {
			field.setAccessible(true);
			field.set(this, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
