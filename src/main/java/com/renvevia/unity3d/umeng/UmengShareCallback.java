/*
 * Sends the result of a share to Unity. resetData stores the target game object and method in
 * static fields, and onShareComplete builds a JSON message with the callback type, the code and a
 * success flag, then delivers it to that target. Until resetData runs, both target fields are
 * null.
 */
package com.renvevia.unity3d.umeng;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UmengShareCallback {
    private final static String TAG = "BaoyuSdk-uemngshare";
    
    private final static String CALLBACK_METHOD_KEY = "callbackType";
    private static String CALLBACK_METHOD;
    private static String GAME_OBJECT;
    
    private static void unity3dSendMessage(String json) {
        Log.d(TAG, "send message to Unity3D, message data=" + json);
        UnityPlayer.UnitySendMessage(GAME_OBJECT, CALLBACK_METHOD, json);
    }
    public static void onShareComplete(int code) {
    	boolean shareSuccess = false;
    	// Only 200 counts as success; any other code still goes out, with issuccess false.
    	if(code == 200){
    		shareSuccess = true;
    	}
    	
    	JSONObject jo = new JSONObject();
        try {
        	jo.put(CALLBACK_METHOD_KEY, "onShareComplete");
        	jo.put("code",code );
        	jo.put("issuccess", shareSuccess);
        } catch (Exception e) {
            Log.e(TAG, "onInitComplete: ", e);
        }
        unity3dSendMessage(jo.toString());
    }
    
    public static void resetData(String name_gameObject,String name_callbackMethod){
    	GAME_OBJECT = name_gameObject;
        CALLBACK_METHOD = name_callbackMethod;
    }
    
}
