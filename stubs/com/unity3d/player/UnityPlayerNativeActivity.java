package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's activity, which can't be had here: a plain Activity, so that the
 * plugin's activity can extend it. In a game, Unity's classes.jar supplies the real one.
 */
public class UnityPlayerNativeActivity extends Activity {
}
