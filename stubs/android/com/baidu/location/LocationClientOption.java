/*
 * Stand-in for Baidu's LocationClientOption: the request settings that LocationClient follows
 * (scan span: repeat interval; need address: whether city and address are given). The location
 * mode and coordinate type are kept as set; no coordinates are reported.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Device_Sensors
	}

	LocationMode mLocationMode;
	String mCoorType;
	/** Milliseconds between fixes; below 1000 means a single fix. */
	int mScanSpan;
	boolean mIsNeedAddress;

	public LocationClientOption() {
	}

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
