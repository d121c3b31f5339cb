// Stand-in for the Umeng social SDK's service: no platform is reached. openShare selects the first
// platform of the order set, logs the content set for it (tag "UMSocial") and reports code 200 to
// every kept listener; doOauthVerify answers with a made-up uid and token, or with an error or a
// cancel when a test's own call to setAuthAnswerForTest asked for one.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {
	private static final String TAG = "UMSocial";
	public static final int AUTH_COMPLETE = 0;
	public static final int AUTH_ERROR = 1;
	public static final int AUTH_CANCEL = 2;

	private final SocializeEntity entity;
	private String shareText;
	private UMImage shareImage;
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new HashMap<SHARE_MEDIA, BaseShareContent>();
	private int authAnswer = AUTH_COMPLETE;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocialConfig();
	}

	public void setShareContent(String text) {
		shareText = text;
	}

	public void setShareMedia(UMImage image) {
		shareImage = image;
	}

	public void setShareMedia(BaseShareContent content) {
		contents.put(content.getPlatform(), content);
	}

	public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
		Iterable<SocializeListeners.SnsPostListener> listeners = getConfig().openPanel(listener);
		SHARE_MEDIA platform = getConfig().getSelectedPlatfrom();
		for (SocializeListeners.SnsPostListener l : listeners) {
			l.onStart();
		}
		BaseShareContent content = contents.get(platform);
		Log.i(TAG, "openShare " + platform + " " + (content != null ? content : "text=" + shareText + " image=" + shareImage));
		for (SocializeListeners.SnsPostListener l : listeners) {
			l.onComplete(platform, 200, entity);
		}
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		Log.i(TAG, "doOauthVerify " + platform);
		listener.onStart(platform);
		if (authAnswer == AUTH_ERROR) {
			listener.onError(new SocializeException("authorization failed"), platform);
		} else if (authAnswer == AUTH_CANCEL) {
			listener.onCancel(platform);
		} else {
			Bundle values = new Bundle();
			values.putString("uid", String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000L)));
			values.putString(platform == SHARE_MEDIA.SINA ? "access_key" : "access_token", UUID.randomUUID().toString().replace("-", ""));
			listener.onComplete(values, platform);
		}
	}

	/** Only a test calls this; doOauthVerify completes otherwise. */
	public void setAuthAnswerForTest(int answer) {
		authAnswer = answer;
	}
}
