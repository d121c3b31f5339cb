/*
 * Drives one call into each plugin entry point from a single Robolectric activity set as
 * UnityPlayer.currentActivity. The notification rules are served from stubs/rules/notify.json by a
 * local HTTP server. Calls that queue work on the main looper are followed by an idle so that work
 * runs before the next step, while work on other threads gets a fixed sleep instead. The server is
 * stopped in finally, and only then are the collected logs filtered and printed.
 */
package com.renvevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renvevia.android.commons.MtaProxy;
import com.renvevia.android.social.QQSdk;
import com.renvevia.android.third.Notification.Service.BackgroundService;
import com.renvevia.unity3d.baiduDK.DkSdk;
import com.renvevia.unity3d.umeng.UmengShareContent;
import com.renvevia.unityd.Notification.UnityCallNotificationService;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ua.org.melnemex.unity.nativedialogs.NativeDialogs;

/**
 * Plays Unity's part once: one entry of each part, then prints what reached UnitySendMessage and
 * what the stand-ins logged. Not a test: it asserts nothing. Run: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		final byte[] rules = Files.readAllBytes(Paths.get("stubs/rules/notify.json"));
		// Port 0 lets the system pick a free port, which is read back from the server's address
		// when startService is called.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/notify.json", exchange -> {
			exchange.sendResponseHeaders(200, rules.length);
			exchange.getResponseBody().write(rules);
			exchange.close();
		});
		server.start();
		try {
			MtaProxy.initMTAConfig(true);
			MtaProxy.startStatService(game, "EXAMPLE_APP_KEY");
			MtaProxy.trackCustomEvent(game, "level_start", "1", "player-1");

			QQSdk.share("Title", "Summary", "http://m.game.example/", "");

			DkSdk.dkInit(0, "appid", "appkey", "secret", 0, 1);
			// Runs whatever dkInit queued on the main looper before login and pay are called.
			shadowOf(Looper.getMainLooper()).idle();
			DkSdk.dkLogin();
			DkSdk.dkPay("order-1", 6, "60 gold");

			UmengShareContent.openUmengShare("", "", "", "", "Main Camera", "OnShareComplete");
			UmengShareContent.Login(1);

			UnityCallNotificationService.startService("http://127.0.0.1:" + server.getAddress().getPort() + "/notify.json",
					"com.unity3d.player.UnityPlayerActivity");
			// startService only asks for the service; Robolectric records the intent, and the
			// service is built from it and given one start command by hand.
			Intent started = shadowOf(game.getApplication()).getNextStartedService();
			Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);

			NativeDialogs.showProgressDialog("Loading", "Please wait");
			shadowOf(Looper.getMainLooper()).idle();
			NativeDialogs.hideProgressDialog();
			shadowOf(Looper.getMainLooper()).idle();

			Thread.sleep(2000); // the QQ share and the rules fetch run on threads of their own
		} finally {
			server.stop(0);
		}

		List<String> tags = Arrays.asList("Unity", "QQSdkCallback", "StatService", "Tencent", "DkPlatform", "UMSocial");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// BackgroundService lines are printed only when they contain ".length() = ", leaving
			// out its other output.
			if (tags.contains(item.tag) || (item.tag.equals("BackgroundService") && item.msg.contains(".length() = "))) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}
}
