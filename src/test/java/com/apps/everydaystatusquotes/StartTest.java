/*
 * Runs MainActivity's start against a local ContentServer on a free port and checks the update
 * check, the notification, sendStatus and the offline cases. A new server is started before each
 * test and stopped after it, and each launch points the activity at that server's port. disconnect
 * and bridge are static so that BridgeTest can use them.
 */
package com.apps.everydaystatusquotes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quotehub.ContentServer;

/** The app's start and its talk with the content server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		// The test expects this text to reach the page unchanged, percent sign included, inside
		// the showNotification call.
		server = new ContentServer(0, "stubs/server/statuses.json", "Don't stop: 100%27 new quotes");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private MainActivity launch() {
		return AppStart.launch("127.0.0.1:" + server.port());
	}

	/**
	 * With no active network, ConnectionDetector.isConnected gives false for the rest of the test.
	 */
	static void disconnect() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	/**
	 * Runs sendStatus off the main thread, as the WebView's script thread would, and waits for it
	 * with join. It then idles the main looper so that anything sendStatus posted there, such as
	 * closing the progress dialog, has run before the asserts. The one-element array carries the
	 * answer out of the lambda.
	 */
	private static String sendFromWebViewThread(MainActivity.WebAppInterface bridge, String query) throws InterruptedException {
		String[] answer = new String[1];
		Thread webViewThread = new Thread(() -> answer[0] = bridge.sendStatus(query));
		webViewThread.start();
		webViewThread.join();
		shadowOf(getMainLooper()).idle();
		return answer[0];
	}

	/**
	 * Returns the object the WebView exposes under the name Android, the name the page uses.
	 */
	static MainActivity.WebAppInterface bridge(MainActivity activity) {
		return (MainActivity.WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("Android");
	}

	@Test
	public void startLoadsPageAndBringsInServerStatusesAndNotification() throws Exception {
		MainActivity activity = launch();

		assertEquals("file:///android_asset/index.html", AppStart.pageShown);
		assertFalse(activity.progressDialog.isShowing());
		assertEquals("3 new statuses added", ShadowToast.getTextOfLatestToast());
		assertEquals("showNotification(\"Don't stop: 100%27 new quotes\")", shadowOf(activity.webView).getLastEvaluatedJavascript());
		MainActivity.WebAppInterface bridge = bridge(activity);
		JSONObject love = new JSONObject(bridge.getCatStatusMethod(1, 1));
		assertEquals(4, love.getInt("totalRows"));
		assertEquals("13", love.getJSONArray("statusData").getJSONObject(0).getString("id"));
		assertEquals("A heart that cares is the warmest home.", love.getJSONArray("statusData").getJSONObject(3).getString("status"));
		assertTrue(bridge.getSearchStatusMethod("sequel", 1).contains("\"id\":\"14\""));
	}

	@Test
	public void startWithoutConnectionStillLoadsPageWithoutChecking() throws Exception {
		disconnect();
		MainActivity activity = launch();

		assertFalse(activity.progressDialog.isShowing());
		assertEquals("file:///android_asset/index.html", shadowOf(activity.webView).getLastLoadedUrl());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(12, new JSONObject(bridge(activity).getStatusIndexMethod(1)).getInt("totalRows"));
	}

	@Test
	public void secondStartWithinADayDoesNotCheckAgain() throws Exception {
		launch();
		server.statuses().put(new JSONObject().put("id", "16").put("status", "Late arrival").put("tags", "late").put("category", "4"));

		MainActivity again = launch();

		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(0, new JSONObject(bridge(again).getSearchStatusMethod("Late arrival", 1)).getInt("totalRows"));
	}

	@Test
	public void sendStatusAnswersTheNewIdAndTheServerHoldsIt() throws Exception {
		MainActivity activity = launch();

		String answer = sendFromWebViewThread(bridge(activity), "status=Keep%20going&tags=go&category=3");

		assertEquals("16", answer);
		assertEquals("Keep going", server.statuses().getJSONObject(3).getString("status"));
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void sendStatusAnswersNoInternetOfflineAndErrorWithServerDown() throws Exception {
		MainActivity activity = launch();
		MainActivity.WebAppInterface bridge = bridge(activity);

		server.stop();
		assertEquals("error", sendFromWebViewThread(bridge, "status=Hi&tags=&category=1"));
		assertFalse(activity.progressDialog.isShowing());
		disconnect();
		assertEquals("nointernet", sendFromWebViewThread(bridge, "status=Hi&tags=&category=1"));
	}
}
