// Stand-in for the MTA analytics SDK's StatService: nothing is sent anywhere; each call writes one
// log line (tag "StatService") naming the call, the values it was handed and the config in force.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

public class StatService {
	private static final String TAG = "StatService";

	private static void log(String call, Object... values) {
		Log.i(TAG, call + " " + Arrays.deepToString(values) + " config[debug=" + StatConfig.debugEnable
				+ ", autoExceptionCaught=" + StatConfig.autoExceptionCaught + ", strategy=" + StatConfig.strategy + "]");
	}

	public static void startStatService(Context context, String appKey, String sdkVersion) throws StatException {
		if (appKey == null || appKey.length() == 0) {
			throw new StatException("app key is empty");
		}
		log("startStatService", appKey, sdkVersion);
	}

	public static void trackBeginPage(Context context, String page) {
		log("trackBeginPage", page);
	}

	public static void trackEndPage(Context context, String page) {
		log("trackEndPage", page);
	}

	public static void startNewSession(Context context) {
		log("startNewSession");
	}

	public static void stopSession() {
		log("stopSession");
	}

	public static void onPause(Context context) {
		log("onPause");
	}

	public static void onResume(Context context) {
		log("onResume");
	}

	public static void setEnvAttributes(Context context, Map<String, String> maps) {
		log("setEnvAttributes", maps);
	}

	public static void reportQQ(Context context, String account) {
		log("reportQQ", account);
	}

	public static void reportGameUser(Context context, StatGameUser user) {
		log("reportGameUser", user.account, user.level, user.worldName);
	}

	public static void reportError(Context context, String error) {
		log("reportError", error);
	}

	public static void reportException(Context context, Throwable t) {
		log("reportException", String.valueOf(t));
	}

	public static void trackCustomEvent(Context context, String eventId, String... labels) {
		log("trackCustomEvent", eventId, labels);
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties prop) {
		log("trackCustomKVEvent", eventId, prop);
	}

	public static void trackCustomBeginEvent(Context context, String eventId, String... labels) {
		log("trackCustomBeginEvent", eventId, labels);
	}

	public static void trackCustomEndEvent(Context context, String eventId, String... labels) {
		log("trackCustomEndEvent", eventId, labels);
	}

	public static void trackCustomBeginKVEvent(Context context, String eventId, Properties prop) {
		log("trackCustomBeginKVEvent", eventId, prop);
	}

	public static void trackCustomEndKVEvent(Context context, String eventId, Properties prop) {
		log("trackCustomEndKVEvent", eventId, prop);
	}

	public static void reportAppMonitorStat(Context context, StatAppMonitor monitor) {
		log("reportAppMonitorStat", monitor.interfaceName);
	}

	public static void commitEvents(Context context, int maxNumber) {
		log("commitEvents", maxNumber);
	}

	public static void testSpeed(Context context) {
		log("testSpeed");
	}

	public static void testSpeed(Context context, Map<String, Integer> maps) {
		log("testSpeed", maps);
	}
}
