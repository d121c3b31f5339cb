// Stand-in for the Umeng social SDK's SSO handler: addToSocialSDK registers it on the shared config
// under its request code, and authorizeCallBack logs the activity result it was handed (tag "UMSocial").
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	private int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	protected void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocialConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.i("UMSocial", getClass().getSimpleName() + ".authorizeCallBack requestCode=" + requestCode
				+ " resultCode=" + resultCode + " data=" + data);
	}
}
