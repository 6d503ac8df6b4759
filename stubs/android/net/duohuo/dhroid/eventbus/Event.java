// Stand-in for the dhroid framework: one fired EventBus event with the params given to fireEvent.
package net.duohuo.dhroid.eventbus;

public class Event {

	private final Object[] params;

	Event(Object[] params) {
		this.params = params;
	}

	public Object[] getParams() {
		return params;
	}
}
