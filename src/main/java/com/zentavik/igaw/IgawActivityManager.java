/*
 * Relays an activity's lifecycle to IgawCommon through one shared instance: onCreate keeps the
 * activity and starts the application, then onResume and onPause open and close a session using
 * that kept activity.
 */
package com.zentavik.igaw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igaworks.IgawCommon;

/**
 * Hands the activity's lifecycle on to IGAW: the application starts with onCreate, and a session
 * runs from onResume to onPause.
 */
public class IgawActivityManager {
	private static final IgawActivityManager _instance = new IgawActivityManager();
	private Activity _activity;

	public static IgawActivityManager Instance() {
		return _instance;
	}

	public void onCreate(Bundle savedInstanceState, Context context, Activity activity) {
		_activity = activity;
		IgawCommon.startApplication(context);
	}

	public void onResume() {
		// Passes the activity stored by onCreate, so onCreate must run first; before it, null is
		// handed on.
		IgawCommon.startSession(_activity);
	}

	public void onPause() {
		IgawCommon.endSession();
	}

	/** No IGAW call takes an activity result, so nothing is handed on. */
	public void onActivityResult(int request, int response, Intent data) {
	}
}
