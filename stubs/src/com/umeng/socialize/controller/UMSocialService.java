// Stands for UMeng social's UMSocialService (com.umeng.socialize), a plain stand-in with no network and no keys.
// Sign-in (doOauthVerify, then getPlatformInfo) hands back one fixed stand-in identity per platform, on the main
// looper, so the app's bind and register flows can run. Sharing opens no panel: openShare tells the user the app
// could not share.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {

    /** Seconds a stand-in sign-in stays valid (90 days), given as the decimal string the SDK gives. */
    private static final String EXPIRES_IN = "7776000";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                Bundle value = new Bundle();
                value.putString("uid", standInUid(platform));
                value.putString("access_token", standInToken(platform));
                value.putString("expires_in", EXPIRES_IN);
                // onError and onCancel are never called, so every sign-in here succeeds; with the
                // real SDK the user can cancel the platform's sign-in page, or the sign-in can
                // fail.
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                String name = platform.getDisplayName() + "体验用户";
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("uid", standInUid(platform));
                info.put("access_token", standInToken(platform));
                if (platform == SHARE_MEDIA.WEIXIN) {
                    info.put("nickname", name);
                    info.put("headimgurl", "");
                } else {
                    info.put("screen_name", name);
                    info.put("profile_image_url", "");
                }
                // The status is always 200 here; the real call passes on the status of its request
                // to the platform.
                listener.onComplete(200, info);
            }
        });
    }

    /** Nothing is shared, so the content is not kept. */
    public void setShareContent(String content) {
    }

    /** Nothing is shared, so the media is not kept. */
    public void setShareMedia(UMediaObject media) {
    }

    public void openShare(Activity activity, boolean forceToNewTask) {
        Toast.makeText(activity, "无法分享：本版本未接入分享服务", Toast.LENGTH_LONG).show();
    }

    private static String standInUid(SHARE_MEDIA platform) {
        return "standin-" + platform.name().toLowerCase(Locale.ROOT);
    }

    private static String standInToken(SHARE_MEDIA platform) {
        return "standin-token-" + platform.name().toLowerCase(Locale.ROOT);
    }
}
