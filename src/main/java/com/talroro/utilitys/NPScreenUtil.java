/*
 * Converts density-independent pixels to whole physical pixels using the display density.
 */
package com.talroro.utilitys;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class NPScreenUtil {

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5,
        // so 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
