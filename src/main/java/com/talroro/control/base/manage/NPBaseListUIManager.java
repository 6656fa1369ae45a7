/*
 * Abstract base for list UI managers in this app, combining the common list manager with the app's
 * IConstants.
 */
package com.talroro.control.base.manage;

import android.app.Activity;

import com.talroro.common.baseui.manage.NPCommonBaseListUIManager;
import com.talroro.common.baseui.manage.NPCommonUIManager;
import com.talroro.courseteacher.define.IConstants;

public abstract class NPBaseListUIManager extends NPCommonBaseListUIManager implements IConstants {


    public NPBaseListUIManager() {
    }

    /**
     * Both references go to the superclass unchanged.
     */
    protected NPBaseListUIManager(Activity activity, NPCommonUIManager activityUIManager) {
        super(activity, activityUIManager);
    }

}
