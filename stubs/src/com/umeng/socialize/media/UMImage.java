// Stands for UMeng social's UMImage (com.umeng.socialize): an image to share (the stand-in shares nothing).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    /**
     * Both arguments are dropped; the real UMImage loads the picture from resId.
     */
    public UMImage(Context context, int resId) {
    }
}
