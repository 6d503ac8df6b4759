// Stand-in for the dhroid framework: an EventBus listener; doInUI is called on the main thread with each event it gets.
package net.duohuo.dhroid.eventbus;

public class OnEventListener {

	public Boolean doInUI(Event event) {
		return false;
	}
}
