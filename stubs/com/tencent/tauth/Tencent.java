// Stand-in for the Tencent QQ SDK's entry class. QQ itself is not on this machine: shareToQQ logs
// the request (tag "Tencent") and answers the listener at once, onComplete with what was shared when
// the request has a title and a targetUrl, else onError saying which is missing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final String TAG = "Tencent";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		Log.i(TAG, "createInstance appId=" + appId);
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		JSONObject shared = new JSONObject();
		try {
			for (String key : params.keySet()) {
				shared.put(key, params.get(key));
			}
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
			return;
		}
		Log.i(TAG, "shareToQQ appId=" + appId + " params=" + shared);
		for (String key : new String[] { "title", "targetUrl" }) {
			if (params.getString(key) == null) {
				listener.onError(new UiError(-6, key + " is missing"));
				return;
			}
		}
		listener.onComplete(shared);
	}
}
