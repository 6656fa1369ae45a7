/*
 * A base class that stores the hosting activity, its root view and an optional refresh listener
 * for subclasses to use.
 */
package com.talroro.common.baseui.manage;

import android.app.Activity;
import android.view.View;

/**
 * 主页面的内容管理：持有主页面和它的根视图，子类按内容类型切换显示的 NPCommonBaseUIManager
 */
public class NPCommonUIManager {

    /**
     * 内容需要刷新时通知主页面
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    protected Activity mActivity;
    protected View mRootView;
    /**
     * Null until setOnRefreshListener is called, so subclasses must check it before calling
     * onRefresh.
     */
    protected OnRefreshListener mOnRefreshListener;

    /**
     * Both references are kept exactly as passed. Nothing here checks them for null.
     */
    public NPCommonUIManager(Activity activity, View rootView) {
        this.mActivity = activity;
        this.mRootView = rootView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }
}
