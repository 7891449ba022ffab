/*
 * Builds its proxy list once from the manifest meta-data, then fans each activity callback out to
 * the proxies by reflection. Every public callback names a method and its exact parameter types
 * and goes through invoke; onKeyDown and onKeyUp return whether any proxy reported handling the
 * event.
 */
package com.zentavik.onestore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the activity's events on to the proxy objects: one of each class that the application's
 * meta-data names with the value "UnityPlayerActivityProxy". Each proxy gets the events for which it
 * has a public method of that name and those parameter types.
 */
public class ActivityProxyObjectHelper {
	private final List<Object> _proxies = new ArrayList<Object>();

	/**
	 * Failing to read the package info, load a named class or run its public no-argument
	 * constructor propagates, so one bad entry stops the helper being built.
	 */
	public ActivityProxyObjectHelper(Activity activity) throws Exception {
		Bundle metaData = activity.getPackageManager()
				.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
		// With no meta-data the list stays empty and every callback does nothing.
		if (metaData == null)
			return;
		for (String name : metaData.keySet()) {
			// The key is the class name and the value must be the marker string; calling equals on
			// the literal skips null and non-string values.
			if ("UnityPlayerActivityProxy".equals(metaData.get(name)))
				_proxies.add(Class.forName(name).getConstructor().newInstance());
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		invoke("onCreate", new Class<?>[] { Bundle.class }, savedInstanceState);
	}

	public void onActivityResult(int request, int response, Intent data) {
		invoke("onActivityResult", new Class<?>[] { int.class, int.class, Intent.class }, request, response, data);
	}

	public void onNewIntent(Intent intent) {
		invoke("onNewIntent", new Class<?>[] { Intent.class }, intent);
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		invoke("onSaveInstanceState", new Class<?>[] { Bundle.class }, savedInstanceState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		invoke("onRestoreInstanceState", new Class<?>[] { Bundle.class }, savedInstanceState);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		invoke("onConfigurationChanged", new Class<?>[] { Configuration.class }, newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		invoke("onWindowFocusChanged", new Class<?>[] { boolean.class }, hasFocus);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return invoke("onKeyDown", new Class<?>[] { int.class, KeyEvent.class }, keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return invoke("onKeyUp", new Class<?>[] { int.class, KeyEvent.class }, keyCode, event);
	}

	public void onTrimMemory(int level) {
		invoke("onTrimMemory", new Class<?>[] { int.class }, level);
	}

	/**
	 * Lets callers forward a callback that takes no parameters, such as onStart, by its name
	 * alone.
	 */
	public void invokeZeroParameterMethod(String name) {
		invoke(name, new Class<?>[0]);
	}

	/** Calls the method on each proxy that has it; true when one of them answered true. */
	private boolean invoke(String name, Class<?>[] types, Object... args) {
		boolean handled = false;
		for (Object proxy : _proxies) {
			Method method;
			try {
				// getMethod sees only public methods, inherited ones included, and needs the exact
				// parameter types; a proxy without that signature is skipped.
				method = proxy.getClass().getMethod(name, types);
			} catch (NoSuchMethodException e) {
				continue;
			}
			try {
				// A void method yields null, counted as unhandled; proxies answering false then
				// true give true.
				handled |= Boolean.TRUE.equals(method.invoke(proxy, args));
			} catch (Exception e) {
				// A throwing proxy is only logged, so the rest still get the event; getCause shows
				// the proxy's own exception.
				Log.i("Prime31", "Failed to call " + name + " on " + proxy.getClass().getName() + ": " + (e.getCause() == null ? e : e.getCause()));
			}
		}
		return handled;
	}
}
