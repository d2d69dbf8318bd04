/*
 * Hosts a WebView that loads the bundled index.html and exposes WebAppInterface to its JavaScript
 * as Android, so the page reads and changes statuses through dataAdapter and gets JSON strings
 * back. onCreate builds the progress dialog before anything can show it and starts
 * StatusUpdateTask. The HTTP helpers checkUpdates, fetchNotification and fetchStatus block until
 * the server answers or times out. Their results are left in newStatusCount and notificationText,
 * which PageFinishedClient reads once the page finishes loading. A banner and an interstitial ad
 * run alongside, and the adPending flag keeps the interstitial from being requested again before
 * it is used.
 */
package com.apps.everydaystatusquotes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.webkit.WebView;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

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
	/**
	 * Starts at 1. showInterstitial sets it to 0 once a loaded ad is shown or scheduled, and
	 * reloadAd requests a new interstitial only at 0 and then sets it back to 1.
	 */
	private int adPending = 1;
	ProgressDialog progressDialog;
	InterstitialAd interstitialAd;
	AdRequest adRequest = new AdRequest.Builder().build();
	DataAdapter dataAdapter;
	ConnectionDetector connectionDetector;
	/**
	 * Set by checkUpdates; PageFinishedClient shows it as a toast when the page finishes and then
	 * resets it to 0.
	 */
	int newStatusCount=0;
	String notificationText="";
	public String host="en.quotehub.example";
	/**
	 * Sent as the v query value in the update and notification URLs.
	 */
	long startTime;

	/**
	 * This must run after onCreate, because showLoading uses the progressDialog built there. The
	 * interface is added before loadUrl so the page's scripts can reach Android as soon as it
	 * loads.
	 */
	public void setupViews(){
		AdView adView = this.findViewById(R.id.adView);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		webView = this.findViewById(R.id.webview);
		showLoading();
		webView.setWebViewClient(new PageFinishedClient(this,this));
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.addJavascriptInterface(new WebAppInterface(this, this), "Android");
		webView.loadUrl("file:///android_asset/index.html");
		adView.loadAd(adRequest);
		// When this banner finishes loading, AdListenerImpl starts loading the interstitial.
		adView.setAdListener(new AdListenerImpl(this));

	}

	/**
	 * Sends latestId in the URL path and inserts whatever JSON array comes back. dataAdapter must
	 * already be open, because insertStatuses writes through its db handle.
	 */
	public void checkUpdates(String latestId){
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet("http://"+host+"/checkupdates/"+ latestId + "?v=" + startTime);
		HttpParams httpParameters = httpclient.getParams();
		// 3 seconds to connect and 15 seconds waiting for data before an IOException is thrown.
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// Starts as "[]" so a failed request leaves nothing to insert.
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
		// An empty body or an empty array skips the insert and leaves newStatusCount unchanged.
		if(!data.equals("") && !data.equals("[]")){
			try {
				newStatusCount=dataAdapter.insertStatuses(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void showInterstitial(boolean delayed){
		if (interstitialAd.isLoaded()) {
			// new Handler() binds to the calling thread's Looper, so the delayed path needs a
			// Looper thread; DelayedRefresher runs 4000 ms later.
			if(delayed){
				Handler delayedRefresh = new Handler();
				delayedRefresh.postDelayed(new DelayedRefresher(this), 4000);
			}
			else{
				interstitialAd.show();
			}
			// Reached in both branches, but only when an ad was loaded; otherwise nothing changes.
			adPending=0;
		}
	}

	public String fetchStatus(String json) {
		UiThread runner = new UiThread(this);
		runner.run(); // posts the dialog from this thread, before the dismiss that follows the request
		String statusId = "error";
		// json is appended after ? unchanged, so it has to be an already URL-encoded query string.
		// The result is the response body, or "error" if the request throws.
		String urlStr ="http://"+host+"/statusfromnewapp?"+json;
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
		}catch (ClientProtocolException e) {
			Log.d("TAG_NAME", e.getMessage());

		} catch (IOException e) {
			Log.d("TAG_NAME", e.getMessage());
		}
		// Dismissed whether the request succeeded or failed.
		progressDialog.dismiss();
		return statusId;
	}

	public void fetchNotification() {
		String notification="";
		String urlStr ="http://"+host+"/fetchnotification?v="+startTime;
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
			notification=EntityUtils.toString(entity,"UTF-8");
		} catch (ClientProtocolException e) {
			Log.d("TAG_NAME", e.getMessage());

		} catch (IOException e) {
			Log.d("TAG_NAME", e.getMessage());
		}
		// An empty or failed response keeps the previous notificationText; otherwise line breaks
		// are flattened to spaces.
		if(!notification.equals("")){
			notificationText=notification.replace("\r\n", " ").replace("\n", " ").replace("\r", " ");}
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

	/**
	 * Does nothing while adPending is 1, so at most one new interstitial request follows each
	 * show.
	 */
	public void reloadAd(){
		if (adPending==0){
			interstitialAd.loadAd(adRequest);
			adPending=1;
		}
	}

	/**
	 * The dialog is built before the update task starts, since showLoading and fetchStatus both
	 * use progressDialog and would throw NullPointerException without it.
	 */
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		connectionDetector=new ConnectionDetector(getApplicationContext());
		progressDialog=new ProgressDialog(this);
		progressDialog.setTitle("123 Status Quotes");
		progressDialog.setMessage("Checking for new status...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Without this, the back key could dismiss the dialog while data is still loading.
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

	public static class WebAppInterface {
	    Context context;
	    /**
	     * Shared by getCatStatusMethod and loadmoreAd, and it drives the ad cycle in loadmoreAd.
	     */
	    private int clickCount;
	    final MainActivity activity;
	    /** Instantiate the interface and set the context */
	    WebAppInterface(MainActivity activity, Context c) {
	    	this.activity=activity;
	    	clickCount=0;
	        context = c;
	    }

	    /** Copy the text to the clipboard and show a toast */
	    @SuppressWarnings("deprecation")
		@JavascriptInterface
	    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	    public void copyToClipThis(String toCopy) {
	        // Before Honeycomb only the text-based ClipboardManager exists; later versions store a
	        // ClipData labelled Status.
	        if( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
	         ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
	         clipboard.setText(toCopy);
	        }
	        else
	        {
	         android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
	         android.content.ClipData clip = android.content.ClipData.newPlainText("Status",toCopy);
	         clipboard.setPrimaryClip(clip);
	        }
	        Toast.makeText(context, "Copied to Clipboard.", Toast.LENGTH_SHORT).show();
	    }
	
		@JavascriptInterface
		public String getCatStatusMethod(int category, int offset) {
			String cat="";
			// Only opening the first page of a category counts toward the loadmoreAd cycle.
			if(offset==1){
				clickCount+=1;
			}
			activity.dataAdapter.open();
			cat=activity.dataAdapter.getCategoryStatuses(category,offset);
			activity.dataAdapter.close();
			return cat;
		}
	
		@JavascriptInterface
		public String getMyFavsMethod(int offset) {
			String favs="";
			activity.dataAdapter.open();
			favs=activity.dataAdapter.getFavorites(offset);
			activity.dataAdapter.close();
			return favs;
		}
	
		@JavascriptInterface
		public void showShareStatus(String status) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, status);
			activity.startActivity(sendIntent);
		}
	
		@JavascriptInterface
		public void showShare() {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);       
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this App on Google Play Store");
			sendIntent.putExtra(Intent.EXTRA_TITLE, "Check out this App");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this great Status App on Google Play Store: https://play.google.com/store/apps/details?id=" + "com.apps.everydaystatusquotes" + " . Try yourself and tell others.");
			sendIntent.setType("text/plain");
			activity.startActivity(sendIntent);
		}
	
		@JavascriptInterface
		public String getSearchStatusMethod(String key,int offset) {
			String statuses="";
			activity.dataAdapter.open();
			statuses=activity.dataAdapter.searchStatuses(key,offset);
			activity.dataAdapter.close();
			return statuses;
		}
	
		@JavascriptInterface
		public void toggleFavStatus(int key) {
			activity.dataAdapter.open();
			activity.dataAdapter.toggleFavorite(key);
			activity.dataAdapter.close();
		}
	
		@JavascriptInterface
		public String getRandomThirtyMethod() {
			String statuses="";
			activity.dataAdapter.open();
			statuses=activity.dataAdapter.getRandomStatuses();
			activity.dataAdapter.close();
			return statuses;
		}
	
		@JavascriptInterface
		public String getStatusIndexMethod(int offset) {
			String statuses="";
			activity.dataAdapter.open();
			statuses=activity.dataAdapter.getStatusesPage(offset);
			activity.dataAdapter.close();
			return statuses;
		}
	
		/**
		 * Returns "nointernet" without any request when offline; otherwise it returns
		 * fetchStatus's result, either the response body or "error".
		 */
		@JavascriptInterface
		public String sendStatus(String myTextBoxValue) {
			String res="";
			if(!activity.connectionDetector.isConnected()){
				res="nointernet";
			}
			else{
				res=activity.fetchStatus(myTextBoxValue);
			}
			return res;
		}
	
		@JavascriptInterface
		public void loadmoreAd() {
			clickCount+=1;
			// With clickCount at 8, 16, 24 and so on, WebAppRefreshTask runs; at 3, 11, 19 and so
			// on, (3+5)%8==0, so WebAppUpdateTask runs; other counts do nothing.
			if (clickCount%8==0){
				activity.runOnUiThread(new WebAppRefreshTask(this));
			}
			else if ((clickCount+5) %8==0){
				activity.runOnUiThread(new WebAppUpdateTask(this));
			}
		}
	
		@JavascriptInterface
		public void gotoRateUs() {
			// The market: link opens the store app, and when no activity handles it the catch
			// opens the web page instead.
			Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				activity.startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getPackageName())));
			}
		}

	}

}
