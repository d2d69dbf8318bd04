package com.apps.everydaystatusquotes;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import quotehub.ContentServer;

/**
 * The app's start, not a test: MainActivity under Robolectric, its host here, talking to the content
 * server's stand-in. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** The page the WebView showed when its load finished. */
	static String pageShown;

	/** Starts MainActivity as the app starts, its startup task run to the end and the page load finished. */
	static MainActivity launch(String host) {
		// Runs AsyncTasks on the calling thread, so the startup task ends inside setup() instead
		// of on a background executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		if (host != null) {
			// Set before setup() so that the activity's creation and startup task already use this
			// host.
			controller.get().host = host;
		}
		MainActivity activity = controller.setup().get();
		// Drains main-thread work posted during startup before the shown URL is read.
		shadowOf(getMainLooper()).idle();
		WebView page = activity.webView;
		pageShown = page.getUrl();
		// The shadow WebView calls no client callbacks, so the end of the page load is signalled
		// here by hand with the URL it took.
		shadowOf(page).getWebViewClient().onPageFinished(page, pageShown);
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; server.port() reports which one.
		ContentServer server = new ContentServer(0, "stubs/server/statuses.json", "Welcome to 123 Status Quotes!");
		try {
			MainActivity activity = launch("127.0.0.1:" + server.port());
			System.out.println("Page shown: " + pageShown);
			System.out.println("Loading dialog gone: " + !activity.progressDialog.isShowing());
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			System.out.println("Command sent to the page: " + shadowOf(activity.webView).getLastEvaluatedJavascript());
		} finally {
			server.stop();
		}
	}
}
