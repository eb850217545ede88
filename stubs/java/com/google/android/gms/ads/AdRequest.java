// Stand-in for Google Mobile Ads' ad request (the SDK is not served here): it keeps nothing.
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {
		public Builder addTestDevice(String device) { return this; }
		public Builder tagForChildDirectedTreatment(boolean tag) { return this; }
		public AdRequest build() { return new AdRequest(); }
	}
}
