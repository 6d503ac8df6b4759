// Stand-in for the dhroid framework: one IocContainer binding (implementation class, key class, name, scope, perpare action) that makes its objects lazily.
package net.duohuo.dhroid.ioc;

import android.content.Context;

import java.lang.reflect.Constructor;

import net.duohuo.dhroid.Dhroid;

public class Instance {

	public enum InstanceScope {
		SCOPE_SINGLETON, SCOPE_PROTOTYPE
	}

	/** Called with every object the binding makes, before it is handed out. */
	public interface PerpareAction {
		void perpare(Object obj);
	}

	final Class<?> clazz;
	Class<?> key;
	String name;
	InstanceScope scope = InstanceScope.SCOPE_SINGLETON;
	PerpareAction perpareAction;
	private Object singleton;

	Instance(Class<?> clazz) {
		this.clazz = clazz;
		this.key = clazz;
	}

	/** The class (usually an interface) that IocContainer.get answers with this binding. */
	public Instance to(Class<?> key) {
		this.key = key;
		return this;
	}

	public Instance name(String name) {
		this.name = name;
		return this;
	}

	public Instance scope(InstanceScope scope) {
		this.scope = scope;
		return this;
	}

	public Instance perpare(PerpareAction action) {
		this.perpareAction = action;
		return this;
	}

	synchronized Object get() {
		if (scope == InstanceScope.SCOPE_SINGLETON) {
			if (singleton == null) {
				singleton = create();
			}
			return singleton;
		}
		return create();
	}

	private Object create() {
		Object obj;
		try {
			Constructor<?> ctor;
			try {
				ctor = clazz.getDeclaredConstructor();
				ctor.setAccessible(true);
				obj = ctor.newInstance();
			} catch (NoSuchMethodException e) {
				ctor = clazz.getDeclaredConstructor(Context.class);
				ctor.setAccessible(true);
				obj = ctor.newInstance(Dhroid.getContext());
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + clazz.getName(), e);
		}
		if (perpareAction != null) {
			perpareAction.perpare(obj);
		}
		return obj;
	}
}
