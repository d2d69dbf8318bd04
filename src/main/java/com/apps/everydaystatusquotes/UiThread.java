package com.apps.everydaystatusquotes;

class UiThread extends Thread{
	final MainActivity activity;
	UiThread(MainActivity activity3) {
		activity=activity3;
	}
	@Override
    public void run() {
        activity.runOnUiThread(new StatusSender(this));
    }

}
