// Stands for UMeng social's SocializeConfig (com.umeng.socialize): the one configuration all UMSocialService
// instances share: the registered SSO handlers, by request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

    private static final SocializeConfig SHARED = new SocializeConfig();

    private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

    private SocializeConfig() {
    }

    public static SocializeConfig getSocializeConfig() {
        return SHARED;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getRequestCode(), handler);
    }

    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }

    /** The share panel is never shown, so the platforms are not kept. */
    public void setPlatforms(SHARE_MEDIA... media) {
    }
}
