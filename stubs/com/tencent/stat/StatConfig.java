// Stand-in for the MTA analytics SDK's StatConfig: the settings are kept as set, and StatService
// logs them with each call.
package com.tencent.stat;

public class StatConfig {
	static boolean debugEnable;
	static boolean autoExceptionCaught = true;
	static StatReportStrategy strategy = StatReportStrategy.APP_LAUNCH;

	public static void setDebugEnable(boolean enable) {
		debugEnable = enable;
	}

	public static void setAutoExceptionCaught(boolean caught) {
		autoExceptionCaught = caught;
	}

	public static void setStatSendStrategy(StatReportStrategy sendStrategy) {
		strategy = sendStrategy;
	}
}
