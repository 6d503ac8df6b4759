/*
 * Stand-in for SMSSDK's EventHandler: the callback that SMSSDK answers through, off the main
 * thread, with the event, its result and its data. Callers override afterEvent.
 */
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
