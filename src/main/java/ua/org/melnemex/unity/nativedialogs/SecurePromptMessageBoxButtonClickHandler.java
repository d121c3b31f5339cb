/*
 * Each handler is bound to one dialog button: the label, the Unity object to call and the prompt
 * field are fixed at construction. The field is read only when the click arrives, so the message
 * carries the text as it stands at that moment.
 */
package ua.org.melnemex.unity.nativedialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends Unity, on the callback object's OnButtonClick, which button was pressed and what the prompt
 * holds, e.g. {"id":7,"button":"Cancel","text":"pw"}.
 */
public class SecurePromptMessageBoxButtonClickHandler implements DialogInterface.OnClickListener {
	String _button;
	String _callbackObject;
	EditText _prompt;
	int _id;

	public SecurePromptMessageBoxButtonClickHandler(String button, String callbackObject, EditText prompt, int id) {
		_button = button;
		_callbackObject = callbackObject;
		_prompt = prompt;
		_id = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", _id);
			jo.put("button", _button);
			jo.put("text", _prompt.getText().toString());
		} catch (JSONException e) {
			Log.e("NativeDialogs", "OnButtonClick: ", e);
		}
		UnityPlayer.UnitySendMessage(_callbackObject, "OnButtonClick", jo.toString());
	}
}
