// Stand-in for the Tencent QQ SDK's result listener, in the shape QQSdk implements it.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
