// Stand-in for the legacy AdMob SDK's AdRequest (ad service, not rebuilt): holds the targeting the app sets.
package com.google.ads;

import android.location.Location;

public class AdRequest {

	public enum Gender {
		UNKNOWN, MALE, FEMALE
	}

	public enum ErrorCode {
		/**
		 * Only NO_FILL; AdMob's ErrorCode also has INVALID_REQUEST, NETWORK_ERROR and
		 * INTERNAL_ERROR.
		 */
		NO_FILL
	}

	private Gender mGender = Gender.UNKNOWN;
	private Location mLocation;
	private Object mNetworkExtras;

	public AdRequest setGender(Gender gender) {
		mGender = gender;
		return this;
	}

	public AdRequest setLocation(Location location) {
		mLocation = location;
		return this;
	}

	public AdRequest setNetworkExtras(Object networkExtras) {
		mNetworkExtras = networkExtras;
		return this;
	}

	@Override
	public String toString() {
		return "AdRequest gender=" + mGender + " location=" + mLocation + " extras=" + mNetworkExtras;
	}
}
