/*
 * Checks QQSdk's share and group-join paths against an activity set as
 * UnityPlayer.currentActivity. Share work finishes on another thread, so logs() polls one tag's
 * lines every 50 ms, for at most 100 tries (about 5 seconds), until the wanted count appears. It
 * then returns what it has, even if that is fewer. request() parses the JSON that follows
 * "params=" in a logged SDK line.
 */
package com.renvevia.android.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QQSdkTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		ShadowLog.clear();
	}

	private static List<String> logs(String tag, int count) throws InterruptedException {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < 100 && lines.size() < count; i++) {
			Thread.sleep(50);
			lines.clear();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
				lines.add(item.msg);
			}
		}
		return lines;
	}

	private static JSONObject request(String line) throws Exception {
		// 7 is the length of "params=", so parsing starts right after it.
		return new JSONObject(line.substring(line.indexOf("params=") + 7));
	}

	@Test
	public void shareHandsTheSdkTheRequestAndReportsTheFinish() throws Exception {
		QQSdk.share("Title", "Summary", "http://m.game.example/go", "");
		String finish = "Main Camera.OnQQSdkCallback: {\"callbackType\":\"onFinishShare\",\"code\":0}";
		assertEquals(Arrays.asList(finish), logs("Unity", 1));
		// Besides the Unity callback, the first share must leave tencent_sdk.js in the activity's
		// files directory.
		assertTrue(new File(activity.getFilesDir(), "tencent_sdk.js").exists());

		QQSdk.share("Title", "Summary", "http://m.game.example/go", "http://m.game.example/i.png");
		// A null title still finishes with code 0, giving the third identical callback.
		QQSdk.share(null, "Summary", "http://m.game.example/go", "");
		assertEquals(Arrays.asList(finish, finish, finish), logs("Unity", 3));
		List<String> sdk = logs("Tencent", 3);
		// The instance line comes before the first share; indexes 1 and 2 hold the first two
		// shares' requests.
		assertEquals("createInstance appId=100200300", sdk.get(0));
		JSONObject first = request(sdk.get(1));
		assertTrue(sdk.get(1).startsWith("shareToQQ appId=100200300 "));
		assertEquals(1, first.getInt("req_type"));
		assertEquals("Title", first.getString("title"));
		assertEquals("Summary", first.getString("summary"));
		assertEquals("http://m.game.example/go", first.getString("targetUrl"));
		assertEquals("Game", first.getString("appName"));
		// An empty image URL leaves imageUrl out of the request, while the second share's
		// non-empty one is passed through as is.
		assertFalse(first.has("imageUrl"));
		assertEquals("http://m.game.example/i.png", request(sdk.get(2)).getString("imageUrl"));
	}

	@Test
	public void joinQQGroupShowsTheUrlInADialog() {
		QQSdk.joinQQGroup("http://127.0.0.1/group?id=1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("加入Q群...", shadowOf(dialog).getTitle().toString());
		WebView web = (WebView) shadowOf(dialog).getView();
		assertEquals("http://127.0.0.1/group?id=1", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The dialog closes only after the positive button is clicked and the main looper has run.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
