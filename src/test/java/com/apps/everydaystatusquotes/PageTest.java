/*
 * Keeps the page and the bridge in step. It reads the page's HTML and collects each name called as
 * Android.name(, then requires that set to equal the names of WebAppInterface's
 * @JavascriptInterface methods. It also requires the page to define showNotification.
 */
package com.apps.everydaystatusquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The page and the bridge it calls must not drift apart. */
public class PageTest {

	@Test
	public void pageCallsEachBridgeMethodAndDefinesShowNotification() throws Exception {
		// The path is relative, so the test finds the page only when run from the project's root
		// folder.
		String page = new String(Files.readAllBytes(Paths.get("src/main/assets/index.html")), StandardCharsets.UTF_8);
		Set<String> called = new TreeSet<>();
		// TreeSet drops repeats, so one call per name is enough; a call written another way is not
		// found.
		Matcher call = Pattern.compile("Android\\.(\\w+)\\(").matcher(page);
		while (call.find()) {
			called.add(call.group(1));
		}
		Set<String> bridge = new TreeSet<>();
		for (Method method : MainActivity.WebAppInterface.class.getDeclaredMethods()) {
			if (method.isAnnotationPresent(JavascriptInterface.class)) {
				bridge.add(method.getName());
			}
		}

		assertEquals(bridge, called);
		assertTrue(page.contains("function showNotification(text)"));
	}
}
