// Stands for UMeng social's QZoneSsoHandler (com.umeng.socialize): the QQ空间 sign-in handler (stand-in, keys unused).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(5659);
    }
}
