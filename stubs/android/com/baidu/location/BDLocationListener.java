/*
 * Stand-in for Baidu's BDLocationListener: the callback through which LocationClient hands over a
 * location fix, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
