/*
 * Turns DkSdk outcomes into JSON strings and sends them to Unity's Main Camera object as
 * OnDkSdkCallback messages. Each callback builds a JSONObject with a callbackType naming the
 * event, a code and any event fields. A failed put is logged, and whatever was built is still
 * sent. DEBUG is a shared static flag that DkSdk sets and reads to choose debug dialogs and
 * toasts.
 */
package com.renvevia.unity3d.baiduDK;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class DkSdkCallback {
    public static final String CALLBACK_METHOD = "OnDkSdkCallback";
    public static final String CALLBACK_METHOD_KEY = "callbackType";
    private static final String TAG = "DkSdkCallback";

    /**
     * Starts false. In the code shown it is only ever set, to true, by dkInit when debugmode is 1.
     */
    public static boolean DEBUG = false;

    /**
     * 发送消息到Unity3D
     *
     * @param message [callbackType:指定调用哪个Unity3D的callback处理]
     */
    public static void unity3dSendMessage(String message) {
        Log.d(TAG, "send message to Unity3D, message data="
                + message);
        // UnitySendMessage addresses the scene object by name, so every callback depends on an
        // object called Main Camera existing to receive it.
        UnityPlayer.UnitySendMessage("Main Camera", CALLBACK_METHOD, message);
    }


    /**
     * SDK初始化完成
     * <p/>
     * 功能描述：游戏开始会初始化SDK，初始化完成通知游戏
     */
    public static void onInitComplete(int dkFlag) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(CALLBACK_METHOD_KEY, "onInitComplete");
            jo.put("code", dkFlag);
        } catch (Exception ex) {
            Log.e(TAG, "onInitComplete: ", ex);
        }
        unity3dSendMessage(jo.toString());
    }

    /**
     * 登录完成通知
     *
     * @param resultCode 错误码
     * @param uid        用户编号
     * @param sessionId  登录会话标识
     */
    public static void onFinishLogin(int resultCode, String uid,
                                     String sessionId) {
        JSONObject jo = new JSONObject();
        try {
            // Example on success:
            // {"callbackType":"onFinishLogin","code":1021,"uid":"u1","sid":"s1"}. A null uid or
            // sessionId leaves that key out, since JSONObject.put with a null value removes the
            // name.
            jo.put(CALLBACK_METHOD_KEY, "onFinishLogin");
            jo.put("code", resultCode);
            jo.put("uid", uid);
            jo.put("sid", sessionId);
        } catch (Exception ex) {
            Log.e(TAG, "onFinishLogin: ", ex);
        }
        unity3dSendMessage(jo.toString());
    }


    /**
     * 登出成功回调
     *
     * @param code 错误码
     */
    public static void onFinishLogout(int code) {
    	
    	Log.e(TAG, "onFinishLogout: " + code);
        JSONObject jo = new JSONObject();
        try {
            jo.put(CALLBACK_METHOD_KEY, "onFinishLogout");
            jo.put("code", code);
            
        } catch (Exception ex) {
        	Log.e(TAG, "onFinishLogout exception=", ex);
        }

        unity3dSendMessage(jo.toString());
    }
      

    /**
     * 支付完成通知
     *
     * @param resultCode 表示支付结果标识 0为成功, 1为失败
     * @param orderId    表示订单编号
     * @param orderAmount  订单金额
     */
    public static void onFinishPay(int resultCode, String orderId, int orderAmount) {
        JSONObject jo = new JSONObject();
        try {
            // code is 0 when the SDK reported payment and 1 otherwise, e.g.
            // {"callbackType":"onFinishPay","code":0,"orderId":"abc","orderAmount":6}.
            jo.put(CALLBACK_METHOD_KEY, "onFinishPay");
            jo.put("code", resultCode);
            jo.put("orderId", orderId);
            jo.put("orderAmount", orderAmount);

        } catch (Exception ex) {
            Log.e(TAG, "onFinishPay: ", ex);
        }
        unity3dSendMessage(jo.toString());
    }

}
