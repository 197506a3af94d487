package com.jm.co.shallwead.sdk.models;

import com.jm.co.shallwead.sdk.core.CacheObject;

/**
 * A place on earth, and whether it is known at all (the SDK state's last known location).
 */
public class Location extends CacheObject {
	public boolean mKnowLocation = false;
	public double mLatitude = 0;
	public double mLongtitude = 0;
}
