/*
 * Inflates the terms-of-service layout and gives it a navigation bar titled from
 * account_treaty_title. onClick sends a click on the bar's left button to backClick and ignores
 * every other view.
 */
package com.talroro.common.module.treaty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.npthirdcommonlib.R;

/**
 * 服务条款: the terms of service text.
 */
public class CommonTreatyFragment extends NPCommonBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_common_treaty, container, false);
        mAnalyticsPageName = getClass().getName();
        setNavitationBarToBackImage(view, getResources().getString(R.string.account_treaty_title));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navitationLeftBut) {
            backClick(v);
        }
    }
}
