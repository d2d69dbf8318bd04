package com.apps.everydaystatusquotes;

import android.webkit.WebView;
import android.widget.Toast;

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
		if (activity2.notificationText!=""){
			// escape the text so it stays inside the quoted JavaScript string
			String cmd="javascript:showNotification('"+activity2.notificationText.replace("\\", "\\\\").replace("'", "\\'")+"')";
			view.loadUrl(cmd);
		}
		if (activity2.newStatusCount>0){
			Toast.makeText(activity2.getBaseContext(), activity2.newStatusCount+" new statuses added", Toast.LENGTH_SHORT).show();
			activity2.newStatusCount=0;
		}
	}
}
