// Stands for UMeng social's BaseShareContent (com.umeng.socialize): title, text, link and image of one platform's
// share. The stand-in shares nothing, so nothing is kept.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

    public void setTitle(String title) {
    }

    public void setShareContent(String shareContent) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareMedia(UMImage image) {
    }

    public void setShareImage(UMImage image) {
    }
}
