// Stand-in for the Duoku (Baidu) platform SDK, a sign-in and billing service: no server is asked.
// A sign-in after init makes a uid and a session id and answers 1021; billing logs the order and
// answers unpaid unless a test's own call to setPaysForTest(true) made it pay. Log tag "DkPlatform".
package com.duoku.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.duoku.platform.entry.DkBaseUserInfo;

import java.util.UUID;

public class DkPlatform {
	private static final String TAG = "DkPlatform";
	public static final int LOGIN_SUCCESS = 1021;
	public static final int LOGIN_NOT_INITIALIZED = -1;

	private static final DkPlatform instance = new DkPlatform();

	private DkPlatformSettings settings;
	private DkBaseUserInfo user;
	private int signIns;
	private boolean paysForTest;
	private DkProCallbackListener.OnUserLogoutLister logoutListener;

	public static DkPlatform getInstance() {
		return instance;
	}

	public void init(Context context, DkPlatformSettings settings) {
		this.settings = settings;
		Log.i(TAG, "init appId=" + settings.appId + " category=" + settings.gameCategory);
	}

	public void dkSetScreenOrientation(int orientation) {
		Log.i(TAG, "dkSetScreenOrientation " + orientation);
	}

	/** A signed-in user is kept until dkLogout or dkWipeUserLoginInfo, and a new login resumes it. */
	public void dkLogin(Activity activity, DkProCallbackListener.OnLoginProcessListener listener) {
		if (settings == null) {
			Log.i(TAG, "dkLogin before init");
			listener.onLoginProcess(LOGIN_NOT_INITIALIZED);
			return;
		}
		if (user == null) {
			signIns++;
			user = new DkBaseUserInfo(String.valueOf(10000 + signIns), UUID.randomUUID().toString().replace("-", ""));
		}
		Log.i(TAG, "dkLogin uid=" + user.getUid());
		listener.onLoginProcess(LOGIN_SUCCESS);
	}

	public DkBaseUserInfo dkGetMyBaseInfo(Activity activity) {
		return user;
	}

	public boolean dkIsLogined() {
		return user != null;
	}

	public void dkWipeUserLoginInfo() {
		Log.i(TAG, "dkWipeUserLoginInfo");
		user = null;
	}

	public void dkLogout(Activity activity) {
		Log.i(TAG, "dkLogout");
		user = null;
		if (logoutListener != null) {
			logoutListener.onUserLogout();
		}
	}

	public void dkAccountManager(Activity activity) {
		Log.i(TAG, "dkAccountManager opened for uid=" + user.getUid());
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		logoutListener = listener;
	}

	public void dkUniPayForCoin(Activity activity, int exchangeRatio, String currencyName, String orderSerial,
			int amount, String description, DkProCallbackListener.OnExitChargeCenterListener listener) {
		Log.i(TAG, "dkUniPayForCoin order=" + orderSerial + " amount=" + amount + " ratio=" + exchangeRatio
				+ " currency=" + currencyName + " description=" + description);
		listener.doOrderCheck(paysForTest, orderSerial);
	}

	/** Only a test calls this; billing answers unpaid otherwise. */
	public void setPaysForTest(boolean pays) {
		paysForTest = pays;
	}
}
