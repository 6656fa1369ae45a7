// Stands for UMeng social's SHARE_MEDIA (com.umeng.socialize): the platforms the app signs in with or shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only these eight platforms exist here; the real enum has more, such as SMS and EMAIL.
     */
    SINA("新浪微博"), QQ("QQ"), RENREN("人人网"), WEIXIN("微信"), QZONE("QQ空间"), DOUBAN("豆瓣"),
    WEIXIN_CIRCLE("微信朋友圈"), TENCENT("腾讯微博");

    private final String displayName;

    SHARE_MEDIA(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
