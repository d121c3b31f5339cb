// Stand-in for the Duoku platform SDK's listeners, in the shapes DkSdk implements them.
package com.duoku.platform;

public class DkProCallbackListener {
	public interface OnLoginProcessListener {
		void onLoginProcess(int resultCode);
	}

	public interface OnExitChargeCenterListener {
		void doOrderCheck(boolean hasPayed, String orderSerial);
	}

	public interface OnUserLogoutLister {
		void onUserLogout();
	}
}
