// Stand-in for the Unity engine's player class: Unity sets currentActivity and receives the messages;
// here each message is only logged (tag "Unity") so that a run can read what Unity would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + ": " + message);
	}
}
