/*
 * Progress bar for fractional rates. setProgress clamps and rounds the value for the label, so
 * 66.5 shows "67%" while the bar keeps 66.5, in fixed 12sp dark grey.
 */
package com.talroro.control.progressbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 带数字的进度条：掌握率 0-100，可带小数，显示取整的百分比
 */
public class NumberProgressBar extends NPProgressBar {

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        show(progress, Math.round(Math.max(0, Math.min(100, progress))) + "%", 12, Color.DKGRAY);
    }
}
