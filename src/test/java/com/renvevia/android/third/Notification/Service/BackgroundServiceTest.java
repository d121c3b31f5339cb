/*
 * Tests BackgroundService end to end and branch by branch against a local HTTP server. The
 * server's /rules handler returns whatever the rules field holds at request time, so a test can
 * change the response before each fetch. The end-to-end test goes through
 * UnityCallNotificationService.startService, waits for a real notification and fires its content
 * and delete intents. The branch tests build a service, feed it rules through its private
 * requestInfoFromService and set nowCalendar and lastGameCalendar by reflection. They then call
 * one private CheckNotifyTypeN, read the shown subject and cancel all notifications.
 */
package com.renvevia.android.third.Notification.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.renvevia.android.third.Notification.utils.JsonExpress;
import com.renvevia.unityd.Notification.UnityCallNotificationService;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
	private static final String GAME = "com.unity3d.player.UnityPlayerActivity";

	private Application app;
	private NotificationManager notifications;
	private HttpServer server;
	/**
	 * volatile because the server handler reads it on the HTTP server's threads while tests write
	 * it on the test thread.
	 */
	private volatile String rules = "{}";
	private BackgroundService service;

	@Before
	public void setUp() throws Exception {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The flag is static, so it is reset here or a click from an earlier test would still read
		// as true.
		UnityCallNotificationService.isClickedNotify = false;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/rules", exchange -> {
			byte[] body = rules.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/rules";
	}

	/**
	 * Builds one enabled fixedContentsList entry whose body is the subject plus " body", e.g.
	 * rule(2, "09:15", "Morning") gives subject "Morning" and body "Morning body". A test disables
	 * an entry by replacing "true" with "false" in this text.
	 */
	private static String rule(int type, String conditions, String subject) {
		return "{\"typeId\":" + type + ",\"ableUse\":true,\"conditions\":\"" + conditions + "\",\"subjects\":\"" + subject
				+ "\",\"bodys\":\"" + subject + " body\"}";
	}

	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void reminderIsFetchedShownAndAnsweredWhenTheMinuteTurns() throws Exception {
		if (Calendar.getInstance().get(Calendar.SECOND) >= 55) {
			Thread.sleep(6000); // so that the rules are fetched before the coming minute turns
		}
		// The rule fires at the next minute as HH:mm, e.g. at 14:07:30 the conditions are "14:08",
		// which the running service must reach on its own.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MINUTE, 1);
		String at = String.format("%02d:%02d", next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE));
		rules = "{\"fixedContentsList\":[" + rule(2, at, "Event at " + at) + "]}";

		UnityCallNotificationService.startService(url(), GAME);
		SharedPreferences prefs = app.getSharedPreferences("packNameFile", 0);
		assertEquals(url(), prefs.getString("NotifyUrl", null));
		assertEquals(GAME, prefs.getString("GameActivityName", null));
		assertEquals(Collections.singletonList("tsstart"), broadcasts());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
		// The service is not started by itself here; it is built from the recorded intent and
		// given one start command.
		service = Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1).get();

		Notification shown = null;
		// Polls every 500 ms, up to 100 seconds, for the first notification the service posts.
		for (int i = 0; i < 200 && shown == null; i++) {
			Thread.sleep(500);
			List<Notification> all = shadowOf(notifications).getAllNotifications();
			shown = all.isEmpty() ? null : all.get(0);
		}
		assertEquals("Event at " + at, shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Event at " + at + " body", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// isExistTianSuNotifi is private, so it is read by reflection; it is true while the
		// notification is up.
		assertTrue((Boolean) field("isExistTianSuNotifi"));

		// Sending the content intent and running the main looper delivers the click to
		// ServiceBroadcastReceiver. That receiver starts the game activity, broadcasts
		// EXISTNOTIFICLICK and sets the static clicked flag.
		shown.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent game = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app.getPackageName(), GAME), game.getComponent());
		assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(broadcasts().contains(BackgroundService.EXISTNOTIFICLICK));
		assertTrue(UnityCallNotificationService.GetNotifyClicked());
		assertFalse((Boolean) field("isExistTianSuNotifi"));

		shown.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(broadcasts().contains(BackgroundService.EXISTNOTIFICALCEL));
	}

	@Test
	public void startWhileTheServiceRunsOnlySendsTsStart() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, BackgroundService.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// Listing a running BackgroundService makes startService treat it as running. It then only
		// broadcasts tsstart: no service is started and no URL is saved.
		shadowOf(am).setServices(Collections.singletonList(running));
		UnityCallNotificationService.startService(url(), GAME);
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(Collections.singletonList("tsstart"), broadcasts());
		assertNull(app.getSharedPreferences("packNameFile", 0).getString("NotifyUrl", null));
	}

	@Test
	public void aSecondStartKeepsTheOneLoopAndDestroyEndsIt() throws Exception {
		List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A temporary default handler collects exceptions thrown on any thread, so a second start
		// that broke the loop thread shows up in the list; the old handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		try {
			ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class).create();
			service = controller.startCommand(0, 1).get();
			// mThread is the service's loop thread; the test waits up to 2 seconds (100 tries of
			// 20 ms) for it to run.
			Thread loop = (Thread) field("mThread");
			for (int i = 0; i < 100 && !loop.isAlive(); i++) {
				Thread.sleep(20);
			}
			// A second start command must leave the same thread alive and raise nothing on any
			// thread.
			controller.startCommand(0, 2);
			Thread.sleep(500);
			assertEquals(Collections.emptyList(), uncaught);
			assertTrue(loop.isAlive());
			controller.destroy();
			// destroy must end the loop; join waits up to 5 seconds for it.
			loop.join(5000);
			assertFalse(loop.isAlive());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void getInfoMapsTheJsonAndThrowsWhenTheFetchOrParseFails() throws Exception {
		rules = "{\"loopTimes\":[{\"triggerTimes\":1,\"remindTimes\":2}],\"name\":\"提示\"}";
		// A JSON array value comes back as a JSONArray, and a string value as a String.
		assertEquals(1, ((JSONArray) JsonExpress.getInfo(url()).get("loopTimes")).length());
		assertEquals("提示", JsonExpress.getInfo(url()).get("name"));
		rules = "<html>not json</html>";
		assertThrows(Exception.class, () -> JsonExpress.getInfo(url()));
		int closed;
		// Opening and closing a socket on port 0 yields a port with no listener, so the fetch
		// fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		assertThrows(Exception.class, () -> JsonExpress.getInfo("http://127.0.0.1:" + closed + "/rules"));
	}

	// The rules' branches: the service's own fields and check methods, reached through reflection.

	private Object field(String name) throws Exception {
		// getDeclaredField finds only fields declared by BackgroundService itself, private ones
		// included.
		Field f = BackgroundService.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(service);
	}

	private void set(String name, Object value) throws Exception {
		Field f = BackgroundService.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(service, value);
	}

	private void call(String name) throws Exception {
		Method m = BackgroundService.class.getDeclaredMethod(name);
		m.setAccessible(true);
		m.invoke(service);
	}

	/** A created service fed these rules the way it fetches them. */
	private void load(String json) throws Exception {
		// The service is created but never sent a start command, and the rules field is set before
		// the fetch so the handler serves this json.
		service = Robolectric.buildService(BackgroundService.class).create().get();
		rules = json;
		set("notifyUrl", url());
		// Fetches notifyUrl and loads the rules into the service's own fields before any check
		// runs.
		call("requestInfoFromService");
	}

	/**
	 * Today at hour:minute:00; milliseconds keep their current value.
	 */
	private static Calendar at(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		return c;
	}

	/** Runs check type at now after idle minutes, and returns the subject shown, or null. */
	private String check(int type, Calendar now, int idle) throws Exception {
		set("nowCalendar", now);
		Calendar last = (Calendar) now.clone();
		// The last game time is set idle minutes before now, e.g. now 03:00 with idle 180 gives
		// 00:00, three idle hours.
		last.add(Calendar.MINUTE, -idle);
		set("lastGameCalendar", last);
		call("CheckNotifyType" + type);
		List<Notification> all = shadowOf(notifications).getAllNotifications();
		String subject = all.isEmpty() ? null : all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
		// Cancelling here keeps a leftover from being read as the next check's notification.
		notifications.cancelAll();
		return subject;
	}

	@Test
	public void type1LoopsAtTheRemindIntervalUntilTheGameStarts() throws Exception {
		load("{\"loopTimes\":[{\"triggerTimes\":60,\"remindTimes\":30},{\"triggerTimes\":120,\"remindTimes\":45}],"
				+ "\"loopContentList\":[{\"subject\":\"Loop\",\"body\":\"Come back\"}]}");
		Calendar now = Calendar.getInstance();
		// 119 idle minutes show nothing and 120 show the first reminder. At 44.5 minutes later the
		// reminder is held back, and at 45.5 minutes it fires again, in step with the 45-minute
		// remind of the 120 entry.
		assertNull(check(1, now, 119));
		assertEquals("Loop", check(1, now, 120));
		Calendar later = (Calendar) now.clone();
		later.add(Calendar.SECOND, 44 * 60 + 30);
		assertNull(check(1, later, 500));
		later.add(Calendar.MINUTE, 1);
		assertEquals("Loop", check(1, later, 500));
		// The TS_START broadcast must turn loopTipMode off, after which the same check shows
		// nothing.
		app.sendBroadcast(new Intent(BackgroundService.TS_START));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse((Boolean) field("loopTipMode"));
		assertNull(check(1, later, 500));
	}

	@Test
	public void type2FiresAtItsMinuteAndDisabledRulesAreDropped() throws Exception {
		// A disabled type-2 rule, a type-7 rule and an enabled type-2 rule, all at 09:15; the
		// first notification must be the enabled one's.
		load("{\"fixedContentsList\":[" + rule(2, "09:15", "Off").replace("true", "false") + "," + rule(7, "09:15", "Unknown")
				+ "," + rule(2, "09:15", "Morning") + "]}");
		assertNull(check(2, at(9, 14), 0));
		assertEquals("Morning", check(2, at(9, 15), 0));
	}

	@Test
	public void type3FiresOnceAtItsHourAfterThatManyIdleHours() throws Exception {
		load("{\"fixedContentsList\":[" + rule(3, "3", "Three") + "]}");
		// Conditions "3" need hour 3 at minute 0 and 180 idle minutes: 179 is too few, 03:01 is
		// the wrong minute, and the repeat shows nothing because the rule already fired.
		assertNull(check(3, at(3, 0), 179));
		assertNull(check(3, at(3, 1), 500));
		assertEquals("Three", check(3, at(3, 0), 180));
		assertNull(check(3, at(3, 0), 180));
	}

	@Test
	public void type4FiresOncePerConditionsUntilTheGameRuns() throws Exception {
		load("{\"fixedContentsList\":[" + rule(4, "2;10:30", "Four") + "]}");
		// Conditions "2;10:30" need 120 idle minutes at 10:30. The repeat shows nothing while the
		// rule sits in notifyedList, and clearing that private list lets it fire again.
		assertNull(check(4, at(10, 30), 119));
		assertEquals("Four", check(4, at(10, 30), 120));
		assertNull(check(4, at(10, 30), 120));
		((List<?>) field("notifyedList")).clear();
		assertEquals("Four", check(4, at(10, 30), 120));
	}

	@Test
	public void type5FiresOnTheDayOfWeekAfterIdleHours() throws Exception {
		// In "3;1;08:00" the numbers are weekday, idle hours and time, with 3 matching Wednesday
		// and 0 matching Sunday; Thursday, or 59 idle minutes, shows nothing.
		load("{\"fixedContentsList\":[" + rule(5, "3;1;08:00", "Wednesday") + "," + rule(5, "0;1;08:00", "Sunday") + "]}");
		Calendar wednesday = at(8, 0);
		wednesday.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
		Calendar thursday = (Calendar) wednesday.clone();
		thursday.add(Calendar.DAY_OF_YEAR, 1);
		assertNull(check(5, thursday, 60));
		assertNull(check(5, wednesday, 59));
		assertEquals("Wednesday", check(5, wednesday, 60));
		Calendar sunday = (Calendar) wednesday.clone();
		sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		assertEquals("Sunday", check(5, sunday, 60));
	}

	@Test
	public void type6FiresOnceWhenEnoughDaysPassedSinceTheServiceStarted() throws Exception {
		load("{\"fixedContentsList\":[" + rule(6, "1;21", "Tomorrow") + "," + rule(6, "0;21", "Today") + "]}");
		// With now at 21:00, 21*60 idle minutes put the last game time at 00:00 today, and "Today"
		// (0;21) fires once. One minute fewer gives 00:01 and nothing, and "Tomorrow" (1;21) never
		// fires here.
		assertNull(check(6, at(21, 0), 21 * 60 - 1));
		assertEquals("Today", check(6, at(21, 0), 21 * 60));
		assertNull(check(6, at(21, 0), 21 * 60));
	}
}
