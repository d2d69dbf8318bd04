package com.apps.everydaystatusquotes;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class MainActivity$WebAppInterface {
    Context context;
    private int clickCount;
    final MainActivity activity;
    /** Instantiate the interface and set the context */
    MainActivity$WebAppInterface(MainActivity activity, Context c) {
    	this.activity=activity;
    	clickCount=0;
        context = c;
    }

    /** Copy the text to the clipboard and show a toast */
    @SuppressWarnings("deprecation")
	@JavascriptInterface
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void copyToClipThis(String toCopy) {
        if( android.os.Build.VERSION.SDK_INT < 11){
         ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
         clipboard.setText(toCopy);
        }
        else
        {
         android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
         android.content.ClipData clip = android.content.ClipData.newPlainText("Status",toCopy);
         clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(context, "Copied to Clipboard.", Toast.LENGTH_SHORT).show();
    }
	
	@JavascriptInterface
	public String getCatStatusMethod(int category, int offset) {
		String cat="";
		if(offset==1){
			clickCount+=1;
		}
		activity.connectionDetector.open();
		cat=activity.connectionDetector.getCategoryStatuses(category,offset);
		activity.connectionDetector.close();
		return cat;
	}
	
	@JavascriptInterface
	public String getMyFavsMethod(int offset) {
		String favs="";
		activity.connectionDetector.open();
		favs=activity.connectionDetector.getFavorites(offset);
		activity.connectionDetector.close();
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
		String cat="";
		activity.connectionDetector.open();
		cat=activity.connectionDetector.searchStatuses(key,offset);
		activity.connectionDetector.close();
		return cat;
	}
	
	@JavascriptInterface
	public void toggleFavStatus(int key) {
		activity.connectionDetector.open();
		activity.connectionDetector.toggleFavorite(key);
		activity.connectionDetector.close();
	}
	
	@JavascriptInterface
	public String getRandomThirtyMethod() {
		String favs="";
		activity.connectionDetector.open();
		favs=activity.connectionDetector.getRandomStatuses();
		activity.connectionDetector.close();
		return favs;
	}
	
	@JavascriptInterface
	public String getStatusIndexMethod(int offset) {
		String favs="";
		activity.connectionDetector.open();
		favs=activity.connectionDetector.getStatusesPage(offset);
		activity.connectionDetector.close();
		return favs;
	}
	
	@JavascriptInterface
	public String sendStatus(String myTextBoxValue) {
		String res="";
		if(!activity.adapter.isConnected()){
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
		if (clickCount%8==0){
			activity.runOnUiThread(new WebAppRefreshTask(this));
		}
		else if ((clickCount+5) %8==0){
			activity.runOnUiThread(new WebAppUpdateTask(this));
		}
	}
	
	@JavascriptInterface
	public void gotoRateUs() {
		Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getPackageName())));
		}
	}

}
