/*
 * Shows and hides one progress view found by id under a root view. A missing id leaves it null,
 * and then both calls do nothing.
 */
package com.talroro.control.common;

import android.view.View;

/**
 * 首次加载时的圆形进度提示
 */
public class NPProgressView {

    private View mLayout;

    public NPProgressView(View rootView, int layoutId) {
        mLayout = rootView.findViewById(layoutId);
    }

    public void showStartProgress() {
        if (mLayout != null) {
            mLayout.setVisibility(View.VISIBLE);
        }
    }

    public void closeStartProgress() {
        if (mLayout != null) {
            mLayout.setVisibility(View.GONE);
        }
    }
}
