// Stands for UMeng social's WeiXinShareContent (com.umeng.socialize.weixin): share content for WeChat.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
