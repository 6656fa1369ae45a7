// Stands for UMeng social's UMediaObject (com.umeng.socialize): what UMSocialService.setShareMedia takes.
package com.umeng.socialize.media;

public interface UMediaObject {
}
