// Stand-in for the ad SDK's AdListener: the two callbacks the app's AdLoadListener overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) { }
	public void onAdLoaded() { }
}
