/*
 * Shows a group-join web page inside a dialog. joinQQGroup logs the URL and posts to the UI thread
 * of Unity's current activity. joinQQGroupWithContext then builds a WebView with JavaScript on and
 * caching off, wraps it in an AlertDialog whose single button only dismisses it, and loads the
 * URL.
 */
package com.renvevia.android.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

public final class QQGroup {

	@SuppressLint("SetJavaScriptEnabled")
	public static void joinQQGroupWithContext(Context ctx,String url){
		WebView wvJoinQQGroup = new WebView(ctx);
		WebSettings webSettings = wvJoinQQGroup.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		AlertDialog alertDialog = new AlertDialog.Builder(ctx)
		.setTitle("加入Q群...")
		.setView(wvJoinQQGroup)
		.setPositiveButton("返回游戏", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		alertDialog.show();
		// Loading starts only after the dialog has been shown.
		wvJoinQQGroup.loadUrl(url);
	}
	
	public static void joinQQGroup(String url) {
		Log.d("QQGroup", "join group: " + url);
		final Activity current = UnityPlayer.currentActivity;
		// The WebView and AlertDialog have to be created on the UI thread, hence the hop through
		// runOnUiThread.
		current.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				joinQQGroupWithContext(current,url);
	        }
		});
	}
}
