// Stand-in for the dhroid framework: the object container; get(type) gives the bound implementation, and an unbound concrete class once, as a singleton.
package net.duohuo.dhroid.ioc;

import android.util.Log;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class IocContainer {

	private static final IocContainer share = new IocContainer();

	private final List<Instance> instances = new ArrayList<Instance>();

	public static IocContainer getShare() {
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
