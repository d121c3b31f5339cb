// Stand-in for the Umeng social SDK's WeChat handler; setToCircle moves it to the Moments code.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	public UMWXHandler(Context context, String appId) {
		super(5104);
	}

	public void setToCircle(boolean toCircle) {
		setRequestCode(toCircle ? 5105 : 5104);
	}
}
