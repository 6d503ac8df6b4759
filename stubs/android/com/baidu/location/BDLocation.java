/*
 * Stand-in for Baidu's BDLocation (a location fix): carries the city and the street address that
 * LocationClient reports; both are null when the option asked for no address.
 */
package com.baidu.location;

public class BDLocation {

	private final String mCity;
	private final String mAddrStr;

	BDLocation(String city, String addrStr) {
		mCity = city;
		mAddrStr = addrStr;
	}

	public String getCity() {
		return mCity;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
