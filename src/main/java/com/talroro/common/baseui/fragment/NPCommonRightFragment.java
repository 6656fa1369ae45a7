/*
 * Inflates the same transparent layout without attaching it, serving as a see-through page with
 * base fragment behaviour.
 */
package com.talroro.common.baseui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talroro.npthirdcommonlib.R;

/**
 * ViewPager 透明占位页
 */
public class NPCommonRightFragment extends NPCommonBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_viewpager_trans_layout, container, false);
    }
}
