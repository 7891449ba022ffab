/*
 * Tests the activity's wiring under Robolectric: IGAW lifecycle calls, event forwarding to
 * manifest-registered proxies, referrer handling on new intents, battery reports, immersive mode
 * and the store plugin's shutdown. Before each test the meta-data is rewritten to register
 * FailingProxy, Proxy and one unrelated key, so every activity built afterwards loads those
 * proxies. logs and lastUnityMessage read what the stubs logged, and StoreTest reuses
 * lastUnityMessage.
 */
package com.zentavik.onestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	/** A proxy as a game's manifest meta-data registers it. */
	public static class Proxy {
		/**
		 * Static, because the instance receiving events is created inside the activity; it
		 * outlives tests, so it is cleared before each.
		 */
		static final List<String> events = new ArrayList<String>();

		public void onStart() {
			events.add("onStart");
		}

		public void onNewIntent(Intent intent) {
			events.add("onNewIntent " + intent.getDataString());
		}

		public boolean onKeyDown(int keyCode, KeyEvent event) {
			events.add("onKeyDown " + keyCode);
			// Returning true makes the helper's onKeyDown report the key as handled.
			return true;
		}
	}

	/** A proxy that fails: the others must still get the event. */
	public static class FailingProxy {
		public void onStart() {
			throw new IllegalStateException("broken");
		}
	}

	@Before
	public void registerProxies() {
		Context context = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putString(FailingProxy.class.getName(), "UnityPlayerActivityProxy");
		metaData.putString(Proxy.class.getName(), "UnityPlayerActivityProxy");
		metaData.putString("unrelated.key", "other");
		// Must happen before any activity is built, because the helper reads the meta-data in its
		// constructor.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData = metaData;
		Proxy.events.clear();
	}

	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	static String lastUnityMessage() {
		List<String> messages = logs("Unity");
		// Throws when nothing was logged under Unity yet, so callers must first make the activity
		// send something.
		return messages.get(messages.size() - 1);
	}

	@Test
	public void launchStartsIgawAndGetInstanceGivesTheActivity() {
		ActivityController<UnityPlayerNativeActivity> controller =
				Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		assertSame(controller.get(), UnityPlayerNativeActivity.GetInstance());
		controller.pause();
		// startSession logs getLocalClassName, which keeps the package here because the activity
		// lies outside the application's package org.robolectric.default.
		assertEquals(List.of("startApplication org.robolectric.default",
				"startSession com.zentavik.onestore.UnityPlayerNativeActivity", "endSession"), logs("IgawCommon"));
	}

	@Test
	public void lifecycleEventsReachTheProxies() throws Exception {
		UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		activity.onKeyDown(KeyEvent.KEYCODE_A, key);
		// Proxy still gets onStart although FailingProxy threw on the same event.
		assertEquals(List.of("onStart", "onKeyDown " + KeyEvent.KEYCODE_A), Proxy.events);
		// A second helper built from the same meta-data returns true because Proxy.onKeyDown does.
		assertTrue(new ActivityProxyObjectHelper(activity).onKeyDown(KeyEvent.KEYCODE_A, key));
		// FailingProxy's exception was logged under Prime31 instead of stopping the dispatch.
		assertTrue(logs("Prime31").get(0).contains("onStart"));
	}

	@Test
	public void newIntentReplacesTheIntentAndRegistersTheReferrer() {
		ActivityController<UnityPlayerNativeActivity> controller =
				Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?referrer=friend"));
		controller.newIntent(intent);
		assertSame(intent, controller.get().getIntent());
		assertTrue(Proxy.events.contains("onNewIntent game://open?referrer=friend"));
		// The stub's registerReferrer reads getIntent, so this entry holds the new URL only if the
		// activity replaced its intent before registering.
		assertTrue(logs("IgawCommon").contains("registerReferrer game://open?referrer=friend"));
	}

	@Test
	public void batteryLevelIsSentAsWholePercentOrEmpty() {
		UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		// 45 of a scale of 50 should come back as a whole 90.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		activity.MonitorBatteryState();
		assertEquals("AllSDKManager.ReturnBattery: 90", lastUnityMessage());
		// No level extra: the report should be empty rather than a number.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("scale", 50));
		activity.MonitorBatteryState();
		assertEquals("AllSDKManager.ReturnBattery: ", lastUnityMessage());
	}

	@Test
	public void hideBottomUIMenuSetsImmersiveFullScreen() {
		UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		activity.hideBottomUIMenu();
		// Hidden navigation and status bars, with sticky immersion so bars swiped into view hide
		// again.
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, activity.getWindow().getDecorView().getSystemUiVisibility());
	}

	@Test
	public void exitEndsTheStorePlugin() {
		UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		activity.SendProductInfo(false, "app");
		assertTrue(lastUnityMessage().startsWith("AllSDKManager.OneStoreSucceedCallBack: RETURN_PRODUCT,"));
		activity.Exit();
		// After Exit the stub plugin refuses every request, so the same call now lands in the
		// error callback.
		activity.SendProductInfo(false, "app");
		assertTrue(lastUnityMessage().startsWith("AllSDKManager.OneStoreErrorCallBack: "));
	}
}
