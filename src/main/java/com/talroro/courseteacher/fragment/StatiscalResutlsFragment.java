/*
 * Shows the per-student score ranking for the course held by CourseHomeManager, with the class
 * average in a list header. Two full-screen popups drive the query. One picks the sort order
 * (student number ascending, score ascending or score descending) and the other picks a class.
 * Each pick stores its value in mNpStatisticsOrderBy or mSelectClassId and calls loadingDataList.
 * That method fetches a summary from NPAPIStatistics3, keeps its rows in mDataLists for MyAdapter
 * and writes the average into the header. Tapping a student row opens StudentResultsActivity, and
 * the header's class row opens ClassResultsActivity.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talroro.api.NPAPICourse;
import com.talroro.api.NPAPIStatistics3;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.adapter.NPViewHolder;
import com.talroro.control.base.fragment.NPBaseListFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.ClassResultsActivity;
import com.talroro.courseteacher.activity.StudentResultsActivity;
import com.talroro.courseteacher.uimanager.CourseHomeManager;
import com.talroro.db.NPDBCourse;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.course.NPClass;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.statistics.NPStuCourseScoreRank;
import com.valnelio.service.statistics.NPStuCourseScoreRankSummary;
import com.valnelio.service.type.NPStatisticsOrderBy;

import java.util.List;

public class StatiscalResutlsFragment extends NPBaseListFragment {
	@ViewInject(R.id.txt_statiscal_resutls_sort)
	private TextView mTextSort;
	@ViewInject(R.id.homework_test_idsort)
	private View mIdSort;
	@ViewInject(R.id.homework_test_detail_view)
	private View mView;
	@ViewInject(R.id.homewort_test_sort)
	private View mSortView;
	@ViewInject(R.id.homework_class_filter)
	private View mClassFilter;
	@ViewInject(R.id.check_fragment_class_average_rank)
	private TextView mClassAverageRank;
	/**
	 * Lives in the list header rather than the fragment layout, so it is looked up in addHeadView
	 * instead of injected; loadingDataList writes the average into it.
	 */
	private TextView mClassAverageResults;
	/**
	 * Rows from the last successful load; null before the first one, which MyAdapter.getCount
	 * treats as an empty list.
	 */
	private List<NPStuCourseScoreRank> mDataLists;
	/**
	 * Classes read from the local course database; the class popup's adapter and its item clicks
	 * index into this list by position.
	 */
	private List<NPClass> mClassList;
	private View mWidowView;
	private PopupWindow window;
	/**
	 * Stays null until the user picks a sort item, so loads before that pass a null order to the
	 * statistics request.
	 */
	private NPStatisticsOrderBy mNpStatisticsOrderBy = null;
	private View idSort;
	private TextView homeworkTest;
	private View totop;
	private ImageView totopIcon;
	private TextView totopText;
	private View tolow;
	private TextView tolowText;
	private ImageView homeWorkIcon;
	private ImageView tolowIcon;
	private MyClassAdapter mClassAdapter;
	// 当前选中的班级
	private long mSelectClassId;
	private View mClassWindow;
	private ListView mClassListView;
	private PopupWindow classPopWindow;
	/**
	 * Course whose statistics are shown; every request and every launched Intent uses its uid.
	 */
	private NPCourse mCourseInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_statiscal_resutls_layout, container, false);
		// Injection has to come before initView, because initView registers listeners on injected
		// views such as mIdSort and mClassFilter.
		ViewUtils.inject(this, rootView);
		initView(rootView);

		return rootView;
	}

	private void initView(View rootView) {
		mAnalyticsPageName = getClass().getName();
		mSelectClassId = 0;
		mCourseInfo = CourseHomeManager.getmCourseInfo();

		initNetworkAndProgressView(rootView);

		MyAdapter adapter = new MyAdapter();
		initListView(rootView, adapter);
		hideListViewDivider();

		// 排序弹出框
		mWidowView = getActivity().getLayoutInflater().inflate(
				R.layout.homework_test_detail_popupwindow, null);
		// The popup fills the screen, and tapping its mask view closes it; the background drawable
		// lets outside touches and the back key dismiss it.
		window = new PopupWindow(mWidowView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);

		View mMark = mWidowView.findViewById(R.id.homework_test_mark);
		mMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		mIdSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sort button toggles the popup, which drops down below mView.
				if (!window.isShowing()) {
					window.showAsDropDown(mView);
				} else {
					window.dismiss();
				}
			}
		});
		// 课堂考试详情--各筛选item
		homeWorkIcon = (ImageView) mWidowView
				.findViewById(R.id.homework_test_icon);
		idSort = mWidowView.findViewById(R.id.homework_test_detail_idsort);
		homeworkTest = (TextView) mWidowView
				.findViewById(R.id.homework_test_text);
		totop = mWidowView.findViewById(R.id.homework_test_detail_totop);
		totopIcon = (ImageView) mWidowView
				.findViewById(R.id.homework_test_top_icon);
		totopText = (TextView) mWidowView
				.findViewById(R.id.homework_test_totop_text);
		tolow = mWidowView.findViewById(R.id.homework_test_detail_tolow);
		tolowText = (TextView) mWidowView
				.findViewById(R.id.homework_test_tolow_text);
		tolowIcon = (ImageView) mWidowView
				.findViewById(R.id.homework_test_tolow_icon);

		// Each of the three sort items shows its own icon, colours its own text as checked and
		// greys the other two. It then copies its label into mTextSort, stores its order, reloads
		// and closes the popup.
		idSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsEvent("statiscalresult_idsort", getResources()
						.getString(R.string.statiscalresult_idsort));
				homeWorkIcon.setVisibility(View.VISIBLE);
				totopIcon.setVisibility(View.INVISIBLE);
				tolowIcon.setVisibility(View.INVISIBLE);

				homeworkTest.setTextColor(getResources().getColor(
						R.color.ask_fragment_checked));
				totopText.setTextColor(getResources().getColor(
						R.color.homework_test_text_color));
				tolowText.setTextColor(getResources().getColor(
						R.color.homework_test_text_color));

				mNpStatisticsOrderBy = NPStatisticsOrderBy.studentNoAsc;
				mTextSort.setText(homeworkTest.getText().toString());
				loadingDataList();

				window.dismiss();

			}

		});

		// Same steps as above, selecting ascending score order.
		totop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsEvent("statiscalresult_totop", getResources()
						.getString(R.string.statiscalresult_totop));
				homeWorkIcon.setVisibility(View.INVISIBLE);
				totopIcon.setVisibility(View.VISIBLE);
				tolowIcon.setVisibility(View.INVISIBLE);

				totopText.setTextColor(getResources().getColor(
						R.color.ask_fragment_checked));
				homeworkTest.setTextColor(getResources().getColor(
						R.color.homework_test_text_color));
				tolowText.setTextColor(getResources().getColor(
						R.color.homework_test_text_color));

				mNpStatisticsOrderBy = NPStatisticsOrderBy.ScoreAsc;
				mTextSort.setText(totopText.getText().toString());
				loadingDataList();
				window.dismiss();

			}

		});
		// Same steps again, selecting descending score order.
		tolow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsEvent("statiscalresult_tolow", getResources()
						.getString(R.string.statiscalresult_tolow));
				homeWorkIcon.setVisibility(View.INVISIBLE);
				totopIcon.setVisibility(View.INVISIBLE);
				tolowIcon.setVisibility(View.VISIBLE);

				totopText.setTextColor(getResources().getColor(
						R.color.homework_test_text_color));
				homeworkTest.setTextColor(getResources().getColor(
						R.color.homework_test_text_color));
				tolowText.setTextColor(getResources().getColor(
						R.color.ask_fragment_checked));

				mNpStatisticsOrderBy = NPStatisticsOrderBy.ScoreDesc;
				mTextSort.setText(tolowText.getText().toString());
				loadingDataList();
				window.dismiss();

			}
		});

		// 班级筛选PopupWindow
		mClassWindow = getActivity().getLayoutInflater().inflate(
				R.layout.check_fragment_class_screening_popwindow, null);
		mClassListView = (ListView) mClassWindow
				.findViewById(R.id.check_fragment_class_screening_listview);
		mClassAdapter = new MyClassAdapter();
		// The database read is asynchronous, so the adapter is attached to mClassListView later,
		// in loadingClass's callback.
		loadingClass(true);

		classPopWindow = new PopupWindow(mClassWindow,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View mClassMark = mClassWindow.findViewById(R.id.homework_test_mark);
		mClassMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				classPopWindow.dismiss();
			}
		});
		// A pick stores the class uid as the filter, reloads the rankings and moves the highlight
		// to that row before closing the popup.
		mClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NPClass classInfo = mClassList.get(position);
				if (mSelectClassId == classInfo.uid) {
					classPopWindow.dismiss();
				}
				mSelectClassId = classInfo.uid;
				loadingDataList();
				mClassAdapter.setSelectedPosition(position);
				// Invalidating rebuilds every row, so the highlight is drawn only at the new
				// selectedPosition.
				mClassAdapter.notifyDataSetInvalidated();
				classPopWindow.dismiss();
			}
		});
		classPopWindow.setFocusable(true);
		classPopWindow.setBackgroundDrawable(new BitmapDrawable());
		classPopWindow.setOutsideTouchable(true);

		// Logs an analytics event, then toggles the class popup below mView, as the sort button
		// does for its own popup.
		mClassFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsEvent("statiscalresult_classfilter", getResources()
						.getString(R.string.statiscalresult_classfilter));
				if (!classPopWindow.isShowing()) {
					classPopWindow.showAsDropDown(mView);
				} else {
					classPopWindow.dismiss();
				}
			}
		});

	}

	@Override
	public void addHeadView() {
		super.addHeadView();

		View headView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_head_statiscal_results, null);
		// 班级平均
		mClassAverageResults = (TextView) headView
				.findViewById(R.id.check_fragment_class_average_results);
		// 班级排名

		LinearLayout mClass = (LinearLayout) headView
				.findViewById(R.id.homework_test_top_class);

		mClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ClassResultsActivity.class);
				intent.putExtra("courseId", mCourseInfo.getUid());

				startActivity(intent);

			}
		});

		// Not selectable: a tap on the header outside its link is no student's row.
		mListView.getRefreshableView().addHeaderView(headView, null, false);
	}

	/**
	 * When isSync is true, it first asks the server to sync the course's classes. In both modes it
	 * reads the classes from the local database at once. A sync reporting a positive count
	 * triggers a second read with isSync false, so newly synced classes replace the first result.
	 * Errors from either call are ignored, which leaves mClassList as it was.
	 */
	private void loadingClass(boolean isSync) {
		if (isSync) {
			// Re-read here so that both the sync and the database read below use the course
			// currently held by CourseHomeManager.
			mCourseInfo = CourseHomeManager.getmCourseInfo();
			NPAPICourse.sharedInstance().syncCourseClass(mCourseInfo.uid,
					new NPOnClientCallback<Integer>() {
						@Override
						public void onSuccess(Integer count) {
							// Only a positive count triggers the second database read; a zero
							// count or an error keeps the result of the first read.
							if (count > 0) {
								loadingClass(false);
							}
						}

						@Override
						public void onError(NPError error) {
						}
					});

		}
		NPDBCourse.sharedInstance().getCourseClass(mCourseInfo.uid,
				new NPOnClientCallback<List<NPClass>>() {
					@Override
					public void onSuccess(List<NPClass> classList) {
						mClassList = classList;
						// Attaching the adapter after mClassList is assigned means getCount reads
						// the list that was just stored.
						mClassListView.setAdapter(mClassAdapter);
						mClassAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(NPError error) {
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Fetching the item through adapterView's adapter allows for header rows ahead of the
		// data, which shift positions relative to mDataLists.
		NPStuCourseScoreRank stuCourseScoreRank = (NPStuCourseScoreRank) adapterView
				.getAdapter().getItem(position);
		String studentName = stuCourseScoreRank.getStudentName();
		long studentId = stuCourseScoreRank.getUid();

		// Passes the student's name, the course uid and the student's uid to the per-student
		// results screen.
		Intent intent = new Intent(getActivity(), StudentResultsActivity.class);
		intent.putExtra("studentName", studentName);
		intent.putExtra("courseId", mCourseInfo.getUid());
		intent.putExtra("studentId", studentId);

		startActivity(intent);
	}

	@Override
	public void loadingDataList() {
		loadingDataBegin();
		NPAPIStatistics3.sharedInstance().getAllStuCourseScoreRank(
				mCourseInfo.getUid(), mSelectClassId, mNpStatisticsOrderBy,
				new NPOnClientCallback<NPStuCourseScoreRankSummary>() {

					@Override
					public void onSuccess(NPStuCourseScoreRankSummary summary) {
						mDataLists = summary.getStuCourseScoreRankList();
						double classAvg = summary.getClassAvg();
						mClassAverageResults.setText(String.format("%1$.2f",
								classAvg));
						loadingDataSucceed();

					}

					@Override
					public void onError(NPError error) {
						loadingDataError(error);
					}
				});
	}

	/**
	 * Draws one row per entry of mDataLists, reusing row views through a ViewHolder stored in each
	 * view's tag.
	 */
	class MyAdapter extends NPBaseAdapter {

		@Override
		public int getCount() {
			return mDataLists == null ? 0 : mDataLists.size();
		}

		@Override
		public NPStuCourseScoreRank getItem(int position) {
			return mDataLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a freshly inflated row gets a new holder with injected views; a recycled row
			// reuses the holder in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_check_homework_listview_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 将对象数据写入View
			NPStuCourseScoreRank npStuCourseScoreRank = mDataLists
					.get(position);

			holder.studentName.setText(npStuCourseScoreRank.getStudentName());
			holder.studentId.setText(npStuCourseScoreRank.getStudentNo());
			double courseScore = npStuCourseScoreRank.getCourseScore();
			// The score is shown with two decimals, so 85 appears as "85.00".
			holder.studentResults.setText(String.format("%1$.2f", courseScore));
			holder.studentRanking.setText(npStuCourseScoreRank.getStuRank() + "");

			return convertView;
		}

	}

	/**
	 * ViewUtils.inject fills these fields from the row layout's ids.
	 */
	class ViewHolder extends NPViewHolder {

		@ViewInject(R.id.homework_test_details_student_name)
		TextView studentName;
		@ViewInject(R.id.homework_test_details_student_id)
		TextView studentId;
		@ViewInject(R.id.homework_test_details_student_results)
		TextView studentResults;
		@ViewInject(R.id.homework_test_details_student_ranking)
		TextView studentRanking;

	}

	/**
	 * Lists mClassList in the class popup, giving the row at selectedPosition the checked colour
	 * and a visible icon; it inflates a fresh view on every call.
	 */
	class MyClassAdapter extends BaseAdapter {
		/**
		 * Starts at 0, so the first class row is highlighted until the user picks another.
		 */
		private int selectedPosition = 0;

		@Override
		public int getCount() {
			return mClassList.size();
		}

		@Override
		public NPClass getItem(int position) {
			return mClassList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.check_fragment_class_screenig_popwindow_listivewitem,
					null);
			TextView textView = (TextView) view
					.findViewById(R.id.homework_test_text);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.homework_test_icon);
			NPClass classInfo = getItem(position);
			textView.setText(classInfo.name);
			if (selectedPosition == position) {
				textView.setTextColor(getResources().getColor(
						R.color.ask_fragment_checked));
				imageView.setVisibility(View.VISIBLE);
			} else {
				textView.setTextColor(getResources().getColor(
						R.color.homework_test_text_color));
			}

			return view;
		}

	}
}
