/*
 * Robolectric tests of the static NativeDialogs calls, which build their dialogs on
 * UnityPlayer.currentActivity; setUp replaces that activity and clears the log before each test.
 * The dialogs are read back through Robolectric's shadows, and a button press is checked through
 * the message logged under tag Unity.
 */
package ua.org.melnemex.unity.nativedialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogsTest {

	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowLog.clear();
	}

	@Test
	public void progressDialogShowsAndHides() {
		// Hiding before any dialog has been shown must neither throw nor create a dialog; the last
		// line of this test checks the same for a second hide after dismissal.
		NativeDialogs.hideProgressDialog();
		assertNull(ShadowDialog.getLatestDialog());
		NativeDialogs.showProgressDialog("Loading", "Please wait");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading", shadowOf(dialog).getTitle().toString());
		// The message is read through the AlertDialog shadow, so the progress dialog has to be an
		// AlertDialog.
		assertEquals("Please wait", shadowOf((AlertDialog) dialog).getMessage().toString());
		NativeDialogs.hideProgressDialog();
		assertFalse(dialog.isShowing());
		NativeDialogs.hideProgressDialog();
	}

	@Test
	public void promptTellsUnityTheButtonAndTheMaskedText() {
		// The first label goes on the positive button and the second on the negative one; the
		// neutral button stays hidden when only two labels are given. The id 7 is echoed back in
		// the reply.
		NativeDialogs.showSecurePromptMessageBox("Sign in", "Password", new String[] { "OK", "Cancel" }, "Canvas", 7);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sign in", shadowOf(dialog).getTitle().toString());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		EditText prompt = (EditText) shadowOf(dialog).getView();
		assertTrue(prompt.getTransformationMethod() instanceof PasswordTransformationMethod);
		prompt.setText("pw");
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Running the main looper until idle lets work posted by the click finish, so the Unity
		// message is logged before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The reply carries the dialog id, the label of the pressed button and the text as typed,
		// without the password mask.
		assertEquals("Canvas.OnButtonClick: {\"id\":7,\"button\":\"Cancel\",\"text\":\"pw\"}",
				ShadowLog.getLogsForTag("Unity").get(0).msg);
	}

	@Test
	public void emptyCaptionAndButtonsAreLeftOut() {
		// An empty caption leaves the title unset, and an empty label array leaves both buttons
		// hidden, yet the dialog still shows.
		NativeDialogs.showSecurePromptMessageBox("", "Password", new String[0], "Canvas", 8);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getTitle() == null || shadowOf(dialog).getTitle().length() == 0);
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}
}
