package ua.org.melnemex.unity.nativedialogs;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Unity's start for the native dialogs. Each call runs on the current activity's UI thread.
 */
public class NativeDialogs {
	/**
	 * The progress dialog last shown, so that hideProgressDialog dismisses that one.
	 */
	private static ProgressDialogRunnable _progress;

	public static void showProgressDialog(String title, String message) {
		_progress = new ProgressDialogRunnable(title, message);
		UnityPlayer.currentActivity.runOnUiThread(_progress);
	}

	public static void hideProgressDialog() {
		final ProgressDialogRunnable progress = _progress;
		if (progress == null)
			return;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progress.hide();
			}
		});
	}

	public static void showSecurePromptMessageBox(String caption, String message, String[] buttons, String callbackObject, int id) {
		UnityPlayer.currentActivity.runOnUiThread(new SecurePromptMessageBoxRunnable(caption, message,
				new ArrayList<String>(Arrays.asList(buttons)), callbackObject, id));
	}
}
