/*
 * A Thread whose run posts a StatusSender to the activity's UI thread.
 */
package com.apps.everydaystatusquotes;

class UiThread extends Thread{
	final MainActivity activity;
	UiThread(MainActivity act) {
		activity=act;
	}
	@Override
    public void run() {
        activity.runOnUiThread(new StatusSender(this));
    }

}
