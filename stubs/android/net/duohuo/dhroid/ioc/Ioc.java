// Stand-in for the dhroid framework: static shortcut to IocContainer.getShare().bind.
package net.duohuo.dhroid.ioc;

public class Ioc {

	public static Instance bind(Class<?> clazz) {
		return IocContainer.getShare().bind(clazz);
	}
}
