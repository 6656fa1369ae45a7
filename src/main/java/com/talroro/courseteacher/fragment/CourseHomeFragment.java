/*
 * The course home screen for the course held by CourseHomeManager. It shows three to-do counts and
 * refetches them whenever the screen comes back into view. Each count row opens its own list
 * activity, and the navigation button opens MainActivity's sliding menu.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talroro.api.NPAPICourse;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.activity.WaitAnswerActivity;
import com.talroro.courseteacher.activity.WaitApprovalActivity;
import com.talroro.courseteacher.activity.WaitJudgeActivity;
import com.talroro.courseteacher.uimanager.CourseHomeManager;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.course.NPCourseTodo;

/**
 * 课程首页：待答疑问题、待审批学生、待评判作答的数量，点击进入各自的列表
 */
public class CourseHomeFragment extends NPBaseFragment {

	/**
	 * Read once in initView from CourseHomeManager. It must not be null by then, since its name
	 * and uid are used directly.
	 */
	private NPCourse mCourseInfo;

	private TextView mWaitAnswerCount;		// 待答疑问题数

	private TextView mWaitApprovalCount;	// 待审批学生数

	private TextView mWaitJudgeCount;		// 待评判作答数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course_home, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mAnalyticsPageName = this.getClass().getName();
		mCourseInfo = CourseHomeManager.getmCourseInfo();

		// The course name is the title, and the left button shows the menu icon.
		setNavitationBar(view, mCourseInfo.name, R.drawable.defind_navbar_menu_icon, -1);
		initNetworkAndProgressView(view);

		mWaitAnswerCount = (TextView) view.findViewById(R.id.course_home_wait_answer_count);
		mWaitApprovalCount = (TextView) view.findViewById(R.id.course_home_wait_approval_count);
		mWaitJudgeCount = (TextView) view.findViewById(R.id.course_home_wait_judge_count);

		view.findViewById(R.id.course_home_wait_answer).setOnClickListener(this);
		view.findViewById(R.id.course_home_wait_approval).setOnClickListener(this);
		view.findViewById(R.id.course_home_wait_judge).setOnClickListener(this);
	}

	/**
	 * 每次回到本页（从列表返回）都重新获取数量
	 */
	@Override
	public void onResume() {
		// Both hooks are needed: onResume covers coming back from a list activity, while
		// onHiddenChanged covers this fragment being shown again inside the same activity, where
		// onResume does not run.
		super.onResume();
		loadingCourseTodo();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadingCourseTodo();
		}
	}

	private void loadingCourseTodo() {
		loadingDataBegin();
		// Every call refetches by the course's uid. On success all three counts are replaced; on
		// error the old numbers stay and the base fragment shows the error.
		NPAPICourse.sharedInstance().getCourseTodo(mCourseInfo.uid, new NPOnClientCallback<NPCourseTodo>() {
			@Override
			public void onSuccess(NPCourseTodo data) {
				// The "" + concatenation makes text out of the counts; an int passed to setText
				// would be read as a resource id.
				mWaitAnswerCount.setText("" + data.toAnswerCount);
				mWaitApprovalCount.setText("" + data.toApproveCount);
				mWaitJudgeCount.setText("" + data.toJudgeCount);
				loadingDataSucceed();
			}

			@Override
			public void onError(NPError error) {
				loadingDataError(error);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navitationLeftBut :
				((MainActivity) getActivity()).mSlidingMenu.showMenu(true);
				break;
			case R.id.course_home_wait_answer :
				// The list activities get no extras from here.
				startActivity(new Intent(getActivity(), WaitAnswerActivity.class));
				break;
			case R.id.course_home_wait_approval :
				startActivity(new Intent(getActivity(), WaitApprovalActivity.class));
				break;
			case R.id.course_home_wait_judge :
				startActivity(new Intent(getActivity(), WaitJudgeActivity.class));
				break;
		}
	}
}
