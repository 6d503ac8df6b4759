// Stand-in for the dhroid framework: the device's network state from ConnectivityManager.
package net.duohuo.dhroid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.duohuo.dhroid.Dhroid;

public class NetworkUtils {

	/** Whether a network is connected (asks the application context given to Dhroid.init). */
	public static boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork(Dhroid.getContext());
		return info != null && info.isConnected();
	}

	/** [0]: "Wi-Fi" on Wi-Fi, "TWO_OR_THREE_G" on a mobile network, "" without a connected network. */
	public static String[] getNetworkState(Context context) {
		NetworkInfo info = activeNetwork(context);
		String state = "";
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				state = "Wi-Fi";
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				state = "TWO_OR_THREE_G";
			}
		}
		return new String[] { state };
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
