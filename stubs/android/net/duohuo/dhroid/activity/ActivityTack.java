// Stand-in for the dhroid framework: the list of live BaseActivity screens (added in onCreate, removed in onDestroy), searchable by simple class name.
package net.duohuo.dhroid.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityTack {

	private static final ActivityTack tack = new ActivityTack();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityTack getInstanse() {
		return tack;
	}

	void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Takes the activity off the list; it does not finish it (callers finish it themselves). */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The latest tracked activity whose class has this simple name, or null. */
	public Activity getActivityByClassName(String name) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (activity.getClass().getSimpleName().equals(name)) {
				return activity;
			}
		}
		return null;
	}
}
