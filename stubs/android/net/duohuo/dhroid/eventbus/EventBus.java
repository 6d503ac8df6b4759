// Stand-in for the dhroid framework: named events delivered on the main thread to the listeners registered by tag; an event nobody live listens to is kept for the next listener of that name, once.
package net.duohuo.dhroid.eventbus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

	private static class Registration {
		final OnEventListener listener;
		/** The object that EventInjectUtil.inject named as the listener's owner, or null. */
		Object owner;

		Registration(OnEventListener listener) {
			this.listener = listener;
		}

		boolean isLive() {
			if (owner instanceof Activity) {
				Activity activity = (Activity) owner;
				return !activity.isFinishing() && !activity.isDestroyed();
			}
			return true;
		}
	}

	/** event name -> (tag -> registration) */
	private final Map<String, Map<String, Registration>> listeners = new HashMap<String, Map<String, Registration>>();
	/** events fired while no live listener had registered for them */
	private final Map<String, List<Event>> pending = new HashMap<String, List<Event>>();

	public void fireEvent(String name, Object... params) {
		Event event = new Event(params);
		List<OnEventListener> targets = new ArrayList<OnEventListener>();
		synchronized (this) {
			Map<String, Registration> byTag = listeners.get(name);
			if (byTag != null) {
				for (Iterator<Registration> it = byTag.values().iterator(); it.hasNext();) {
					Registration registration = it.next();
					if (registration.isLive()) {
						targets.add(registration.listener);
					} else {
						it.remove();
					}
				}
			}
			if (targets.isEmpty()) {
				List<Event> kept = pending.get(name);
				if (kept == null) {
					kept = new ArrayList<Event>();
					pending.put(name, kept);
				}
				kept.add(event);
				return;
			}
		}
		for (OnEventListener listener : targets) {
			deliver(listener, event);
		}
	}

	/** Registers the listener for the event under tag, replacing the one that tag had. */
	public void registerListener(String event, String tag, OnEventListener listener) {
		List<Event> kept;
		synchronized (this) {
			Map<String, Registration> byTag = listeners.get(event);
			if (byTag == null) {
				byTag = new LinkedHashMap<String, Registration>();
				listeners.put(event, byTag);
			}
			byTag.put(tag, new Registration(listener));
			kept = pending.remove(event);
		}
		if (kept != null) {
			for (Event e : kept) {
				deliver(listener, e);
			}
		}
	}

	synchronized void setOwner(String tag, Object owner) {
		for (Map<String, Registration> byTag : listeners.values()) {
			Registration registration = byTag.get(tag);
			if (registration != null) {
				registration.owner = owner;
			}
		}
	}

	synchronized void removeOwner(Object owner) {
		for (Map<String, Registration> byTag : listeners.values()) {
			for (Iterator<Registration> it = byTag.values().iterator(); it.hasNext();) {
				if (it.next().owner == owner) {
					it.remove();
				}
			}
		}
	}

	private void deliver(final OnEventListener listener, final Event event) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.doInUI(event);
			}
		});
	}
}
