// Stands for UMeng social's QQShareContent (com.umeng.socialize): share content for QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
