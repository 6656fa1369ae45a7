// Stands for UMeng social's QZoneShareContent (com.umeng.socialize): share content for QZone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
