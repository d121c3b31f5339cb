/*
 * Drives the Umeng social service for sharing and third-party login from Unity. initeUmengShare
 * reads five platform values through UmengShareUtils, sets the app key and creates one controller
 * for sharing and one for login. Then, on the UI thread, it registers the WeChat, QQ, QZone and
 * Tencent Weibo handlers, fixes the panel order and marks init done. openUmengShare and Login each
 * run the initializer lazily, then post their work to the UI thread; share results go back through
 * UmengShareCallback and login results through BaoyuSdk.login_from_umeng. ssoAuthorizeCallback
 * forwards activity results to the matching SSO handler.
 */
package com.renvevia.unity3d.umeng;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvevia.unity3d.baoyu.BaoyuSdk;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.unity3d.player.UnityPlayer;

public class UmengShareContent {
	
	private static final String TAG = "BaoyuSdk-uemngshare";
	/**
	 * Set only at the end of the UI-thread setup, so it stays false when platform data could not
	 * be read, and every later share or login retries initialization.
	 */
	private static boolean initSuccess = false;
	/**
	 * Share controller; null until platform data has been read, which openUmengShare checks before
	 * any use.
	 */
	static UMSocialService mController;
	//登录使用
	static UMSocialService mController_login;

	/**
	 * Set true when a panel opens and cleared by the first completion, so each open reports to
	 * Unity at most once.
	 */
	static boolean isOnProcess;
	private static String targetUrl;
	
	public static void initeUmengShare(){
		Log.i(TAG, "inite umeng share !***************");
		
		// Holds five values in fixed order: Umeng app key, WeChat app id, QQ app id, QQ app key,
		// target URL; null when reading or parsing the data fails or the package has no entry.
		final String[] info = UmengShareUtils.getPlatformData(UnityPlayer.currentActivity);
		if(info == null){
			Log.i(TAG, "get data error !");
			return;
		}
		//设置分享的平台key
		SocializeConstants.APPKEY = info[0];
		//获取分享控制器
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
		//获取登录的控制器
		mController_login = UMServiceFactory.getUMSocialService("com.umeng.login");
		
		// Reset so that no completion is reported until openUmengShare sets it again.
		isOnProcess = false;
		
		// initSuccess becomes true only after this posted work has run, so a call arriving before
		// then still sees false and runs initialization again.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//设置微信\qq\微博授权
				setSsoSupport(info);
				//设置平台顺序
				setPlatformsOrder();
				
				targetUrl = info[4];
				initSuccess = true;
			}
		});
		
	}
	
	//设置qq、微信、微博授权
	private static void setSsoSupport(String[] info) {
		Log.i(TAG, "set sso support !");
		//设置微信, info[1] 是在微信开发平台注册应用的AppID
		UMWXHandler wxHandler = new UMWXHandler(UnityPlayer.currentActivity, info[1]);
		wxHandler.addToSocialSDK();
		
		UMWXHandler wxCircleHandler = new UMWXHandler(UnityPlayer.currentActivity, info[1]);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		//qq
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(UnityPlayer.currentActivity,info[2],info[3]);
		qqSsoHandler.addToSocialSDK();
		
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(UnityPlayer.currentActivity,info[2],info[3]);
		qZoneSsoHandler.addToSocialSDK();
		//腾讯微博
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
	}
	/**
	 * <pre>
	 * 设置平台顺序;
	 * </pre>
	 */
	private static void setPlatformsOrder() {
		Log.i(TAG, "set Platforms Order !");
		// 按照设置的平台的顺序显示分享内容
		mController.getConfig()
				.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE ,
						SHARE_MEDIA.QQ, SHARE_MEDIA.SINA,
						SHARE_MEDIA.TENCENT);
		// 移除指定的平台: 人人网、豆瓣、短信和邮件
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);
	}
    //=========qq、微信、微博回调===========
	
	public static void ssoAuthorizeCallback(int requestCode, int resultCode, Intent data) {
		// The request code picks the handler; if sharing never initialized, the controller is null
		// and the result is dropped.
		UMSsoHandler handler = mController == null ? null : mController.getConfig().getSsoHandler(requestCode);
		   if(handler != null){  
		    handler.authorizeCallBack(requestCode, resultCode, data);  
		  }
	}
	//=========打开分享界面===========	
	public static void openUmengShare(final String shareTitle, final String shareContent,final String shareImageUrl,final String shareTargetUrl,
    		final String name_gameObject,final String name_callbackMethod) {
		
		// Lazy init; when an earlier attempt found no platform data, it is retried on every call.
		if(!initSuccess){
			initeUmengShare();
		}
		// With no keys loaded there is no controller, and the panel does not open.
		if(mController == null){
			Log.i(TAG, "share not inited !");
			return;
		}
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "open umeng share !****************");
				isOnProcess = true;
				// Listeners from an earlier open are cleared, and the Unity target is replaced
				// with this call's names before the panel can complete.
				mController.getConfig().cleanListeners();
				UmengShareCallback.resetData(name_gameObject,name_callbackMethod);
				setShareContent(shareTitle,shareContent,shareImageUrl,shareTargetUrl);
		    	// 打开分享面板
				mController.openShare(UnityPlayer.currentActivity, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						 String source = mController.getConfig().getSelectedPlatfrom().name();
						 Log.i(TAG, "start ! "+source);
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int code,
							SocializeEntity eid) {
						Log.i(TAG, "completed !  "+platform.name()+", "+code);
						// Only the first completion after this open reaches Unity; the flag is
						// cleared before the code is forwarded.
						if(isOnProcess){
							isOnProcess = false;
							UmengShareCallback.onShareComplete(code);
						}	
					}
				});
			}
		});
		
	}
    

    /**
     * 设置要分享的内容
     */
    static void setShareContent(String shareTitle, String shareContent,String shareImageUrl, String shareTargetUrl) {
    	// A null or empty field falls back to a fixed default: a missing title gets the built-in
    	// game title, and a missing image or target URL gets a fixed address.
    	if(shareTitle == null || shareTitle.equals("")){
    		shareTitle = "天书九卷";
    	}
    	if(shareContent == null || shareContent.equals("")){
    		shareContent = "《天书九卷》，是一款3D回合制仙侠类RPG手机网游。乱世、冒险、阴谋、人与妖灵的共存或决裂，手游界最强仙侠传奇即将拉开序幕，一段奇幻的神秘之旅等待你来开启……";
    	}
    	if(shareImageUrl == null || shareImageUrl.equals("")){
    		shareImageUrl = "http://www.game.example/content/themes/game/images/sina_blog.png";
    	}	
    	if(shareTargetUrl == null || shareTargetUrl.equals("")){
    		shareTargetUrl = "http://m.game.example/page/downarea/2164.html";
    	}
    	
    	//公共分享
    	mController.setShareContent(shareContent);
        //设置分享图片，参数2为图片的url地址
        mController.setShareMedia(new UMImage(UnityPlayer.currentActivity, shareImageUrl));
        
        // One UMImage is built here and reused by all four per-platform objects.
        UMImage img = new UMImage(UnityPlayer.currentActivity, shareImageUrl);
        
        // 微信平台分享
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareContent);
        weixinContent.setTitle(shareTitle);
        weixinContent.setTargetUrl(shareTargetUrl);
        weixinContent.setShareImage(img);
        mController.setShareMedia(weixinContent);

        // 微信朋友圈分享设置
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareContent);
        circleMedia.setTitle(shareTitle);
        circleMedia.setShareImage(img);
        circleMedia.setTargetUrl(shareTargetUrl);
        mController.setShareMedia(circleMedia);
        
        //QQ空间分享
        QZoneShareContent  qzone = new QZoneShareContent();
        qzone.setShareContent(shareContent);
        qzone.setTargetUrl(shareTargetUrl);
        qzone.setTitle(shareTitle);
        qzone.setShareImage(img);
        mController.setShareMedia(qzone);
        
        //腾讯微博分享
        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.setShareContent(shareContent);
        tencent.setTitle(shareTitle);
        tencent.setShareImage(img);
        mController.setShareMedia(tencent);
        
   }
    
    //=========登录===========	 
    public static void Login(final int itemID){    	
    	
    	if(!initSuccess){
			initeUmengShare();
		}
    	// Only the login controller is checked; it and the share controller are both assigned only
    	// after platform data loads.
    	if(mController_login == null){
			Log.i(TAG, "login not inited !");
			return;
		}
    	
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// itemID 2 selects SINA; any other value, such as 0 or 1, logs in with QQ.
				SHARE_MEDIA media = SHARE_MEDIA.QQ;
		    	if(itemID == 2){
		    		media = SHARE_MEDIA.SINA;
		    	}
				Log.i(TAG, "login umeng: "+media);
				mController_login.doOauthVerify(UnityPlayer.currentActivity, media, new SocializeListeners.UMAuthListener(){
					@Override
					public void onComplete(Bundle values, SHARE_MEDIA platform) {
						Log.i(TAG, "complete: "+platform.toString());
						
						// The token field differs by platform: access_token for QQ and access_key
						// for SINA; any other platform sends an empty sid.
						String uid = values.getString("uid");
						String sid = "";
						if(SHARE_MEDIA.QQ == platform){
							sid = values.getString("access_token");
						}else if(SHARE_MEDIA.SINA == platform){
							sid = values.getString("access_key");
						}
						Log.i(TAG, "MEDIA: "+platform.name()+", uid: "+uid);
						// The status argument is 1 on success, 2 on error and 0 on cancel, with
						// empty uid and sid in the last two cases.
						BaoyuSdk.login_from_umeng(1, uid, sid);
						return;
					}
					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						Log.i(TAG, "error");
						BaoyuSdk.login_from_umeng(2, "", "");
					}
					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Log.i(TAG, "cancel ");
						BaoyuSdk.login_from_umeng(0, "", "");
					}
					@Override
					public void onStart(SHARE_MEDIA platform) {}
					});
			}
		});
    	
    	
	}
	
}
