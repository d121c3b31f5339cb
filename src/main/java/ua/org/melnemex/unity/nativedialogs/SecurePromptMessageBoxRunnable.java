/*
 * When run, builds and shows an alert on Unity's current activity. The alert holds a
 * password-masked text field, an optional title and message, and up to three buttons taken in
 * order from the given list. Each button gets its own click handler, which receives that button's
 * label, the callback object name, the shared text field and the id.
 */
package ua.org.melnemex.unity.nativedialogs;

import android.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class SecurePromptMessageBoxRunnable implements Runnable {
    String _caption;
    String _message;
    ArrayList<String> _buttons;
    String _callbackObject;
    int _id;

    public SecurePromptMessageBoxRunnable(String caption, String message, ArrayList<String> buttons, String callbackObject, int id) {
        _caption = caption;
        _message = message;
        _buttons = buttons;
        _callbackObject = callbackObject;
        _id = id;
    }

    @Override
    public void run() {
        final EditText prompt = new EditText(UnityPlayer.currentActivity);
        prompt.setTransformationMethod(new PasswordTransformationMethod());
        AlertDialog alertDialog = new AlertDialog.Builder(UnityPlayer.currentActivity).create();
        // An empty caption or message is skipped rather than set as blank text.
        if (_caption.length() != 0) alertDialog.setTitle(_caption);
        if (_message.length() != 0) alertDialog.setMessage(_message);

        alertDialog.setView(prompt);
        // List positions fill the positive, negative and neutral slots through setButton,
        // setButton2 and setButton3. For example, two labels fill only the first two slots, and
        // labels past the third are dropped.
        if (_buttons.size() > 0) {
            String button = _buttons.get(0);
            alertDialog.setButton(button, new SecurePromptMessageBoxButtonClickHandler(button, _callbackObject, prompt, _id));
        }

        if (_buttons.size() > 1) {
            String button = _buttons.get(1);
            alertDialog.setButton2(button, new SecurePromptMessageBoxButtonClickHandler(button, _callbackObject, prompt, _id));
        }

        if (_buttons.size() > 2) {
            String button = _buttons.get(2);
            alertDialog.setButton3(button, new SecurePromptMessageBoxButtonClickHandler(button, _callbackObject, prompt, _id));
        }

        alertDialog.show();
    }
}
