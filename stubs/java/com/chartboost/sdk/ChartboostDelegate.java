// Stand-in for Chartboost's delegate (the SDK is not served here).
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
	public void didClickInterstitial(String location) {}
	public void didCloseInterstitial(String location) {}
	public void didDisplayInterstitial(String location) {}
	public boolean shouldDisplayInterstitial(String location) { return true; }
	public boolean shouldRequestInterstitial(String location) { return true; }
	public boolean shouldRequestMoreApps(String location) { return true; }
}
