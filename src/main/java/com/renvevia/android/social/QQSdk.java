/*
 * Shares a link to QQ through the Tencent SDK and reports the end of each share to Unity. share
 * hops to the UI thread of Unity's current activity. shareWithContext reads the app id from
 * manifest meta-data and creates the shared Tencent instance on first use. It then collects the
 * app label and a Bundle of share fields, and calls shareToQQ on a new background thread. Error,
 * completion and cancel all end in QQSdkCallback.onFinishShare, so Unity receives the same message
 * for each outcome.
 */
package com.renvevia.android.social;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public final class QQSdk {
	
	private static final String TAG = "QQSdk";
	
	/**
	 * Created lazily on the first share and kept in this static field; later shares reuse it and
	 * skip both prepareTencentJs and createInstance.
	 */
	private static Tencent tencent = null;
	private static final IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onError(UiError e) {
			QQSdkCallback.onFinishShare();
		}
		
		public void onComplete(JSONObject response) {
			QQSdkCallback.onFinishShare();
		}

		@Override
		public void onCancel() {
			QQSdkCallback.onFinishShare();
		}
	};

	public static void joinQQGroup(String url) {
		QQGroup.joinQQGroup(url);
	}
	
	public static void share(final String title, final String summary, final String goURL, final String imageURL) {
		final Activity current = UnityPlayer.currentActivity;
		current.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				shareWithContext(current, title, summary, goURL, imageURL);
	        }
		});
	}
	
	/**
	 * 分享至QQ
	 * 
	 * @param current
	 * @param title
	 * @param summary
	 * @param goURL
	 * @param imageURL
	 */
	public static void shareWithContext(final Activity current, String title, String summary, String goURL, String imageURL) {
		String appId = getAppId(current);
		// The log line leaves out imageURL and ends with a trailing comma, e.g.
		// appId=123,title=Hi,summary=S,goURL=u,
		StringBuilder sb = new StringBuilder(256);
		sb.append("appId=").append(appId).append(',');
		sb.append("title=").append(title).append(',');
		sb.append("summary=").append(summary).append(',');
		sb.append("goURL=").append(goURL).append(',');
		Log.d(TAG, "share content: "+sb.toString());
		if (tencent == null) {
			TencentJsFixer.prepareTencentJs(current);
			tencent = Tencent.createInstance(appId, current.getApplicationContext());
			Log.d(TAG, "init tencent sdk: "+tencent);
		}
		// Fallback label, kept only when looking up the package throws NameNotFoundException.
		String appName = "返回";
		try {
			appName = current.getPackageManager().getApplicationInfo(current.getPackageName(), 0).loadLabel(current.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "get application name error!", e);
		}
		
		final Bundle params = new Bundle();
		// imageUrl is added only when imageURL is non-null and non-empty, so passing "" sends the
		// share with no image key at all.
		params.putInt("req_type", 1);
		params.putString("title",  title);
		params.putString("summary", summary);
		params.putString("targetUrl",  goURL);
		if (null!=imageURL && imageURL.length()>0) {
			params.putString("imageUrl", imageURL);
		}
		params.putString("appName", appName);								

		// shareToQQ runs off the UI thread; params and current are captured as finals for the new
		// thread.
		new Thread(new Runnable() {
			public void run() {
				tencent.shareToQQ(current, params, qqShareListener);
				Log.d(TAG, "shareToQQ: "+params);
			}
		}).start();
	}
	
	private static String getAppId(final Activity current) {
		String appId = null;
		try {
			ApplicationInfo appinfo = current.getPackageManager().getApplicationInfo(current.getPackageName(),
					PackageManager.GET_META_DATA);
			// Reads meta-data qq_connect_app_id and removes every occurrence of "tencent", e.g.
			// "tencent12345" becomes "12345". On NameNotFoundException the method returns null,
			// and that null reaches the log text and createInstance.
			appId = appinfo.metaData.getString("qq_connect_app_id").replace("tencent", "");
		} catch (PackageManager.NameNotFoundException e) {
			appId = null;
			Log.e(TAG, "get qq_connect_app_id error!",e);
		}
		return appId;
	}
}
