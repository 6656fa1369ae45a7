// Stands for UMeng social's CircleShareContent (com.umeng.socialize.weixin): share content for WeChat Moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
