/*
 * Checks that each MtaProxy method forwards its arguments to the stat SDK, read back from log
 * lines tagged "StatService", one line per call in call order. sdk() collects those lines, and
 * calls() keeps only each line's first word. A test can therefore compare the sequence of method
 * names as one space-separated string, then check the argument part of chosen lines by prefix.
 * setUp clears the log so that indexes start at 0 in each test.
 */
package com.renvevia.android.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MtaProxyTest {
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Without clearing, lines from an earlier test would shift every index used with
		// sdk().get(n).
		ShadowLog.clear();
	}

	/** What reached the SDK: one line a call, as the stand-in logs it. */
	private static List<String> sdk() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService")) {
			lines.add(item.msg);
		}
		return lines;
	}

	private static String calls() {
		StringBuilder sb = new StringBuilder();
		for (String line : sdk()) {
			// Keeps the text before the first space, e.g. "trackEndPage [shop] ..." gives
			// "trackEndPage".
			sb.append(line.substring(0, line.indexOf(' '))).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void setUpStartsTheServiceWithTheConfigOfEachMode() {
		MtaProxy.initMTAConfig(true);
		MtaProxy.startStatService(ctx, "KEY1");
		MtaProxy.initMTAConfig(false);
		MtaProxy.startStatService(ctx, "KEY2");
		// The boolean selects the whole config: true gives debug on, no automatic exception
		// catching and INSTANT; false gives debug off, exception catching on and APP_LAUNCH.
		assertEquals("startStatService [KEY1, 1.6.2] config[debug=true, autoExceptionCaught=false, strategy=INSTANT]", sdk().get(0));
		assertEquals("startStatService [KEY2, 1.6.2] config[debug=false, autoExceptionCaught=true, strategy=APP_LAUNCH]", sdk().get(1));
	}

	@Test
	public void startWithEmptyKeyThrowsTheSdkExceptionUnwrapped() {
		assertThrows(StatException.class, () -> MtaProxy.startStatService(ctx, ""));
		// The empty key throws before anything is logged, so the list stays empty.
		assertTrue(sdk().isEmpty());
	}

	@Test
	public void pagesAndSessionsReachTheSdk() {
		MtaProxy.trackBeginPage(ctx, "shop");
		MtaProxy.trackEndPage(ctx, "shop");
		MtaProxy.startNewSession(ctx);
		MtaProxy.onPause(ctx);
		MtaProxy.onResume(ctx);
		MtaProxy.stopSession();
		assertEquals("trackBeginPage trackEndPage startNewSession onPause onResume stopSession", calls());
		// Index 1 is the second call, trackEndPage, whose arguments must begin with the page name.
		assertTrue(sdk().get(1).startsWith("trackEndPage [shop]"));
	}

	@Test
	public void customEventsKeepTheirLabelsInOrder() {
		MtaProxy.trackCustomEvent(ctx, "level");
		MtaProxy.trackCustomEvent(ctx, "level", "a");
		MtaProxy.trackCustomEvent(ctx, "level", "a", "b");
		MtaProxy.trackCustomBeginEvent(ctx, "fight", new String[] { "x" });
		MtaProxy.trackCustomEndEvent(ctx, "fight", new String[] { "x" });
		Properties prop = new Properties();
		prop.setProperty("boss", "dragon");
		MtaProxy.trackCustomKVEvent(ctx, "kill", prop);
		MtaProxy.trackCustomBeginKVEvent(ctx, "raid", prop);
		MtaProxy.trackCustomEndKVEvent(ctx, "raid", prop);
		List<String> sdk = sdk();
		// Labels are logged in the order given, and a call with no labels logs an empty list, so
		// the three forms show [], [a] and [a, b].
		assertTrue(sdk.get(0).startsWith("trackCustomEvent [level, []]"));
		assertTrue(sdk.get(1).startsWith("trackCustomEvent [level, [a]]"));
		assertTrue(sdk.get(2).startsWith("trackCustomEvent [level, [a, b]]"));
		assertTrue(sdk.get(3).startsWith("trackCustomBeginEvent [fight, [x]]"));
		assertTrue(sdk.get(4).startsWith("trackCustomEndEvent [fight, [x]]"));
		assertTrue(sdk.get(5).startsWith("trackCustomKVEvent [kill, {boss=dragon}]"));
		assertTrue(sdk.get(6).startsWith("trackCustomBeginKVEvent [raid, {boss=dragon}]"));
		assertTrue(sdk.get(7).startsWith("trackCustomEndKVEvent [raid, {boss=dragon}]"));
	}

	@Test
	public void payEventSendsTargetAndAmountAsText() {
		MtaProxy.trackPayEvent(ctx, "gold", "6");
		String line = sdk().get(0);
		// The pay event is reported as a KV event under a fixed name. The two properties are
		// checked with contains because a Properties map does not keep insertion order.
		assertTrue(line, line.startsWith("trackCustomKVEvent [mta_tag_user_pay, {"));
		assertTrue(line, line.contains("target=gold") && line.contains("amount=6"));
	}

	@Test
	public void payEventWithNullAmountThrowsBeforeReporting() {
		// A null amount throws NullPointerException with nothing logged, so the failure comes
		// before any report.
		assertThrows(NullPointerException.class, () -> MtaProxy.trackPayEvent(ctx, "gold", null));
		assertTrue(sdk().isEmpty());
	}

	@Test
	public void reportsReachTheSdk() {
		MtaProxy.setEnvAttributes(ctx, Collections.singletonMap("channel", "baoyu"));
		MtaProxy.reportQQ(ctx, "10001");
		MtaProxy.reportGameUser(ctx, "acc", "12", "s1");
		MtaProxy.reportError(ctx, "boom");
		MtaProxy.reportException(ctx, new IllegalStateException("bad"));
		MtaProxy.reportAppMonitorStat(ctx, new StatAppMonitor("login"));
		MtaProxy.commitEvents(ctx, 5);
		MtaProxy.testSpeed(ctx);
		MtaProxy.testSpeed(ctx, Collections.singletonMap("127.0.0.1", 80));
		// testSpeed appears twice because both overloads, with and without a host map, log under
		// the same name.
		assertEquals("setEnvAttributes reportQQ reportGameUser reportError reportException reportAppMonitorStat"
				+ " commitEvents testSpeed testSpeed", calls());
		List<String> sdk = sdk();
		assertTrue(sdk.get(0).startsWith("setEnvAttributes [{channel=baoyu}]"));
		assertTrue(sdk.get(2).startsWith("reportGameUser [acc, 12, s1]"));
		assertTrue(sdk.get(4).startsWith("reportException [java.lang.IllegalStateException: bad]"));
		assertTrue(sdk.get(6).startsWith("commitEvents [5]"));
		assertTrue(sdk.get(8).startsWith("testSpeed [{127.0.0.1=80}]"));
	}
}
