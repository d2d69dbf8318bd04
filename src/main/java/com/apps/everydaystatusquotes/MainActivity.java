package com.apps.everydaystatusquotes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class MainActivity extends Activity {

	WebView webView;
	private int adPending = 1;
	ProgressDialog progressDialog;
	InterstitialAd interstitialAd;
	AdRequest adRequest = new AdRequest.Builder().build();
	DataAdapter connectionDetector;
	ConnectionDetector adapter;
	int newStatusCount=0;
	String notificationText="";
	public String host="en.quotehub.example";
	long appVersion;

	public void setupViews(){
		AdView adView = (AdView) this.findViewById(R.id.adView);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		webView = (WebView) this.findViewById(R.id.webview);
		showLoading();
		webView.setWebViewClient(new PageFinishedClient(this,this));
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(0x00000000);
		webView.addJavascriptInterface(new MainActivity$WebAppInterface(this, this), "Android");
		webView.loadUrl("file:///android_asset/index.html");
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListenerImpl(this));

	}

	public void checkUpdates(String latestId){
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet("http://en.quotehub.example/checkupdates/"+ latestId + "?v=" + appVersion);
		HttpParams httpParameters = httpclient.getParams();
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		String data="[]";
		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			data=EntityUtils.toString(entity,"UTF-8");
		} catch (ClientProtocolException e) {
			Log.d("TAG_NAME", e.getMessage());

		} catch (IOException e) {
			Log.d("TAG_NAME", e.getMessage());
		}
		if(data!="" || data!="[]" ){
			try {
				newStatusCount=connectionDetector.insertStatuses(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void showInterstitial(boolean delayed){
		if (interstitialAd.isLoaded()) {
			if(delayed){
				Handler delayedRefresh = new Handler();
				delayedRefresh.postDelayed(new DelayedRefresher(this), 4000);
			}
			else{
				interstitialAd.show();
			}
			adPending=0;
		}
	}

	public String fetchStatus(String json) {
		UiThread runner = new UiThread(this);
		runner.start();
		String statusId = "error";
		String urlStr ="http://en.quotehub.example/statusfromnewapp?"+json;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(urlStr);
		HttpParams httpParameters = httpclient.getParams();
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			statusId=EntityUtils.toString(entity,"UTF-8");
			progressDialog.dismiss();
		}catch (ClientProtocolException e) {
			Log.d("TAG_NAME", e.getMessage());

		} catch (IOException e) {
			Log.d("TAG_NAME", e.getMessage());
		}
		if(progressDialog.isShowing()){progressDialog.dismiss();}
		return statusId;
	}

	public void fetchNotification() {
		String statusId="";
		String urlStr ="http://en.quotehub.example/fetchnotification?v="+appVersion;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(urlStr);
		HttpParams httpParameters = httpclient.getParams();
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			statusId=EntityUtils.toString(entity,"UTF-8");
		} catch (ClientProtocolException e) {
			Log.d("TAG_NAME", e.getMessage());

		} catch (IOException e) {
			Log.d("TAG_NAME", e.getMessage());
		}
		if(statusId!=""){
			notificationText=statusId.replace("\r\n", " ").replace("\n", " ").replace("\r", " ");}
	}

	public void showLoading(){
		if (progressDialog.isShowing()){
			progressDialog.setMessage("Loading Data...");
		}
		else{
			progressDialog.setMessage("Loading Data...");
			progressDialog.show();
		}
	}

	public void reloadAd(){
		if (adPending==0){
			interstitialAd.loadAd(adRequest);
			adPending=1;
		}
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		adapter=new ConnectionDetector(getApplicationContext());
		progressDialog=new ProgressDialog(this);
		progressDialog.setTitle("123 Status Quotes");
		progressDialog.setMessage("Checking for new status...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		
        StatusUpdateTask updateTask=new StatusUpdateTask(this);
        updateTask.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
