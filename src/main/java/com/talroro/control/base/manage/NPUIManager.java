/*
 * Replaces the root view's content with the view of a screen manager chosen by content type. Each
 * call builds a fresh manager from the activity and this switcher, then swaps that manager's view
 * in as the only child of the root.
 */
package com.talroro.control.base.manage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talroro.common.baseui.manage.NPCommonBaseUIManager;
import com.talroro.common.baseui.manage.NPCommonUIManager;
import com.talroro.courseteacher.common.setting.SettingMange;
import com.talroro.courseteacher.define.IConstants;
import com.talroro.courseteacher.uimanager.CourseHomeManager;
import com.talroro.courseteacher.uimanager.NotificationManager;
import com.talroro.courseteacher.uimanager.PersonDataManager;

/**
 * The main screen's content switcher: puts the screen of a content type in place of the root
 * view's content.
 */
public class NPUIManager extends NPCommonUIManager implements IConstants {

    public NPUIManager(Activity activity, View rootView) {
        super(activity, rootView);
    }

    /**
     * 801 course home (data = the NPCourse), 802 notifications, 803 settings, 804 personal data.
     */
    public void setContentType(int contentType, Object data) {
        NPCommonBaseUIManager manager;
        // An unknown type returns before the root is touched, so the current content stays in
        // place.
        switch (contentType) {
            case START_FROM_COURSEHOME:
                manager = new CourseHomeManager(mActivity, this, data);
                break;
            case START_FROM_NOTIFICATION:
                manager = new NotificationManager(mActivity, this);
                break;
            case START_FROM_SETING:
                manager = new SettingMange(mActivity, this);
                break;
            case START_FROM_PERSONDATA:
                manager = new PersonDataManager(mActivity, this);
                break;
            default:
                return;
        }
        // mRootView must be a ViewGroup or this cast throws. Old views are removed first, so only
        // the new screen fills the root at full width and height.
        ViewGroup root = (ViewGroup) mRootView;
        root.removeAllViews();
        root.addView(manager.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
