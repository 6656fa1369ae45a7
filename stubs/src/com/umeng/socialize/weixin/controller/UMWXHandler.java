// Stands for UMeng social's UMWXHandler (com.umeng.socialize.weixin): the WeChat sign-in/share handler, for
// friends or, with setToCircle(true), Moments (stand-in, keys unused).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(5661);
    }

    /** Friends or Moments: the stand-in shares to neither. */
    public void setToCircle(boolean toCircle) {
    }
}
