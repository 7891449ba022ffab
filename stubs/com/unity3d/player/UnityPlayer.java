package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's UnityPlayer, which can't be had here: each message that the
 * plugin sends to a game object is logged under the tag "Unity", so a run shows what reached Unity.
 */
public class UnityPlayer {
	/**
	 * Only logs, where Unity calls the named method on the game object.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + ": " + message);
	}
}
