/*
 * Empty subclass; it inherits every behavior unchanged from WXCallbackActivity.
 */
package tsjj.renvevia.com.nd91.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity  extends WXCallbackActivity {
}
