/*
 * Tests DkSdk against the DkPlatform singleton, reading what reached Unity from log lines tagged
 * "Unity". Each line must be a "Main Camera.OnDkSdkCallback: " message whose JSON starts at its
 * first brace. setUp puts shared state back: debug off, the platform's pay switch off, and its
 * private settings and user fields nulled by reflection. unity() runs the main looper first so
 * that callbacks queued there are logged before reading, and last() returns the newest message.
 */
package com.renvevia.unity3d.baiduDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.duoku.platform.DkPlatform;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DkSdkTest {

	@Before
	public void setUp() throws Exception {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// DEBUG is static and init(1) sets it, so it is turned off before each test.
		DkSdkCallback.DEBUG = false;
		DkPlatform platform = DkPlatform.getInstance();
		// With this off, dkPay reports an unpaid result; a test turns it on to see a paid one.
		platform.setPaysForTest(false);
		// The platform is one object for the whole run: start each test signed out and before init.
		for (String name : new String[] { "settings", "user" }) {
			Field field = DkPlatform.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(platform, null);
		}
		ShadowLog.clear();
	}

	/** What reached Unity's "Main Camera" OnDkSdkCallback, after the main looper ran. */
	private static List<JSONObject> unity() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		List<JSONObject> messages = new ArrayList<JSONObject>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// Fails on any Unity message meant for another object or method.
			assertTrue(item.msg.startsWith("Main Camera.OnDkSdkCallback: "));
			messages.add(new JSONObject(item.msg.substring(item.msg.indexOf('{'))));
		}
		return messages;
	}

	private static JSONObject last() throws Exception {
		List<JSONObject> messages = unity();
		// Throws IndexOutOfBoundsException when nothing has reached Unity yet.
		return messages.get(messages.size() - 1);
	}

	private static void init(int debug) {
		// debug 1 turns DkSdkCallback.DEBUG on and 0 leaves it off; idling lets the init finish
		// and its onInitComplete reach the log.
		DkSdk.dkInit(debug, "appid", "appkey", "secret", 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initSendsInitComplete() throws Exception {
		init(0);
		assertEquals("{\"callbackType\":\"onInitComplete\",\"code\":0}", last().toString());
		assertFalse(DkSdkCallback.DEBUG);
	}

	@Test
	public void loginAfterInitSendsTheSignedInUser() throws Exception {
		init(0);
		DkSdk.dkLogin();
		JSONObject login = last();
		assertEquals("onFinishLogin", login.getString("callbackType"));
		assertEquals(1021, login.getInt("code"));
		// uid and sid are compared with the platform's own base info for the signed-in user, and
		// sid must not be empty.
		assertEquals(DkPlatform.getInstance().dkGetMyBaseInfo(null).getUid(), login.getString("uid"));
		assertEquals(DkPlatform.getInstance().dkGetMyBaseInfo(null).getSessionId(), login.getString("sid"));
		assertFalse(login.getString("sid").isEmpty());
	}

	@Test
	public void loginBeforeInitSendsItsCodeWithEmptyIds() throws Exception {
		DkSdk.dkLogin();
		// Before init the login reports -1 and sends empty strings for uid and sid rather than
		// leaving those keys out.
		assertEquals("{\"callbackType\":\"onFinishLogin\",\"code\":-1,\"uid\":\"\",\"sid\":\"\"}", last().toString());
	}

	@Test
	public void logoutSendsFinishLogout() throws Exception {
		init(0);
		DkSdk.dkLogin();
		DkSdk.dkLogout();
		assertEquals("{\"callbackType\":\"onFinishLogout\",\"code\":0}", last().toString());
		assertFalse(DkPlatform.getInstance().dkIsLogined());
	}

	@Test
	public void accountManagerOpensOnlyForASignedInUser() throws Exception {
		init(0);
		DkSdk.dkAccountManager();
		// Before login no DkPlatform line starts with dkAccountManager; after login one does.
		assertTrue(ShadowLog.getLogsForTag("DkPlatform").stream().noneMatch(l -> l.msg.startsWith("dkAccountManager")));
		DkSdk.dkLogin();
		DkSdk.dkAccountManager();
		assertTrue(ShadowLog.getLogsForTag("DkPlatform").stream().anyMatch(l -> l.msg.startsWith("dkAccountManager")));
	}

	@Test
	public void switchingAccountForgetsTheSavedUserBeforeLoggingIn() throws Exception {
		init(0);
		DkSdk.dkLogin();
		String first = last().getString("uid");
		DkSdk.dkLogin();
		// A second login keeps the same uid; switching account then logs in again with the same
		// code but a different uid.
		assertEquals(first, last().getString("uid"));
		DkSdk.dkSwitchingAccount();
		JSONObject switched = last();
		assertEquals(1021, switched.getInt("code"));
		assertNotEquals(first, switched.getString("uid"));
	}

	@Test
	public void paySendsFinishPayUnpaidUnlessTheBillingPaid() throws Exception {
		init(0);
		DkSdk.dkPay("order-1", 6, "60 gold");
		// Code 1 while the platform's pay switch is off and 0 once it is on; the order id and
		// amount are sent back as given.
		assertEquals("{\"callbackType\":\"onFinishPay\",\"code\":1,\"orderId\":\"order-1\",\"orderAmount\":6}", last().toString());
		DkPlatform.getInstance().setPaysForTest(true);
		DkSdk.dkPay("order-2", 3, "30 gold");
		assertEquals("{\"callbackType\":\"onFinishPay\",\"code\":0,\"orderId\":\"order-2\",\"orderAmount\":3}", last().toString());
	}

	/** Debug mode: dkPay shows a toast and the amount dialog; typing text and pressing OK gives what the dialog does. */
	private static AlertDialog payInDebug(String orderId, String typed) {
		DkSdk.dkPay(orderId, 6, "60 gold");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("JNI_DkSdk == ：注意： 进入支付调试模式！!", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's field starts with the requested amount, 6.
		assertEquals("6", ((EditText) shadowOf(dialog).getView()).getText().toString());
		((EditText) shadowOf(dialog).getView()).setText(typed);
		// Clicking OK and running the looper lets any resulting toast or platform call happen
		// before the caller checks.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void debugPayRefusesWhatIsNotAnAmount() throws Exception {
		init(1);
		assertTrue(DkSdkCallback.DEBUG);
		// "12a" is refused as not a number and "1234567" as over the single-payment limit. Neither
		// reaches dkUniPayForCoin, so the last Unity message stays onInitComplete.
		payInDebug("order-3", "12a");
		assertEquals("JNI_DkSdk == ：请输入正确金额！\n请使用数字输入！！", ShadowToast.getTextOfLatestToast());
		payInDebug("order-3", "1234567");
		assertEquals("JNI_DkSdk == ：超过单次最大支付金额，请输入正确金额！\n单次最大支付金额为99999元", ShadowToast.getTextOfLatestToast());
		assertEquals("onInitComplete", last().getString("callbackType"));
		assertTrue(ShadowLog.getLogsForTag("DkPlatform").stream().noneMatch(l -> l.msg.startsWith("dkUniPayForCoin")));
		// In debug mode dkExit only shows a toast.
		DkSdk.dkExit();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("JNI_DkSdk == ：调试模式中：退出SDK，未实现！！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void debugPayWithEmptyFieldPaysZeroAndMakesAnOrderId() throws Exception {
		init(1);
		payInDebug("", "");
		// An empty field pays amount 0 to the platform while the callback still reports the
		// requested 6, and the empty order id is replaced by 32 lowercase hex digits.
		assertTrue(ShadowLog.getLogsForTag("DkPlatform").stream().anyMatch(l -> l.msg.contains(" amount=0 ")));
		JSONObject pay = last();
		assertEquals("onFinishPay", pay.getString("callbackType"));
		assertTrue(pay.getString("orderId"), pay.getString("orderId").matches("[0-9a-f]{32}"));
		assertEquals(6, pay.getInt("orderAmount"));
	}
}
