// Stands for UMeng social's UMQQSsoHandler (com.umeng.socialize): the QQ sign-in handler (stand-in, keys unused).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5658);
    }
}
