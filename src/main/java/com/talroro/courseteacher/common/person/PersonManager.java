/*
 * Adapts the shared person management screen to this app: after the base view setup, the first
 * navigation bar button shows the menu icon, and opening the sliding menu goes through
 * MainActivity.
 */
package com.talroro.courseteacher.common.person;

import android.app.Activity;
import android.view.View;

import com.talroro.common.baseui.manage.NPCommonUIManager;
import com.talroro.common.module.person.CommonPersonManager;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.define.IConstants;

/**
 * 个人管理模块
 * 
 */
public class PersonManager extends CommonPersonManager implements IConstants {

	public PersonManager(Activity activity, NPCommonUIManager manger) {
		super(activity, manger);
	}

	@Override
	protected void initView(View view){
		// The base setup runs first, so the icon set next is the one that stays.
		super.initView(view);
		mBarBarOneBut.setImageResource(NAVITATIONBAR_MENU);
	}
	
	/**
	 * The host activity must be a MainActivity, or the cast throws ClassCastException.
	 */
	@Override
	public void openSlidingMenu(){
		((MainActivity)mActivity).mSlidingMenu.showMenu(true);
	}
}
