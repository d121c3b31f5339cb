/*
 * When run, shows a native progress dialog over Unity's current activity, and hide dismisses it.
 * The dialog reference is kept between the two calls.
 */
package ua.org.melnemex.unity.nativedialogs;

import android.app.ProgressDialog;

import com.unity3d.player.UnityPlayer;

class ProgressDialogRunnable implements Runnable
{
	String _title;
	String _message;
	ProgressDialog _dialog;
	
	public ProgressDialogRunnable(String title, String message)
	{
		_title = title;
		_message = message;
	}
	
	@Override
	public void run()
	{
		_dialog = ProgressDialog.show(UnityPlayer.currentActivity, _title, _message);
	}
	
	public void hide()
	{
		// Calling hide before run, or a second time, does nothing.
		if(_dialog == null)
			return;
		_dialog.dismiss();
		_dialog = null;
	}
}
