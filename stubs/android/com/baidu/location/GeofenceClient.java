/*
 * Stand-in for Baidu's GeofenceClient (geofence alerts): the app only creates one and sets no
 * fence, so there is nothing for it to watch or report.
 */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
