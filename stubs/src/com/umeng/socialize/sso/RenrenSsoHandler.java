// Stands for UMeng social's RenrenSsoHandler (com.umeng.socialize): the Renren sign-in handler (stand-in, keys
// unused).
package com.umeng.socialize.sso;

import android.content.Context;

public class RenrenSsoHandler extends UMSsoHandler {

    public RenrenSsoHandler(Context context, String appId, String appKey, String secret) {
        super(5657);
    }
}
