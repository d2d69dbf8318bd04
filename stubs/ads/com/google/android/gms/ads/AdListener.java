// Stand-in for the ad service's listener (the real ad SDK is not served here): onAdLoaded() is called when an ad has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
