// Stand-in for the dhroid framework: the object container; get(type) gives the bound implementation, and an unbound concrete class once, as a singleton.
package net.duohuo.dhroid.ioc;

import android.content.Context;
import android.util.Log;

import net.duohuo.dhroid.Dhroid;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class IocContainer {

	private static IocContainer share;
	private static Context owner;

	private final List<Instance> instances = new ArrayList<Instance>();

	/** One container per application: a new application (a new process) starts with no instances. */
	public static synchronized IocContainer getShare() {
		if (share == null || owner != Dhroid.getContext()) {
			share = new IocContainer();
			owner = Dhroid.getContext();
		}
		return share;
	}

	public synchronized Instance bind(Class<?> clazz) {
		Instance instance = new Instance(clazz);
		instances.add(instance);
		return instance;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(Class<T> type) {
		Instance found = null;
		synchronized (this) {
			// The latest binding for a key wins.
			for (int i = instances.size() - 1; i >= 0; i--) {
				if (instances.get(i).key == type) {
					found = instances.get(i);
					break;
				}
			}
			if (found == null) {
				if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
					Log.e("IocContainer", "nothing bound to " + type.getName());
					return null;
				}
				found = bind(type);
			}
		}
		return (T) found.get();
	}
}
