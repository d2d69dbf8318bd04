package com.apps.everydaystatusquotes;

import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONObject;

class PageFinishedClient extends UrlOverrideClient {
	final MainActivity activity2;
	PageFinishedClient(MainActivity activity,MainActivity activity3) {
		super(activity);
		activity2=activity3;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		if (activity2.progressDialog.isShowing()) {
			activity2.progressDialog.dismiss();
		}
		if (!activity2.notificationText.equals("")){
			// quote the text as a JavaScript string and run it as script, not as a URL whose %-escapes are decoded
			String cmd="showNotification("+JSONObject.quote(activity2.notificationText)+")";
			view.evaluateJavascript(cmd, null);
		}
		if (activity2.newStatusCount>0){
			Toast.makeText(activity2.getBaseContext(), activity2.newStatusCount+" new statuses added", Toast.LENGTH_SHORT).show();
			activity2.newStatusCount=0;
		}
	}
}
