/*
 * When run, refreshes the interstitial ad held by the given activity.
 */
package com.apps.everydaystatusquotes;

class DelayedRefresher implements Runnable{

    final MainActivity activity;

    DelayedRefresher(MainActivity act) { activity = act;}

    public void run(){
        activity.interstitialAd.refresh();
    }
}
