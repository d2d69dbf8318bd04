/*
 * When run, asks the bridge's activity to show its interstitial, passing false.
 */
package com.apps.everydaystatusquotes;

class WebAppRefreshTask implements Runnable{

    final MainActivity.WebAppInterface owner;
    WebAppRefreshTask(MainActivity.WebAppInterface bridge) { owner = bridge;}

    public void run(){
        owner.activity.showInterstitial(false);
    }
}
