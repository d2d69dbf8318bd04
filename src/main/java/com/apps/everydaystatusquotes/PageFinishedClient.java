package com.apps.everydaystatusquotes;

import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONObject;

class PageFinishedClient extends UrlOverrideClient {
	final MainActivity mainActivity;
	PageFinishedClient(MainActivity activity,MainActivity mainActivity) {
		super(activity);
		this.mainActivity=mainActivity;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		// Each finished page load closes the loading dialog.
		if (mainActivity.progressDialog.isShowing()) {
			mainActivity.progressDialog.dismiss();
		}
		// notificationText is not cleared here, so every page load shows it again. newStatusCount
		// is reset below, so its toast appears once.
		if (!mainActivity.notificationText.equals("")){
			// quote the text as a JavaScript string and run it as script, not as a URL whose %-escapes are decoded
			String cmd="showNotification("+JSONObject.quote(mainActivity.notificationText)+")";
			view.evaluateJavascript(cmd, null);
		}
		if (mainActivity.newStatusCount>0){
			Toast.makeText(mainActivity.getBaseContext(), mainActivity.newStatusCount+" new statuses added", Toast.LENGTH_SHORT).show();
			mainActivity.newStatusCount=0;
		}
	}
}
