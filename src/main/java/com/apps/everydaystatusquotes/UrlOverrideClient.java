package com.apps.everydaystatusquotes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideClient extends WebViewClient {

    /**
     * Overrides URL loading:
     * Check the URL you are loading into WebView,
     * if URL belongs to the page (same host) it will load,
     * else action will be called
     */
    final MainActivity activity;

    UrlOverrideClient(MainActivity act) {
        activity = act;
    }

    /**
     * Only links whose host equals activity.host stay in the WebView; all others go to an external
     * ACTION_VIEW intent.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Uri uri = Uri.parse(url);
        // A URL without a host, such as a relative or opaque one, has a null host and is handed
        // off externally.
        if(uri.getHost() != null && uri.getHost().equals(activity.host)){
            return false;   //if url query belongs same to page ,so wvew will open it
        }

        //else
        Intent urlIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        try {
            activity.startActivity(urlIntent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles this link's scheme: the link is not followed.
        }
        // Returning true tells the WebView not to load the URL itself.
        return true;
    }


}
