package com.renvevia.unity3d.baoyu;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Sends the Umeng login result to method OnBaoyuSdkCallback on the object "Main Camera".
 */
public class BaoyuSdk {
    public static final String CALLBACK_METHOD = "OnBaoyuSdkCallback";
    public static final String CALLBACK_METHOD_KEY = "callbackType";
    private static final String TAG = "BaoyuSdk";

    /**
     * 登录完成通知
     *
     * @param status 1 成功, 2 失败, 0 取消
     * @param uid    用户编号
     * @param sid    登录会话标识
     */
    public static void login_from_umeng(int status, String uid, String sid) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(CALLBACK_METHOD_KEY, "onFinishLogin");
            jo.put("code", status);
            jo.put("uid", uid);
            jo.put("sid", sid);
        } catch (Exception ex) {
            Log.e(TAG, "login_from_umeng: ", ex);
        }
        Log.d(TAG, "send message to Unity3D, message data=" + jo.toString());
        UnityPlayer.UnitySendMessage("Main Camera", CALLBACK_METHOD, jo.toString());
    }
}
