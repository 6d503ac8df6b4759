// Stand-in for the dhroid framework: inject makes an object the owner of the EventBus listeners registered under its simple class name (they stop getting events once it is finished); unInject removes them.
package net.duohuo.dhroid.eventbus;

import net.duohuo.dhroid.ioc.IocContainer;

public class EventInjectUtil {

	public static void inject(Object owner) {
		IocContainer.getShare().get(EventBus.class).setOwner(owner.getClass().getSimpleName(), owner);
	}

	public static void unInject(Object owner) {
		IocContainer.getShare().get(EventBus.class).removeOwner(owner);
	}
}
