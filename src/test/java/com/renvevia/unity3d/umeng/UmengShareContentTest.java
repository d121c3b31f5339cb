package com.renvevia.unity3d.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tsjj.renvevia.com.baoyu.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class UmengShareContentTest {

	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		// The key-failure test sets this field to null, so the reset must not assume a controller
		// exists.
		if (UmengShareContent.mController_login != null) {
			UmengShareContent.mController_login.setAuthAnswerForTest(UMSocialService.AUTH_COMPLETE);
		}
	}

	/**
	 * Keeps only the message text, in the order it was logged, so tests can compare whole lines or
	 * index into them.
	 */
	private static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void shareWithEmptyFieldsSharesTheDefaultsAndAnswersOnce() {
		// Empty strings and nulls stand for "not given", so defaults must be put in their place
		// rather than shared as empty or as the text "null".
		UmengShareContent.openUmengShare("", null, "", null, "ShareObject", "OnShare");
		String shared = logs("UMSocial").get(0);
		assertTrue(shared, shared.startsWith("openShare WEIXIN title="));
		// Adding 6 skips the six characters of "title="; the title ends where " text=" begins.
		String title = shared.substring(shared.indexOf("title=") + 6, shared.indexOf(" text="));
		// " text=" is also six characters long, so the same offset applies here.
		String text = shared.substring(shared.indexOf(" text=") + 6, shared.indexOf(" image="));
		assertFalse(shared, title.isEmpty() || title.equals("null"));
		assertFalse(shared, text.isEmpty() || text.equals("null"));
		assertTrue(shared, shared.endsWith(" image=http://www.game.example/content/themes/game/images/sina_blog.png"
				+ " targetUrl=http://m.game.example/page/downarea/2164.html"));
		List<String> unity = logs("Unity");
		// Exactly one message to Unity shows that the share listener answered once.
		assertEquals(1, unity.size());
		assertEquals("ShareObject.OnShare: {\"callbackType\":\"onShareComplete\",\"code\":200,\"issuccess\":true}", unity.get(0));

		UmengShareContent.openUmengShare("T", "C", "http://127.0.0.1/i.png", "http://127.0.0.1/go", "Other", "Done");
		unity = logs("Unity");
		// The shared SocializeConfig keeps every listener until cleanListeners, so a count of 2
		// rather than 3 shows that the first share's listener did not answer again. The prefix
		// shows the reply went to the object and method named in the second call.
		assertEquals(2, unity.size());
		assertTrue(unity.get(1).startsWith("Other.Done: "));
		assertTrue(logs("UMSocial").get(1).startsWith("openShare WEIXIN title=T text=C image=http://127.0.0.1/i.png"));
	}

	@Test
	public void shareWithAnotherCodeIsNoSuccess() {
		// resetData sets the target object and method before the result is reported; only code 200
		// counts as success, so 40000 gives issuccess false.
		UmengShareCallback.resetData("ShareObject", "OnShare");
		UmengShareCallback.onShareComplete(40000);
		assertEquals("ShareObject.OnShare: {\"callbackType\":\"onShareComplete\",\"code\":40000,\"issuccess\":false}",
				logs("Unity").get(0));
	}

	private static JSONObject login(int itemID) throws Exception {
		// Clearing the log first makes index 0 this login's answer, even when a test logs in more
		// than once.
		ShadowLog.clear();
		UmengShareContent.Login(itemID);
		String message = logs("Unity").get(0);
		assertTrue(message.startsWith("Main Camera.OnBaoyuSdkCallback: "));
		// The payload starts at the first '{' after the "Main Camera.OnBaoyuSdkCallback: " prefix.
		return new JSONObject(message.substring(message.indexOf('{')));
	}

	@Test
	public void loginHandsTheUidAndTokenOfEachPlatform() throws Exception {
		// Item 1 signs in through QQ and item 2 through SINA, as the doOauthVerify log lines
		// confirm. Code 1 means success.
		JSONObject qq = login(1);
		assertEquals("onFinishLogin", qq.getString("callbackType"));
		assertEquals(1, qq.getInt("code"));
		assertFalse(qq.getString("uid").isEmpty());
		assertEquals(32, qq.getString("sid").length());
		assertTrue(logs("UMSocial").contains("doOauthVerify QQ"));
		JSONObject sina = login(2);
		assertEquals(1, sina.getInt("code"));
		assertEquals(32, sina.getString("sid").length());
		assertTrue(logs("UMSocial").contains("doOauthVerify SINA"));
	}

	@Test
	public void loginErrorAndCancelSendEmptyIds() throws Exception {
		// This first login creates mController_login, so the answer can be set on it before the
		// checked logins run.
		UmengShareContent.Login(1);
		UmengShareContent.mController_login.setAuthAnswerForTest(UMSocialService.AUTH_ERROR);
		// A failed sign-in gives code 2 and a cancelled one gives code 0; in both cases uid and
		// sid are empty strings rather than left out.
		assertEquals("{\"callbackType\":\"onFinishLogin\",\"code\":2,\"uid\":\"\",\"sid\":\"\"}", login(1).toString());
		UmengShareContent.mController_login.setAuthAnswerForTest(UMSocialService.AUTH_CANCEL);
		assertEquals("{\"callbackType\":\"onFinishLogin\",\"code\":0,\"uid\":\"\",\"sid\":\"\"}", login(2).toString());
	}

	@Test
	public void ssoResultReachesTheHandlerOfItsRequestCode() {
		// Opening a share first registers the SSO handlers in the shared config, keyed by their
		// request codes.
		UmengShareContent.openUmengShare("", "", "", "", "ShareObject", "OnShare");
		// This handler is built only to read the QQ request code.
		int qq = new UMQQSsoHandler(UnityPlayer.currentActivity, "", "").getRequestCode();
		ShadowLog.clear();
		UmengShareContent.ssoAuthorizeCallback(qq, Activity.RESULT_OK, new Intent("sso"));
		// No handler has 4242 as its request code, so this result must be dropped without a log
		// line, which leaves exactly one entry.
		UmengShareContent.ssoAuthorizeCallback(4242, Activity.RESULT_OK, new Intent("sso"));
		List<String> sso = logs("UMSocial");
		assertEquals(1, sso.size());
		// resultCode=-1 is the value of Activity.RESULT_OK.
		assertTrue(sso.get(0), sso.get(0).startsWith("UMQQSsoHandler.authorizeCallBack requestCode=" + qq + " resultCode=-1"));
	}

	/** A game whose package the key file does not map. */
	public static class UnmappedActivity extends Activity {
		@Override
		public String getPackageName() {
			return "com.example.unmapped";
		}
	}

	@Test
	public void shareLoginAndSsoResultDoNothingWhenTheKeysCannotBeLoaded() throws Exception {
		// The private static initSuccess flag is reset by reflection so the keys are loaded again.
		// The controllers are set to null so they must be rebuilt. Because the package of
		// UnmappedActivity has no keys, every entry point must return before logging under either
		// tag.
		Field initSuccess = UmengShareContent.class.getDeclaredField("initSuccess");
		initSuccess.setAccessible(true);
		initSuccess.set(null, false);
		UmengShareContent.mController = null;
		UmengShareContent.mController_login = null;
		UnityPlayer.currentActivity = Robolectric.buildActivity(UnmappedActivity.class).setup().get();
		UmengShareContent.openUmengShare("T", "C", "", "", "ShareObject", "OnShare");
		UmengShareContent.Login(1);
		UmengShareContent.ssoAuthorizeCallback(4242, Activity.RESULT_OK, new Intent("sso"));
		assertTrue(logs("UMSocial").isEmpty());
		assertTrue(logs("Unity").isEmpty());
	}

	@Test
	public void weChatReturnActivityFinishesItself() {
		// The WeChat return activity must finish itself as soon as setup completes.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}
}
