package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for IGAWorks' ad and analytics SDK, a service that can't be had here: each call logs,
 * under the tag "IgawCommon", what it was given.
 */
public class IgawCommon {
	private static final String TAG = "IgawCommon";

	/**
	 * Unlike the IGAWorks SDK, nothing here is reported to a service.
	 */
	public static void startApplication(Context context) {
		Log.i(TAG, "startApplication " + context.getPackageName());
	}

	public static void startSession(Activity activity) {
		Log.i(TAG, "startSession " + activity.getLocalClassName());
	}

	public static void endSession() {
		Log.i(TAG, "endSession");
	}

	public static void registerReferrer(Activity activity) {
		Log.i(TAG, "registerReferrer " + activity.getIntent().getDataString());
	}
}
