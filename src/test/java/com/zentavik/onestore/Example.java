/*
 * Runs the plugin end to end under Robolectric as a game would: launches the activity, makes
 * Unity's calls in turn, shuts down, then prints what was logged under Unity and IgawCommon with
 * the full-screen flags and requested permissions. It asserts nothing; the printed transcript is
 * the result.
 */
package com.zentavik.onestore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.zentavik.permission.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The README's start: Android and Unity's scripts drive the plugin, and what reached Unity and IGAW is shown. */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		// Android: launch the activity and keep the battery state, as the system does.
		ActivityController<UnityPlayerNativeActivity> android =
				Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		// A sticky broadcast stays readable afterwards, so MonitorBatteryState later finds it; 45
		// of a scale of 50 reports 90.
		android.get().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));

		// Unity's scripts.
		UnityPlayerNativeActivity unity = UnityPlayerNativeActivity.GetInstance();
		String[] products = { "gem10", "gem50" };
		unity.SendPayMessage("app", "gem10", "10 gems", "tid1", "bp");
		unity.SendCheckPurchaseHistory(false, "app", products);
		unity.SendProductInfo(false, "app");
		unity.SendCheckPurchasability(false, "app", products);
		unity.SendChangeProductProperties(false, "app", true, products);
		unity.SendChangeProductProperties(false, "app", false, products);
		unity.SendVerifyReceiptRequest("app", "tid1", "sign");
		unity.MonitorBatteryState();
		unity.hideBottomUIMenu();
		// Camera is not granted here, so the callback does not run and a camera request is made
		// instead, printed at the end.
		PermissionManager.checkPermission(unity, null, new String[] { Manifest.permission.CAMERA }, 1,
				() -> System.out.println("\npermissions: all held"));
		unity.Exit();
		// Pausing ends the IGAW session, so endSession appears in the printed log.
		android.pause().stop().destroy();

		System.out.println();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("Unity") || item.tag.equals("IgawCommon"))
				System.out.println(item.tag + ": " + item.msg);
		}
		System.out.println("full screen flags: " + unity.getWindow().getDecorView().getSystemUiVisibility());
		System.out.println("permissions asked for: "
				+ Arrays.toString(shadowOf(unity).getLastRequestedPermission().requestedPermissions));
	}
}
