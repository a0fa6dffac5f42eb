/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest, which can't be had here: only the members
 * that the game calls. No network is asked.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		/* The stand-in serves no ads, so it has no test devices to tell apart. */
		public Builder addTestDevice(String deviceId) {
			// The id is dropped; the real builder keeps it.
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
