// Stand-in for the dhroid framework: init keeps the application context for the framework's other parts (DhDB, NetworkUtils, IocContainer).
package net.duohuo.dhroid;

import android.app.Application;
import android.content.Context;

public class Dhroid {

	private static Context context;

	public static void init(Application app) {
		context = app.getApplicationContext();
	}

	/** The application context given to init. */
	public static Context getContext() {
		if (context == null) {
			throw new IllegalStateException("Dhroid.init(Application) has not been called");
		}
		return context;
	}
}
