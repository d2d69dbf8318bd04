// Stand-in for the ad service's full-screen ad (the real ad SDK is not served here): loadAd loads it,
// show() shows a plain solid placeholder in a dialog, after which it is no longer loaded.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class InterstitialAd {
	private final Context context;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		// Loaded at once, unlike the SDK, which loads asynchronously.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		View placeholder = new View(context);
		placeholder.setBackgroundColor(0xFFFF9800);
		placeholder.setMinimumHeight(400);
		Dialog dialog = new Dialog(context);
		dialog.setTitle("Ad");
		dialog.setContentView(placeholder);
		dialog.show();
		loaded = false;
	}

	public void refresh() {
		show();
	}
}
