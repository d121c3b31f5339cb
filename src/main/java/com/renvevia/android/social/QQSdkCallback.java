package com.renvevia.android.social;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class QQSdkCallback {
    public static final String CALLBACK_METHOD = "OnQQSdkCallback";
    public static final String CALLBACK_METHOD_KEY = "callbackType";
    private static final String TAG = "QQSdkCallback";

    /**
     * 发送消息到Unity3D
     *
     * @param message [callbackType:指定调用哪个Unity3D的callback处理]
     */
    public static void unity3dSendMessage(String message) {
        Log.d(TAG, "send message to Unity3D, message data="
                + message);
        UnityPlayer.UnitySendMessage("Main Camera", CALLBACK_METHOD, message);
    }

    /**
     * Reports code 0 for every share outcome, e.g. {"callbackType":"onFinishShare","code":0}. A
     * failed put is logged and the message is still sent.
     */
    public static void onFinishShare() {
        JSONObject jo = new JSONObject();
        try {
            jo.put(CALLBACK_METHOD_KEY, "onFinishShare");
            jo.put("code", 0);
        } catch (Exception ex) {
            Log.e(TAG, "onFinishShare: ", ex);
        }
        unity3dSendMessage(jo.toString());
    }
}
