// Stand-in for the Umeng social SDK's config: one object shared by every UMSocialService. It holds
// the SSO handlers by request code, the platform order, the share listeners until cleanListeners,
// and the platform the share panel selected.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
	private static final SocializeConfig shared = new SocializeConfig();

	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
	private SHARE_MEDIA selected;

	public static SocializeConfig getSocialConfig() {
		return shared;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	public void setPlatforms(SHARE_MEDIA... order) {
		platforms.clear();
		platforms.addAll(Arrays.asList(order));
	}

	public void removePlatform(SHARE_MEDIA... removed) {
		platforms.removeAll(Arrays.asList(removed));
	}

	public void cleanListeners() {
		listeners.clear();
	}

	public SHARE_MEDIA getSelectedPlatfrom() {
		return selected;
	}

	/** Keeps the listener and returns all kept ones, with the first platform of the order selected. */
	public List<SocializeListeners.SnsPostListener> openPanel(SocializeListeners.SnsPostListener listener) {
		listeners.add(listener);
		selected = platforms.isEmpty() ? null : platforms.get(0);
		return new ArrayList<SocializeListeners.SnsPostListener>(listeners);
	}
}
