/*
 * Adapts the shared settings screen to this app: the first bar button shows the menu icon, the
 * sliding menu opens through MainActivity, and exit opens LoginSelected.
 */
package com.talroro.courseteacher.common.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talroro.common.baseui.manage.NPCommonUIManager;
import com.talroro.common.module.setting.CommonSetingManager;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.common.login.LoginSelected;
import com.talroro.courseteacher.define.IConstants;

/**
 * 设置模块
 * 
 */
public class SettingMange extends CommonSetingManager implements IConstants {

	public SettingMange(Activity activity, NPCommonUIManager manger) {
		super(activity, manger);
	}

	@Override
	protected void initView(View view){
		super.initView(view);
		mBarBarOneBut.setImageResource(NAVITATIONBAR_MENU);
	}
	
	@Override
	protected void exitOpen(){
		Intent intent = new Intent();
		// Same key and value that ApplySuccessFragment sends when it logs out.
		intent.putExtra("out", 23);
		intent.setClass(mActivity, LoginSelected.class);
		// Unlike the apply-success logout, this method itself neither clears the local account nor
		// finishes mActivity.
		mActivity.startActivity(intent);
	}
	
	/**
	 * The host activity must be a MainActivity, or the cast throws ClassCastException.
	 */
	@Override
	public void openSlidingMenu(){
		((MainActivity)mActivity).mSlidingMenu.showMenu(true);
	}
}
