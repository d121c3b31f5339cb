/*
 * Bridges Unity calls to the DkPlatform SDK for init, login, logout, account switching and coin
 * payment, and answers through DkSdkCallback messages. dkInit maps integer flags to SDK settings,
 * then on the main looper initializes the platform, sets orientation, registers the logout
 * listener and reports init code 0. dkPay replaces a static exit-charge listener and then either
 * opens the SDK pay screen or, when DkSdkCallback.DEBUG is on, a number-entry dialog. That dialog
 * leads to recharge with the typed amount. The listeners and the dialog live in static fields.
 */
package com.renvevia.unity3d.baiduDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkProCallbackListener;
import com.duoku.platform.entry.DkBaseUserInfo;
import com.unity3d.player.UnityPlayer;

import java.util.UUID;

public class DkSdk {
	private static final String TAG = "JNI_DkSdk";

	/**
	 * Replaced by PaymentCallback on every dkPay. Both the SDK pay path and recharge pass whatever
	 * it holds at that moment.
	 */
	private static DkProCallbackListener.OnExitChargeCenterListener mOnExitChargeCenterListener;
	
	/**
	 * The debug recharge dialog most recently shown; the OK handler dismisses it only when the
	 * typed amount is accepted.
	 */
	static AlertDialog dlg;
	
	
	private static DkProCallbackListener.OnUserLogoutLister onUserLogoutListener;
	
	/**
	 * Flag mapping: debugmode 1 sets DEBUG true and any other value leaves it unchanged. gameType
	 * 0 selects WEAKLINE_Game and any other value ONLINE_Game. orientation 0 selects portrait and
	 * any other value landscape. The platform setup is posted to the main looper, so this method
	 * returns before init runs. Unity learns of completion from onInitComplete(0), sent right
	 * after the SDK init call returns.
	 */
	public static void dkInit(int debugmode,String appId,String appKey, String appSecret,int gameType ,int orientation) {
		
		int screenOrientation;
		if (debugmode == 1) {
			DkSdkCallback.DEBUG = true;
		} 
		DkPlatformSettings.GameCategory gameCategory;
		if(gameType == 0){
			gameCategory = DkPlatformSettings.GameCategory.WEAKLINE_Game;
		}else{
			gameCategory = DkPlatformSettings.GameCategory.ONLINE_Game;
		}
		
		if(orientation == 0){
			 screenOrientation = DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT;//竖屏
		}else{
			 screenOrientation = DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE;//横屏
		}


		DkPlatformSettings appInfo = new DkPlatformSettings();
		
		appInfo.setGameCategory(gameCategory);
		appInfo.setmAppid(appId);
		appInfo.setmAppkey(appKey);
		appInfo.setmApp_secret(appSecret);
		
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Context context = UnityPlayer.currentActivity.getApplicationContext();
				DkPlatform.getInstance().init(context, appInfo);
				DkPlatform.getInstance().dkSetScreenOrientation(screenOrientation);
				
				//设置用户登出时的回调
				registerUserLogoutListener();
				//调用onInitComplete回调函数给U3d发送初始化完成的消息
				DkSdkCallback.onInitComplete(0);
				if (DkSdkCallback.DEBUG) {
					showToast("注意：已进入调试模式\n开始初始化SDK，请等待！！！");
				}
			}
		});
	}

	public static void dkLogin() {
		DkPlatform.getInstance().dkLogin(UnityPlayer.currentActivity, new DkProCallbackListener.OnLoginProcessListener() {

			@Override
			public void onLoginProcess(int resultCode) {
				// Only 1021 counts as success and fetches uid and session id. Any other code is
				// reported with empty uid and sid, e.g. 1022 gives code 1022, uid "" and sid "".
				switch (resultCode) {
				case 1021: // 登录成功
					DkBaseUserInfo userInfo = DkPlatform.getInstance().dkGetMyBaseInfo(UnityPlayer.currentActivity);
					
					DkSdkCallback.onFinishLogin(resultCode, userInfo.getUid(),userInfo.getSessionId());
					
				break;

				default:
					DkSdkCallback.onFinishLogin(resultCode,"","");
					break;
				}
			}
		});
	}

	public static void dkLogout(){
		Log.d(TAG, "dkLogout");	
		DkPlatform.getInstance().dkLogout(UnityPlayer.currentActivity);
	}

	
	/**
	 * The listener is replaced first so the pay call below gets one bound to this priceY.
	 * currencyName is priceY times the ratio 10 plus the currency suffix, e.g. priceY 6 gives
	 * "60元宝".
	 */
	public static void dkPay(String orderid,int priceY,String proDescription){
		
		//回调处理
		PaymentCallback(priceY);
		
		int currencyExchangeRatio = 10;//兑换比例
		String currencyName = (priceY * currencyExchangeRatio) + "元宝";//单位

		// Outside debug mode orderid and priceY go straight to dkUniPayForCoin. In debug mode a
		// dialog lets the amount be edited first.
		if(!DkSdkCallback.DEBUG){

			DkPlatform.getInstance().dkUniPayForCoin(UnityPlayer.currentActivity, currencyExchangeRatio, currencyName, orderid, priceY,proDescription ,mOnExitChargeCenterListener);

		}else{
			
			showToast("注意： 进入支付调试模式！!");
			//调试模式下支付跳转界面 调试过后注意处理DEBUG值
			showRechargeAlert(currencyExchangeRatio, currencyName, orderid, priceY,proDescription);
		}
		
	}

	public static void dkSwitchingAccount() {
		// Runs the same flow as dkLogin, with its onFinishLogin callback, after
		// dkWipeUserLoginInfo.
		DkPlatform.getInstance().dkWipeUserLoginInfo(); //清除上一次登陆的保存信息
		dkLogin();
	}
	
	public static void dkAccountManager() {
		// When not logged in, nothing happens and no callback is sent.
		boolean isLogin = DkPlatform.getInstance().dkIsLogined();
		if (isLogin)
			DkPlatform.getInstance().dkAccountManager(UnityPlayer.currentActivity);
	}

	/**
	 * In debug mode this only shows a toast; in either mode no SDK call and no callback are made.
	 */
	public static void dkExit(){
		//EXIT OF SDK
		if (DkSdkCallback.DEBUG) {
			showToast ("调试模式中：退出SDK，未实现！！");
		}
		return;
	}
	
	//登出的回调函数
	private static void  registerUserLogoutListener(){
		Log.d(TAG, "set dkSetOnUserLogoutListener");			

		// The listener is kept in a static field as well as handed to the SDK. Each logout reports
		// code 0 through onFinishLogout.
		onUserLogoutListener = new DkProCallbackListener.OnUserLogoutLister() {	
			@Override
			public void onUserLogout() {
				Log.d(TAG, "onUserLogout");	
				DkSdkCallback.onFinishLogout(0);					
			}
		};
		
		DkPlatform.getInstance().dkSetOnUserLogoutListener(onUserLogoutListener);		
	}
	
	//退出充值中心时的回调
	private static void PaymentCallback(final int priceY){
		
		// hasPayed true maps to code 0 and false to 1. The amount reported is the captured priceY,
		// not any amount typed in the debug dialog.
		mOnExitChargeCenterListener = new DkProCallbackListener.OnExitChargeCenterListener() {

			@Override
			public void doOrderCheck(boolean hasPayed, String orderSerial) {
				Log.d(TAG, "orderid == "+ orderSerial);	
				if (hasPayed) {
					DkSdkCallback.onFinishPay(0,orderSerial, priceY);
				} else {
					DkSdkCallback.onFinishPay(1,orderSerial, priceY);
				}
			}
		};
		
	}
	
	private static void showRechargeAlert( final int currencyExchangeRatio, 
			final String currencyName, 
			final String orderid,
			final int priceY, 
			final String proDescription ) {

		// The dialog widgets are created inside a main-looper post, so this works when called from
		// a non-UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {

				final EditText editText = new EditText(UnityPlayer.currentActivity); // 只允许输入整数(inputType=number)的文本框。
				final AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);

				editText.setInputType( InputType.TYPE_CLASS_NUMBER);
				editText.setText( "" + priceY );
				builder.setTitle("代币充值方式.");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setView(editText);
				builder.setMessage("请输入充入金额！");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String  priceString = editText.getText().toString();

						// Empty text becomes "0". Only all-digit text passes isNumeric. More than
						// 6 digits shows a toast and keeps the dialog open. Example: "1200" closes
						// dlg and calls recharge with "1200"; "12.5" fails isNumeric; "1234567" is
						// too long.
						if(priceString.equals("")){
							priceString = "0";
						}

						if(isNumeric(priceString)){

							if(priceString.length() > 6){
								showToast( "超过单次最大支付金额，请输入正确金额！\n单次最大支付金额为99999元");
							}else{
								dlg.dismiss();
								recharge( currencyExchangeRatio, 
										currencyName, 
										orderid,
										priceString, 
										proDescription);
							}
						}else{
							showToast("请输入正确金额！\n请使用数字输入！！");	
						}
					}
				});

				builder.setNegativeButton("取消", null);
				// dlg is the dialog on screen, so the OK button's dismiss closes it.
				dlg = builder.show();
			}
		});

	}

	static void recharge(int currencyExchangeRatio, 
			final String currencyName, 
			final String orderid,
			 String priceString,
			final String proDescription) {

		String cooOrderSerial;
		// An empty orderid gets a generated one, a random UUID with its hyphens removed, which is
		// 32 hex characters. Any other orderid, including null, is used as given.
		if("".equals(orderid)){
			//订单号生成（用UUID生成）
			UUID guid=UUID.randomUUID(); //生成GUID
			cooOrderSerial=guid.toString(); ///字符型
			cooOrderSerial= cooOrderSerial.replace("-", "");
		}else{
			//订单号从u3d传值过来
			cooOrderSerial = orderid;	
		}

		// Integer.valueOf parses text already limited to at most 6 digits, which stays well inside
		// int range.
		DkPlatform.getInstance().dkUniPayForCoin(UnityPlayer.currentActivity, currencyExchangeRatio, 
				currencyName, cooOrderSerial,
				Integer.valueOf( priceString), proDescription, 
				mOnExitChargeCenterListener);

	}
	
    static boolean isNumeric(String str){

        // An empty string returns true, though the caller replaces empty text with "0" first. Each
        // character is also printed to standard output.
        for (int i = 0; i < str.length(); i++){
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }
  
    /**
     * Safe to call from any thread. The Handler is bound to the main looper and shows the toast
     * when the empty message arrives, with the text prefixed by the tag.
     */
    static void showToast(final String strText){
    	  
		final String str = TAG +" == ："+ strText;
    		
	    	Handler handler = new Handler(Looper.getMainLooper()) {
	    		public void handleMessage(Message msg) {
	    			Toast toast = Toast.makeText(UnityPlayer.currentActivity, str,
	    					Toast.LENGTH_LONG);
	    			toast.show();	
	    		}
	    	};
	    	handler.sendEmptyMessage(1);
    	
    }

}
