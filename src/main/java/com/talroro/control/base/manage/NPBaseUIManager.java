/*
 * Base for non-list UI managers, joining the common base UI manager with IConstants; the protected
 * constructor limits creation to subclasses and this package.
 */
package com.talroro.control.base.manage;

import android.app.Activity;

import com.talroro.common.baseui.manage.NPCommonBaseUIManager;
import com.talroro.common.baseui.manage.NPCommonUIManager;
import com.talroro.courseteacher.define.IConstants;

public class NPBaseUIManager extends NPCommonBaseUIManager implements IConstants {

    protected NPBaseUIManager(Activity activity, NPCommonUIManager activityUIManager) {
        super(activity, activityUIManager);
    }

}
