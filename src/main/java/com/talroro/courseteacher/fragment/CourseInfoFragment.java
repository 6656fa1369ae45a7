/*
 * A read-only course detail screen. It fills every field at once from the course held by
 * CourseHomeManager, then fetches the course by uid and fills the fields again from the reply.
 * showCourseInfo handles both passes, so each field is written the same way either time.
 */
package com.talroro.courseteacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talroro.api.NPAPICourse;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.uimanager.CourseHomeManager;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.time.NPTimeUtil;
import com.talroro.utils.imageloader.HexImageLoader;
import com.talroro.utils.imageloader.NPImageTool;
import com.valnelio.service.course.NPCourse;

/**
 * 课程信息：名称、编号、状态、教师、起止时间、学生与班级数、简介
 */
public class CourseInfoFragment extends NPBaseFragment {

	/**
	 * Only its uid is used after the first display; the fetched course is shown but not stored
	 * back here.
	 */
	private NPCourse mCourseInfo;

	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_course_info, container, false);
		mAnalyticsPageName = this.getClass().getName();
		mCourseInfo = CourseHomeManager.getmCourseInfo();

		setNavitationBar(mRootView, getResources().getString(R.string.course_info), R.drawable.defind_navbar_menu_icon, -1);
		initNetworkAndProgressView(mRootView);

		// 先显示课程列表带来的信息，再向服务器取最新的
		showCourseInfo(mCourseInfo);
		// The request goes out after the first fill, so the cached values stay visible until the
		// reply overwrites them or an error leaves them.
		loadingCourseInfo();
		return mRootView;
	}

	private void loadingCourseInfo() {
		loadingDataBegin();
		NPAPICourse.sharedInstance().getCourseInfo(mCourseInfo.uid, new NPOnClientCallback<NPCourse>() {
			@Override
			public void onSuccess(NPCourse data) {
				// A null reply keeps what the first pass showed.
				if (data != null) {
					showCourseInfo(data);
				}
				loadingDataSucceed();
			}

			@Override
			public void onError(NPError error) {
				loadingDataError(error);
			}
		});
	}

	private void showCourseInfo(NPCourse course) {
		setText(R.id.course_info_name, course.name);
		setText(R.id.course_info_number, course.serialNumber);
		setText(R.id.course_info_teacher, course.teacherName);
		setText(R.id.course_info_start, NPTimeUtil.timestamp2String(course.startDateTime));
		setText(R.id.course_info_end, NPTimeUtil.timestamp2String(course.endDateTime));
		setText(R.id.course_info_student_count, "" + course.studentCount);
		setText(R.id.course_info_class_count, "" + course.classCount);
		setText(R.id.course_info_description, course.description);

		// The state text stays blank when the state is null or a value not handled in the switch.
		// In that case state stays 0, and 0 stands for "no text", not a resource id.
		int state = 0;
		if (course.courseState != null) {
			switch (course.courseState) {
				case ComingSoon :
					state = R.string.course_state_comingsoon;
					break;
				case Registing :
					state = R.string.course_state_registing;
					break;
				case Unpublished :
					state = R.string.course_state_unpublished;
					break;
				case Started :
					state = R.string.course_state_teaching;
					break;
				case Finished :
					state = R.string.course_state_finished;
					break;
			}
		}
		setText(R.id.course_info_state, state == 0 ? "" : getResources().getString(state));

		// A missing or empty cover URL skips loading, so a second pass without a cover leaves the
		// image from the first pass.
		if (course.coverUrl != null && course.coverUrl.length() > 0) {
			ImageView cover = (ImageView) mRootView.findViewById(R.id.course_info_cover);
			// The URL passed to the loader comes from coverUrl, the target ImageView and the
			// CourseThum type. mycourse_default_img is the placeholder.
			String url = NPImageTool.getCalculateImageUrl(course.coverUrl, cover, NPImageTool.NPImageType.CourseThum);
			HexImageLoader.loadingImage(url, cover, R.drawable.mycourse_default_img);
		}
	}

	private void setText(int id, String text) {
		((TextView) mRootView.findViewById(id)).setText(text == null ? "" : text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navitationLeftBut :
				((MainActivity) getActivity()).mSlidingMenu.showMenu(true);
				break;
		}
	}
}
