/*
 * Forwards analytics calls to the StatService library through static methods, most passing their
 * arguments straight on and a few building the argument object first. initMTAConfig only sets
 * StatConfig flags and starts nothing; startStatService starts the service with a version string
 * fixed in code and lets any Throwable escape unchanged through sneakyThrow. The trackCustomEvent
 * overloads pack zero, one or two strings into a label array. trackPayEvent wraps a target and an
 * amount in Properties and reuses trackCustomKVEvent. No state is kept beyond the log tag.
 */
package com.renvevia.android.commons;

import android.content.Context;
import android.util.Log;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatGameUser;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.util.Map;
import java.util.Properties;

public class MtaProxy {
	
	private static final String TAG = "MtaProxy";

	/**
	 * debugMode picks one of two fixed setups: true turns automatic exception capture off and uses
	 * the INSTANT send strategy, false turns capture on and uses APP_LAUNCH. StatConfig's debug
	 * flag follows debugMode directly.
	 */
	public static void initMTAConfig(boolean debugMode) {
		Log.d(TAG, "initMTAConfig:" + debugMode);
		StatConfig.setDebugEnable(debugMode);
		if (debugMode) {
			StatConfig.setAutoExceptionCaught(false);
			StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
		} else {
			StatConfig.setAutoExceptionCaught(true);
			StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
		}
	}

	/**
	 * 跟踪页面的访问路径
	 * 
	 * @param context
	 * @param page
	 */
	public static void trackBeginPage(Context context, String page) {
		StatService.trackBeginPage(context, page);
	}
	
	/**
	 * 跟踪页面结束
	 * 
	 * @param context
	 * @param page
	 */
	public static void trackEndPage(Context context, String page){
		StatService.trackEndPage(context, page);
	}
	
	public static void startNewSession(Context context){
		StatService.startNewSession(context);
	}
	
	public static void stopSession(){
		StatService.stopSession();
	}
	
	public static void onPause(Context context){
		StatService.onPause(context);
	}
	
	public static void onResume(Context context){
		StatService.onResume(context);
	}
	
	public static void setEnvAttributes(Context context, Map<String, String> maps){
		StatService.setEnvAttributes(context, maps);
	}
	
	public static void reportQQ(Context context, String account){
		StatService.reportQQ(context, account);
	}
	
	/**
	 * 设置用户信息
	 * 
	 * @param context - Activity context
	 * @param account - 用户账号，一般为QQ，微信或者其它惟一标识
	 * @param level - 用户游戏等级
	 * @param serverName - 服务器名称
	 */
	public static void reportGameUser(Context context, String account, String level, String serverName){
		// Only account, level and world name are set on the StatGameUser; serverName is stored as
		// the world name.
		StatGameUser gameUser = new StatGameUser();
		gameUser.setAccount(account);
		gameUser.setLevel(level);
		gameUser.setWorldName(serverName);
		StatService.reportGameUser(context, gameUser);
	}
	
	/**
	 * 开始MTA数据采集功能
	 * @param appKey
	 */
	public static void startStatService(Context context, String appKey) {
		// Any Throwable from startup, checked or not, is caught and rethrown as the same object,
		// so callers see the original exception type rather than a wrapper.
		try {
			Log.d(TAG, "startStatService:" + appKey);
			// The SDK version passed here is a literal, not read from the app or the library.
			StatService.startStatService(context, appKey, "1.6.2");
		} catch (Throwable t) {
			// 将MTA初始化的受检异常原样抛出
			throw MtaProxy.<RuntimeException>sneakyThrow(t);
		}
	}
	
	public static void reportError(Context context, String error) {
		StatService.reportError(context, error);
	}
	
	public static void reportException(Context context, Throwable t) {
		StatService.reportException(context, t);
	}
	
	public static void trackPayEvent(Context context, String target, String num) {
		Log.d(TAG, "trackPayEvent:" + target + "," + num);
		// Example: trackPayEvent(ctx, "gem", "60") sends event mta_tag_user_pay with properties
		// target=gem and amount=60. Both values stay strings and the amount is not checked; a null
		// target or num makes setProperty throw NullPointerException, since Properties rejects
		// null values.
		Properties prop = new Properties();
		prop.setProperty("target", target);
		prop.setProperty("amount", num);
		MtaProxy.trackCustomKVEvent(context, "mta_tag_user_pay", prop);
	}
	
	/**
	 * 自定义事件统计，如关卡id等
	 * 
	 * @param context - Activity context
	 * @param event_id - 自定义事件ID，对应创建的MTA账户标签
	 */
	public static void trackCustomEvent(Context context, String event_id) {
		Log.d(TAG, "trackCustomEvent:" + event_id);
		// An empty array, not null, is passed, so this overload sends the event with no labels.
		String[] array = new String[0];
		StatService.trackCustomEvent(context, event_id, array);
	}
	
	/**
	 * 自定义事件统计，如关卡id等
	 * 
	 * @param context - Activity context
	 * @param event_id - 自定义事件ID，对应创建的MTA账户标签
	 * @param label - 标签内容，对应的手Q用户的openID、场景ID等
	 */
	public static void trackCustomEvent(Context context, String event_id, String label) {
		Log.d(TAG, "trackCustomEvent:" + event_id + "," + label);
		// The single label fills the only slot of a one-element array.
		String[] array = new String[1];
		array[0] = label;
		StatService.trackCustomEvent(context, event_id, array);
	}
	
	/**
	 * 自定义事件统计，如关卡id等
	 * 
	 * @param context - Activity context
	 * @param event_id - 自定义事件ID，对应创建的MTA账户标签
	 * @param label - 标签内容，对应的手Q用户的openID、场景ID等
	 * @param acc - 用户游戏账号
	 */
	public static void trackCustomEvent(Context context, String event_id, String label, String acc) {
		Log.d(TAG, "trackCustomEvent:" + event_id + "," + label + "," + acc);
		// Position carries meaning: label goes to index 0 and acc to index 1.
		String[] array = new String[2];
		array[0] = label;
		array[1] = acc;
		StatService.trackCustomEvent(context, event_id, array);
	}
	
	/**
	 * 自定义事件统计，如关卡id等
	 * 
	 * @param context - Activity context
	 * @param event_id - 自定义事件ID，对应创建的MTA账户标签
	 * @param prop - 自定义key-value键值对
	 */
	public static void trackCustomKVEvent(Context context, String event_id, Properties prop) {
		StatService.trackCustomKVEvent(context, event_id, prop);
	}

	/**
	 * 事件开始，如战斗开始，请对应填写战斗结束时的结束事件TrackCustomEndEvent
	 * 
	 * @param context - Activity context
	 * @param event_id - 自定义事件ID，对应创建的MTA账户标签
	 * @param labels - 标签内容，对应的手Q用户的openID、场景ID等
	 */
	public static void trackCustomBeginEvent(Context context, String event_id, String[] labels) {
		StatService.trackCustomBeginEvent(context, event_id, labels);
	}
	
	/**
	 * 事件结束
	 * 
	 * @param context - Activity context
	 * @param event_id - 自定义事件ID，对应创建的MTA账户标签
	 * @param labels - 标签内容，对应的手Q用户的openID、场景ID等
	 */
	public static void trackCustomEndEvent(Context context, String event_id, String[] labels) {
		StatService.trackCustomEndEvent(context, event_id, labels);
	}
	
	/**
	 * 事件开始，如战斗开始，请对应填写战斗结束时的结束事件TrackCustomEndEvent
	 * 
	 * @param context - Activity context
	 * @param event_id - 自定义事件ID，对应创建的MTA账户标签
	 * @param prop - 自定义key-value键值对
	 */
	public static void trackCustomBeginKVEvent(Context context, String event_id, Properties prop) {
		StatService.trackCustomBeginKVEvent(context, event_id, prop);
	}
	
	/**
	 * 事件结束
	 * 
	 * @param context - Activity context
	 * @param event_id - 自定义事件ID，对应创建的MTA账户标签
	 * @param prop - 自定义key-value键值对
	 */
	public static void trackCustomEndKVEvent(Context context, String event_id, Properties prop) {
		StatService.trackCustomEndKVEvent(context, event_id, prop);
	}
	
	public static void reportAppMonitorStat(Context context, StatAppMonitor monitor) {
		StatService.reportAppMonitorStat(context, monitor);
	}
	
	public static void commitEvents(Context context, int maxNumber) {
		StatService.commitEvents(context, maxNumber);
	}
	
	public static void testSpeed(Context context){
		StatService.testSpeed(context);
	}
	
	public static void testSpeed(Context context, Map<String, Integer> maps) {
		StatService.testSpeed(context, maps);
	}

	/**
	 * The cast to T is erased at runtime, so throw (T) t throws t itself with its real type. T is
	 * inferred as RuntimeException at the call site, so the compiler needs no throws clause even
	 * for a checked exception. The RuntimeException return type is never produced; it only lets
	 * callers write throw sneakyThrow(t) so that branch visibly ends.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
