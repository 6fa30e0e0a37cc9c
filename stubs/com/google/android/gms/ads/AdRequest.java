// Stand-in for the ad library's AdRequest: there is no ad server here. It only carries the test
// devices that the app names.
package com.google.android.gms.ads;

import java.util.ArrayList;

/**
 * Unlike the ad library's AdRequest, this holds only test device IDs, with no keywords or other
 * targeting.
 */
public class AdRequest {
	private final ArrayList<String> testDevices;

	private AdRequest(ArrayList<String> testDevices) {
		this.testDevices = testDevices;
	}

	@Override
	public String toString() {
		return "AdRequest" + testDevices;
	}

	public static class Builder {
		private final ArrayList<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new ArrayList<String>(testDevices));
		}
	}
}
