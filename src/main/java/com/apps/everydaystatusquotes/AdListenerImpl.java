/*
 * When the ad it listens to finishes loading, this listener starts loading the activity's
 * interstitial with the activity's shared ad request.
 */
package com.apps.everydaystatusquotes;

import com.google.android.gms.ads.AdListener;

class AdListenerImpl extends AdListener {
		final MainActivity activity;
		AdListenerImpl(MainActivity act) {
			activity=act;
		}
		@Override
		public void onAdLoaded() {
			activity.interstitialAd.loadAd(activity.adRequest);
    	}
    }
