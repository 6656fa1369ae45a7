// Stands for UMeng social's SinaSsoHandler (com.umeng.socialize): the Sina Weibo sign-in handler (stand-in).
package com.umeng.socialize.sso;

import android.app.Activity;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler(Activity activity) {
        super(5650);
    }
}
