// Stands for UMeng social's UMSsoHandler (com.umeng.socialize): one platform's sign-in handler, registered in the
// shared SocializeConfig under its request code by addToSocialSDK(). The stand-in sign-in finishes without leaving
// the app, so authorizeCallBack has no pending sign-in to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /** The stand-in sign-in answers at once, so there is never a sign-in waiting for this result. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** The stand-in signs in without the platform's app, so the app's rows for it stay. */
    public boolean isClientInstalled() {
        return true;
    }
}
