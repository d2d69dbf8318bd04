/*
 * When run, tells the bridge's activity to reload its ad.
 */
package com.apps.everydaystatusquotes;

class WebAppUpdateTask implements Runnable{

    final MainActivity.WebAppInterface owner;

    WebAppUpdateTask(MainActivity.WebAppInterface bridge) { owner = bridge;}

    public void run(){
        owner.activity.reloadAd();
    }
}
