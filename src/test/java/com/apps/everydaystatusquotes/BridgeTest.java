/*
 * Calls each page-facing bridge method of MainActivity the way the page would, after an offline
 * launch through AppStart, and checks the answers and their side effects. Because the network is
 * switched off before every launch, each test starts from the app's local statuses alone. Each
 * test gets the object the WebView exposes to the page as Android. JSON answers are read through
 * the rows and ids helpers. Effects outside the bridge are checked through Robolectric shadows of
 * the activity, clipboard, toasts, dialogs and main looper.
 */
package com.apps.everydaystatusquotes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The page's bridge calls, each made as the page makes it after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	private MainActivity activity;
	private MainActivity.WebAppInterface bridge;

	@Before
	public void start() {
		// Offline: these calls need no server, and the app's start then skips the update check.
		StartTest.disconnect();
		// Passing null leaves MainActivity's own host untouched; with no network, nothing in these
		// tests should reach it.
		activity = AppStart.launch(null);
		// This is the same object the page calls, so calls on it go through the code the page
		// reaches.
		bridge = StartTest.bridge(activity);
	}

	/**
	 * Parses a bridge answer, asserts its totalRows, and returns its statusData rows. In these
	 * tests totalRows counts the rows on that page, not all matches: 43 friendship rows give 30 on
	 * page 1 and 13 on page 2.
	 */
	private static JSONArray rows(String answer, int totalRows) throws Exception {
		JSONObject page = new JSONObject(answer);
		assertEquals(totalRows, page.getInt("totalRows"));
		return page.getJSONArray("statusData");
	}

	/**
	 * A set drops order and repeats, so its size counts distinct ids; thirty rows with any repeat
	 * would give fewer than 30.
	 */
	private static Set<String> ids(JSONArray rows) throws Exception {
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < rows.length(); i++) {
			ids.add(rows.getJSONObject(i).getString("id"));
		}
		return ids;
	}

	@Test
	public void browsesByCategoryAllAndRandomThirtyAPage() throws Exception {
		JSONArray added = new JSONArray();
		for (int id = 100; id < 140; id++) {
			added.put(new JSONObject().put("id", "" + id).put("status", "Added " + id).put("tags", "added").put("category", "2"));
		}
		activity.dataAdapter.open();
		// The insert is made between open and close, and it is expected to report all 40 rows as
		// added.
		assertEquals(40, activity.dataAdapter.insertStatuses(added.toString()));
		activity.dataAdapter.close();

		JSONArray friendship = rows(bridge.getCatStatusMethod(2, 1), 30);
		assertEquals("139", friendship.getJSONObject(0).getString("id"));
		assertEquals("Added 139", friendship.getJSONObject(0).getString("status"));
		JSONArray friendshipRest = rows(bridge.getCatStatusMethod(2, 2), 13);
		assertEquals("4", friendshipRest.getJSONObject(12).getString("id"));
		assertEquals(3, rows(bridge.getCatStatusMethod(4, 1), 3).length());
		rows(bridge.getStatusIndexMethod(1), 30);
		assertEquals("1", rows(bridge.getStatusIndexMethod(2), 22).getJSONObject(21).getString("id"));
		assertEquals(30, ids(rows(bridge.getRandomThirtyMethod(), 30)).size());
	}

	@Test
	public void togglesAndListsFavourites() throws Exception {
		bridge.toggleFavStatus(5);
		bridge.toggleFavStatus(11);
		JSONArray favs = new JSONObject(bridge.getMyFavsMethod(1)).getJSONArray("statusData");
		assertEquals(Set.of("5", "11"), ids(favs));
		assertEquals("1", favs.getJSONObject(0).getString("fav"));

		bridge.toggleFavStatus(5);
		assertEquals(Set.of("11"), ids(new JSONObject(bridge.getMyFavsMethod(1)).getJSONArray("statusData")));
		bridge.toggleFavStatus(11);
		rows(bridge.getMyFavsMethod(1), 0);
	}

	@Test
	public void searchesStatusTextAndTags() throws Exception {
		assertEquals(Set.of("11"), ids(rows(bridge.getSearchStatusMethod("coffee", 1), 1)));
		assertEquals(Set.of("7", "8", "9"), ids(rows(bridge.getSearchStatusMethod("motivation", 1), 3)));
		assertEquals(0, rows(bridge.getSearchStatusMethod("zebra", 1), 0).length());
	}

	@Test
	public void copiesAndShares() {
		bridge.copyToClipThis("Done is better than perfect.");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Done is better than perfect.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied to Clipboard.", ShadowToast.getTextOfLatestToast());

		bridge.showShareStatus("Good friends make long roads short.");
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Good friends make long roads short.", share.getStringExtra(Intent.EXTRA_TEXT));

		bridge.showShare();
		Intent shareApp = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shareApp.getAction());
		assertTrue(shareApp.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.apps.everydaystatusquotes"));
	}

	@Test
	public void ratesInTheStoreAppOrElseOnTheWebPage() {
		bridge.gotoRateUs();
		assertEquals(Uri.parse("market://details?id=com.apps.everydaystatusquotes"), shadowOf(activity).getNextStartedActivity().getData());

		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.apps.everydaystatusquotes");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		bridge.gotoRateUs();
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void keepsServerLinksInTheWebViewAndOpensOthersOutside() {
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(activity.webView, "http://en.quotehub.example/about"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://other.example/page"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://other.example/page", view.getDataString());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "whatsapp://send?text=Hi"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void showsTheInterstitialEveryEighthClickAndReloadsItThreeLater() {
		assertTrue(activity.interstitialAd.isLoaded());
		int shown = ShadowDialog.getShownDialogs().size();
		bridge.getCatStatusMethod(1, 1);
		bridge.getCatStatusMethod(1, 2);
		for (int click = 2; click <= 7; click++) {
			bridge.loadmoreAd();
		}
		shadowOf(getMainLooper()).idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		bridge.loadmoreAd();
		shadowOf(getMainLooper()).idle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertFalse(activity.interstitialAd.isLoaded());
		bridge.loadmoreAd();
		bridge.loadmoreAd();
		shadowOf(getMainLooper()).idle();
		assertFalse(activity.interstitialAd.isLoaded());
		bridge.loadmoreAd();
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.interstitialAd.isLoaded());

		// showInterstitial(true) is expected to wait 4000 ms: nothing is shown at 3900 ms, and the
		// ad is shown at 4000 ms.
		activity.showInterstitial(true);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
		assertFalse(activity.interstitialAd.isLoaded());
	}

	@Test
	public void inflatesTheOptionsMenu() {
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}
}
