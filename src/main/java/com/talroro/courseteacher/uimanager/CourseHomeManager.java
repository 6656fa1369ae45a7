/*
 * Shows a course screen whose radio group switches among five tab fragments in one container. Each
 * checked button maps to an index from 0 to 4. setTabSelection then hides every fragment created
 * so far and either adds the chosen one on first use or shows it again, all in one transaction.
 * Fragments are created lazily and kept in fields, so each tab's fragment is built at most once
 * per manager. The course handed to the constructor goes into a static field that every instance
 * shares, so the latest constructor or setter call decides what getmCourseInfo returns.
 */
package com.talroro.courseteacher.uimanager;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talroro.control.base.manage.NPBaseUIManager;
import com.talroro.control.base.manage.NPUIManager;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.fragment.AskFragment;
import com.talroro.courseteacher.fragment.CourseHomeFragment;
import com.talroro.courseteacher.fragment.CourseInfoFragment;
import com.talroro.courseteacher.fragment.HomeWorkTestFragment;
import com.talroro.courseteacher.fragment.StatisticalFragment;
import com.valnelio.service.course.NPCourse;

/**
 * 课程管理
 */
public class CourseHomeManager extends NPBaseUIManager implements RadioGroup.OnCheckedChangeListener {
	/* 传入的课程信息 */
	private static NPCourse		mCourseInfo;

	private RadioGroup			mRadioGroup;

	private FragmentActivity	myActivity;

	private CourseHomeFragment	mCourseHomeFragment;			// 课程首页

	private HomeWorkTestFragment mHomeWorkTestFragment;			// 作业

	private AskFragment			mAskFragment;					// 答疑讨论Fragment

	private StatisticalFragment	mStatisticalFragment;			// 统计报表Fragment

	private CourseInfoFragment	mCourseInfoFragment;			// 课程信息Fragment

	public CourseHomeManager(Activity activity, NPUIManager sourceUIManager, Object object) {
		super(activity, sourceUIManager);
		// The object must be an NPCourse or null, else the cast throws; assigning it replaces the
		// course seen by every instance and by the static getter.
		mCourseInfo = (NPCourse) object;
		// The support fragment manager used for tab switching needs a FragmentActivity, so the
		// constructor throws ClassCastException for any other activity.
		myActivity = (FragmentActivity) mActivity;
	}

	@Override
	public View getView() {
		View view = mInflater.inflate(R.layout.manager_coursehome, null);
		// 初始化控件
		initView(view);
		// 页面统计
		this.mAnalyticsPageName = this.getClass().getName();
		onResume();
		return view;
	}

	/*
	 * 初始化控件
	 */
	private void initView(View view) {
		mRadioGroup = (RadioGroup) view.findViewById(R.id.main_radiogroup);
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
		setTabSelection(0);
		// The listener is attached only after the first button is checked and tab 0 shown, so that
		// initial check does not run setTabSelection(0) a second time.
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * RadioGroup改变监听事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids not listed here leave the current tab unchanged.
		switch (checkedId) {
			case R.id.main_course_home :
				setTabSelection(0);
				break;
			case R.id.main_homework_test :
				setTabSelection(1);
				break;
			case R.id.main_ask_and_discuss :
				setTabSelection(2);
				break;
			case R.id.main_statistical_analysis :
				setTabSelection(3);
				break;
			case R.id.main_course_information :
				setTabSelection(4);
				break;
		}
	}

	/**
	 * 设置当前Fragment
	 */
	private void setTabSelection(int index) {
		// Each tab switch builds and commits its own transaction, so the hide and the add or show
		// take effect together.
		FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
		// 先隐藏所有Fragment
		hideFragments(transaction);
		// With every created fragment hidden, the chosen one is added on first use or shown again;
		// e.g. the first switch from tab 0 to tab 2 hides the home fragment and adds a new
		// AskFragment to main_viewpager.
		switch (index) {
		// 课程首页
			case 0 :
				if (mCourseHomeFragment == null) {
					// 如果CourseHomeFragment为空，则创建一个并添加到界面上
					mCourseHomeFragment = new CourseHomeFragment();
					transaction.add(R.id.main_viewpager, mCourseHomeFragment);
				} else {
					// 如果CourseHomeFragment不为空，则直接将它显示出来
					transaction.show(mCourseHomeFragment);
				}
				break;
			// 作业与考试
			case 1 :
				if (mHomeWorkTestFragment == null) {
					mHomeWorkTestFragment = new HomeWorkTestFragment();
					transaction.add(R.id.main_viewpager, mHomeWorkTestFragment);
				} else {
					transaction.show(mHomeWorkTestFragment);
				}
				break;
			case 2 :
				if (mAskFragment == null) {
					mAskFragment = new AskFragment();
					transaction.add(R.id.main_viewpager, mAskFragment);
				} else {
					transaction.show(mAskFragment);
				}
				break;

			case 3 :
				if (mStatisticalFragment == null) {
					mStatisticalFragment = new StatisticalFragment();
					transaction.add(R.id.main_viewpager, mStatisticalFragment);
				} else {
					transaction.show(mStatisticalFragment);
				}
				break;

			case 4 :
				if (mCourseInfoFragment == null) {
					mCourseInfoFragment = new CourseInfoFragment();
					transaction.add(R.id.main_viewpager, mCourseInfoFragment);
				} else {
					transaction.show(mCourseInfoFragment);
				}
				break;
		}
		// commit schedules the transaction, which the fragment manager then runs asynchronously on
		// the main thread.
		transaction.commit();
	}

	/**
	 * 隐藏所有Fragment
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments already created are hidden; a null field means that tab has never been
		// added to the container.
		if (mCourseHomeFragment != null) {
			transaction.hide(mCourseHomeFragment);
		}
		if (mHomeWorkTestFragment != null) {
			transaction.hide(mHomeWorkTestFragment);
		}
		if (mAskFragment != null) {
			transaction.hide(mAskFragment);
		}
		if (mCourseInfoFragment != null) {
			transaction.hide(mCourseInfoFragment);
		}

		if (mStatisticalFragment != null) {
			transaction.hide(mStatisticalFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The left navigation button pauses this page and opens the sliding menu, which
			// requires mActivity to be a MainActivity.
			case R.id.navitationLeftBut :
				// 关闭统计页面
				this.onPause();
				// 显示左边菜单
				((MainActivity) mActivity).mSlidingMenu.showMenu(true);
				break;
		}

	}

	/**
	 * Returns the course from the latest constructor or setter call on any instance, or null if
	 * neither has supplied one.
	 */
	public static NPCourse getmCourseInfo() {
		return mCourseInfo;
	}

	public static void setmCourseInfo(NPCourse mCourseInfo) {
		CourseHomeManager.mCourseInfo = mCourseInfo;
	}

}
