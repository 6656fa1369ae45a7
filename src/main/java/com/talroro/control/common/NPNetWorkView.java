/*
 * Controls a network-error panel found by id under a root view: show and close toggle its
 * visibility, and its refresh and settings buttons report to an optional NetWorkViewDelegate. A
 * missing panel or button makes the matching calls do nothing. Clicks that come before
 * setmDelegate only perform their local effect.
 */
package com.talroro.control.common;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.talroro.npthirdcommonlib.R;

/**
 * 网络错误提示：包含"刷新"和"设置网络"两个按钮，点击结果交给 NetWorkViewDelegate
 */
public class NPNetWorkView implements View.OnClickListener {

    public interface NetWorkViewDelegate {
        /*重新加载数据*/
        void netWorkRefreshData();

        /*打开了网络设置*/
        void netWorkSeting();
    }

    private View mLayout;
    private NetWorkViewDelegate mDelegate;

    public NPNetWorkView(View rootView, int layoutId) {
        mLayout = rootView.findViewById(layoutId);
        if (mLayout != null) {
            View refresh = mLayout.findViewById(R.id.network_refresh_but);
            if (refresh != null) {
                refresh.setOnClickListener(this);
            }
            View setting = mLayout.findViewById(R.id.network_setting_but);
            if (setting != null) {
                setting.setOnClickListener(this);
            }
        }
    }

    public void setmDelegate(NetWorkViewDelegate delegate) {
        mDelegate = delegate;
    }

    public void showNetWorkErrorMsgView() {
        if (mLayout != null) {
            mLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载开始或成功时关闭提示
     */
    public void closeNetWorkErrorMsgView() {
        if (mLayout != null) {
            mLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 网络恢复后隐藏提示
     */
    public void hideNetWorkErrorMsgView() {
        closeNetWorkErrorMsgView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.network_refresh_but) {
            // The panel is hidden before the delegate reloads, so a failed reload has to show it
            // again through showNetWorkErrorMsgView.
            closeNetWorkErrorMsgView();
            if (mDelegate != null) {
                mDelegate.netWorkRefreshData();
            }
        } else if (v.getId() == R.id.network_setting_but) {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            // NEW_TASK is required when the button's context is not an Activity, because starting
            // an activity from any other context needs it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            v.getContext().startActivity(intent);
            if (mDelegate != null) {
                mDelegate.netWorkSeting();
            }
        }
    }
}
