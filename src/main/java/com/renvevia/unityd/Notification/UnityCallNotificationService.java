/*
 * Starts the background notification service from Unity's current activity, but only when its
 * status check says it is not running. Before starting it, the code saves the package name, the
 * notify URL and the game activity name to shared preferences. A start broadcast then goes out on
 * every call. A static flag holds the notification-click state and is returned to callers.
 */
package com.renvevia.unityd.Notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.renvevia.android.third.Notification.Service.BackgroundService;
import com.unity3d.player.UnityPlayer;

public class UnityCallNotificationService
{
	 public static String packageName;
	 private static String TAG = "UnityCallNotificationService";
	 public static boolean isClickedNotify = false;
	 
	 public static void  startService(String infoUrl,String gameActivityName)
	 {
		 Log.i(TAG,"UnityCallNotificationService.startService infoUrl=" + infoUrl);
		 if (!BackgroundService.checkServiceStatus(UnityPlayer.currentActivity)){
			 Log.i(TAG, "This In StarScever =====");
			 packageName = UnityPlayer.currentActivity.getApplicationContext().getPackageName();
			 Intent serviceIntent = new Intent(UnityPlayer.currentActivity, BackgroundService.class);
			 SharedPreferences mSharedPreferences = UnityPlayer.currentActivity.getSharedPreferences("packNameFile", Context.MODE_PRIVATE);
			 SharedPreferences.Editor editor = mSharedPreferences.edit();
			 editor.putString("PackageName", packageName);
			 editor.putString("NotifyUrl", infoUrl);
			 editor.putString("GameActivityName", gameActivityName);
			 // commit() writes synchronously, so the saved values are stored before the service
			 // starts below.
			 editor.commit();
			 serviceIntent.putExtra("packName", packageName);
			 serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 UnityPlayer.currentActivity.startService(serviceIntent);
		 }
		 // Sent on every call, whether or not the service was just started.
		 UnityPlayer.currentActivity.sendBroadcast(new Intent("tsstart"));
	 }

	 public static boolean GetNotifyClicked()
	 {
		Log.i(TAG, "GetNotifyClicked = " + isClickedNotify);
		return isClickedNotify;
	 }
}
