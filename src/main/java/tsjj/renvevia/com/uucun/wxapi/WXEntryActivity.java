/*
 * Empty subclass; every WeChat callback behaviour is inherited from Umeng's WXCallbackActivity.
 */
package tsjj.renvevia.com.uucun.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
	// 从第三方app(本app)经过微信Api调用后返回到此activity处理回调
}
