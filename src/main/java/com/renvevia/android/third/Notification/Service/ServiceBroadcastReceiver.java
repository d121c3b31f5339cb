/*
 * Routes on the intent's action string alone: "notification_clicked" and "notification_canceled"
 * each become a broadcast of a BackgroundService constant, and any other action is only logged.
 * The package and activity names are read from the "packNameFile" preferences when the click
 * arrives, so they are whatever startService last saved there.
 */
package com.renvevia.android.third.Notification.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.renvevia.unityd.Notification.UnityCallNotificationService;

/**
 * Target of the notification's content and delete intents. A click tells BackgroundService, marks
 * the click for GetNotifyClicked and opens the game activity that startService stored.
 */
public class ServiceBroadcastReceiver extends BroadcastReceiver {

	private static String TAG = "ServiceBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive " + intent.getAction());
		if ("notification_clicked".equals(intent.getAction())) {
			context.sendBroadcast(new Intent(BackgroundService.EXISTNOTIFICLICK));
			UnityCallNotificationService.isClickedNotify = true;
			SharedPreferences sp = context.getSharedPreferences("packNameFile", Context.MODE_PRIVATE);
			Intent game = new Intent();
			// Falls back to this app's own package when no PackageName was saved; the activity
			// name falls back to an empty string.
			game.setClassName(sp.getString("PackageName", context.getPackageName()),
					sp.getString("GameActivityName", ""));
			// A receiver's Context is not an activity, so starting an activity from it needs
			// NEW_TASK or the call throws.
			game.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(game);
		} else if ("notification_canceled".equals(intent.getAction())) {
			context.sendBroadcast(new Intent(BackgroundService.EXISTNOTIFICALCEL));
		}
	}
}
