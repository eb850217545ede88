// Stand-in for Chartboost's interstitials (the SDK is not served here): caches and shows empty ones
// as the delegate allows; the calls that only configure or follow the lifecycle keep nothing.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	private static ChartboostDelegate delegate;
	private static final Set<String> cached = new HashSet<String>();
	private static String shown = null;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {}
	public static void setDelegate(ChartboostDelegate d) { delegate = d; }
	public static void onCreate(Activity activity) {}
	public static void onStart(Activity activity) {}
	public static void onResume(Activity activity) {}
	public static void onPause(Activity activity) {}
	public static void onStop(Activity activity) {}
	public static void onDestroy(Activity activity) {}
	public static void setAutoCacheAds(boolean b) {}
	public static void setShouldPrefetchVideoContent(boolean b) {}
	public static void setShouldRequestInterstitialsInFirstSession(boolean b) {}

	public static boolean hasInterstitial(String location) {
		return cached.contains(location);
	}

	public static void cacheInterstitial(String location) {
		if (delegate.shouldRequestInterstitial(location)) { cached.add(location); }
	}

	public static void showInterstitial(String location) {
		if (cached.contains(location) && delegate.shouldDisplayInterstitial(location)) {
			cached.remove(location);
			shown = location;
			delegate.didDisplayInterstitial(location);
		}
	}

	/**
	 * Closes a shown interstitial and returns true; returns false when none is shown.
	 */
	public static boolean onBackPressed() {
		if (shown == null) { return false; }
		String location = shown;
		shown = null;
		delegate.didCloseInterstitial(location);
		return true;
	}
}
