/*
 * Covers PermissionManager against a launched activity: checkPermission runs the callback at once
 * when every permission is held or the API level is below 23, and otherwise requests only the
 * missing permissions under the caller's request code without running it; verifyPermissions
 * accepts a result only when it is non-empty and fully granted.
 */
package com.zentavik.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zentavik.onestore.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
	/**
	 * JUnit makes a new instance per test method, so each test gets its own freshly launched
	 * activity.
	 */
	private final UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
	private final String[] permissions = { CAMERA, RECORD_AUDIO };
	/**
	 * Set only by the callback, so it stays false when a request is made instead.
	 */
	private boolean succeeded;

	@Test
	public void allHeldSucceedsWithoutAsking() {
		shadowOf(activity.getApplication()).grantPermissions(permissions);
		PermissionManager.checkPermission(activity, null, permissions, 7, () -> succeeded = true);
		assertTrue(succeeded);
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void onlyTheMissingOneIsAskedFor() {
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		PermissionManager.checkPermission(activity, null, permissions, 7, () -> succeeded = true);
		assertFalse(succeeded);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] { RECORD_AUDIO }, request.requestedPermissions);
		assertEquals(7, request.requestCode);
	}

	@Test
	public void belowApi23SucceedsWithoutAsking() {
		int sdk = android.os.Build.VERSION.SDK_INT;
		// Runtime permissions began with API 23; SDK_INT is faked to 22 and restored in finally so
		// it cannot leak into later tests.
		ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 22);
		try {
			PermissionManager.checkPermission(activity, null, permissions, 7, () -> succeeded = true);
		} finally {
			ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
		}
		assertTrue(succeeded);
	}

	@Test
	public void verifyPermissionsNeedsEveryResultGranted() {
		// An empty array, which Android delivers when a request is interrupted, counts as failure;
		// one denied entry fails the whole set.
		assertFalse(PermissionManager.verifyPermissions(new int[0]));
		assertFalse(PermissionManager.verifyPermissions(new int[] { PERMISSION_GRANTED, PERMISSION_DENIED }));
		assertTrue(PermissionManager.verifyPermissions(new int[] { PERMISSION_GRANTED, PERMISSION_GRANTED }));
	}
}
