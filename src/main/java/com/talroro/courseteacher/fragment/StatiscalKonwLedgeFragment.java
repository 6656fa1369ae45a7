/*
 * Shows per-student knowledge-point grasp rates for the current course, with a summary bar for the
 * chosen class, a sort menu and a class filter, each in a full-screen drop-down PopupWindow. Every
 * sort pick or class pick writes mNpStatisticsOrderBy or mSelectClassId and then calls
 * getDataList, which fetches a summary and rebuilds the list adapter from mDataLists. The class
 * list comes from the local course database, refreshed after a remote sync. Tapping the summary
 * row or a student row opens StudentKonledgeActivity with a type flag (1 for the class, 2 for one
 * student) and the matching ids.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talroro.api.NPAPICourse;
import com.talroro.api.NPAPIStatistics3;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.adapter.NPViewHolder;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.control.progressbar.NumberProgressBar;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.StudentKonledgeActivity;
import com.talroro.courseteacher.uimanager.CourseHomeManager;
import com.talroro.db.NPDBCourse;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.course.NPClass;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.statistics.NPStuKPAvgGraspRate;
import com.valnelio.service.statistics.NPStuKPAvgGraspRateSummary;
import com.valnelio.service.type.NPStatisticsOrderBy;

import java.util.List;

/**
 * 描述：知识点统计模块的fragment
 */
public class StatiscalKonwLedgeFragment extends NPBaseFragment {

	@ViewInject(R.id.listviewkonwledge)
	private ListView mLsitviewKonwledge;
	@ViewInject(R.id.homework_test_detail_view)
	private View mView;
	@ViewInject(R.id.homework_test_idsort)
	private View mIdSort;
	private PopupWindow window;
	private View mWidowView;
	private TextView homeworkTest;
	private TextView tolowText;
	private TextView totopText;
	private ImageView homeWorkIcon;
	private ImageView tolowIcon;
	private ImageView totopIcon;
	private View totop;
	private View tolow;
	private View idSort;
	@ViewInject(R.id.layout_results_konwledge)
	private View mClassFilter;
	private View mClassWindow;
	private ListView mClassListView;
	private PopupWindow classPopWindow;
	private MyClassAdapter mClassAdapter;

	@ViewInject(R.id.check_fragment_class_average_results)
	private TextView mClassAverageResults;
	@ViewInject(R.id.progress_class_avg)
	private NumberProgressBar mProgressClassAvg;
	@ViewInject(R.id.check_fragment_class_average_rank)
	private TextView mClassAverageRank;
	@ViewInject(R.id.homewort_test_sort)
	private View mSortView;
	@ViewInject(R.id.text_statiscal_sort)
	private TextView textSort;
	@ViewInject(R.id.layout_class_avg)
	private RelativeLayout mViewClassAvg;
	@ViewInject(R.id.txtClassAvg)
	private TextView textClassAvg;

	private List<NPStuKPAvgGraspRate> mDataLists; // 从服务器获取的数据
	/**
	 * Id of the class sent with every statistics request; it stays 0 until the user picks a class,
	 * so the first request goes out with 0.
	 */
	private long mSelectClassId;
	/**
	 * Backing list for MyClassAdapter, filled by the database callback in loadingClass; row
	 * positions in the class popup index straight into it.
	 */
	private List<NPClass> mClassList;
	private NPCourse mCourseInfo;
	/**
	 * Summary name from the last successful response, passed to the class detail screen as
	 * "className".
	 */
	private String mClassName;
	/**
	 * Sort order for the statistics request; it stays null until a sort option is tapped, so the
	 * first fetch sends no explicit order.
	 */
	private NPStatisticsOrderBy mNpStatisticsOrderBy = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_statiscal_konw_ledge,
				container, false);
		// Injection must run before initView, because initView and the async callbacks it starts
		// use the @ViewInject fields.
		ViewUtils.inject(this, view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mAnalyticsPageName = getClass().getName();
		// mCourseInfo must be set before getDataList, because that call reads its uid right away.
		mCourseInfo = CourseHomeManager.getmCourseInfo();
		getDataList();

		mWidowView = getActivity().getLayoutInflater().inflate(
				R.layout.homework_test_detail_popupwindow, null);
		// The window covers the whole screen; the homework_test_mark view inside it acts as the
		// tap-to-close area.
		window = new PopupWindow(mWidowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		// On the Android PopupWindow, setOutsideTouchable and back-key dismissal only work when a
		// background drawable is set, so an empty BitmapDrawable is given.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		View mMark = mWidowView.findViewById(R.id.homework_test_mark);
		mMark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// Toggles the sort menu: a tap opens it below mView, and a second tap while it is open
		// closes it.
		mIdSort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!window.isShowing()) {
					window.showAsDropDown(mView);
				} else {
					window.dismiss();
				}
			}
		});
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
		totopText.setText(getResources().getString(
				R.string.statistical_grasp_the_value_to_top));

		tolow = mWidowView.findViewById(R.id.homework_test_detail_tolow);
		tolowText = (TextView) mWidowView
				.findViewById(R.id.homework_test_tolow_text);
		tolowIcon = (ImageView) mWidowView
				.findViewById(R.id.homework_test_tolow_icon);
		tolowText.setText(getResources().getString(
				R.string.statistical_grasp_the_value_to_low));
		// Each of the three sort options runs the same steps: log an analytics event, show only
		// its own check icon, highlight only its own label, set the order, copy its label into
		// textSort, refetch and close the menu.
		idSort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsEvent("staticalkonwledge_idsort",getResources().getString(R.string.staticalkonwledge_idsort));
				homeWorkIcon.setVisibility(View.VISIBLE);
				totopIcon.setVisibility(View.INVISIBLE);
				tolowIcon.setVisibility(View.INVISIBLE);
				homeworkTest.setTextColor(getResources().getColor(R.color.ask_fragment_checked));
				totopText.setTextColor(getResources().getColor(R.color.homework_test_text_color));
				tolowText.setTextColor(getResources().getColor(R.color.homework_test_text_color));
				// Sorting by student number maps to studentNoAsc.
				mNpStatisticsOrderBy = NPStatisticsOrderBy.studentNoAsc;
				textSort.setText(homeworkTest.getText().toString());
				getDataList();
				window.dismiss();
			}
		});
		totop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsEvent("staticalkonwledge_totop",getResources().getString(R.string.staticalkonwledge_totop));
				homeWorkIcon.setVisibility(View.INVISIBLE);
				totopIcon.setVisibility(View.VISIBLE);
				tolowIcon.setVisibility(View.INVISIBLE);
				totopText.setTextColor(getResources().getColor(R.color.ask_fragment_checked));
				homeworkTest.setTextColor(getResources().getColor(R.color.homework_test_text_color));
				tolowText.setTextColor(getResources().getColor(R.color.homework_test_text_color));
				// The "to top" option maps to MasterAsc, so tapping it sends MasterAsc with the
				// next getDataList request.
				mNpStatisticsOrderBy = NPStatisticsOrderBy.MasterAsc;
				textSort.setText(totopText.getText().toString());
				getDataList();
				window.dismiss();
			}
		});
		tolow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsEvent("staticalkonwledge_tolow",getResources().getString(R.string.staticalkonwledge_tolow));
				homeWorkIcon.setVisibility(View.INVISIBLE);
				totopIcon.setVisibility(View.INVISIBLE);
				tolowIcon.setVisibility(View.VISIBLE);
				totopText.setTextColor(getResources().getColor(
						R.color.homework_test_text_color));
				homeworkTest.setTextColor(getResources().getColor(
						R.color.homework_test_text_color));
				tolowText.setTextColor(getResources().getColor(
						R.color.ask_fragment_checked));
				// The "to low" option maps to MasterDesc.
				mNpStatisticsOrderBy = NPStatisticsOrderBy.MasterDesc;
				textSort.setText(tolowText.getText().toString());
				getDataList();
				window.dismiss();
			}
		});

		// class
		mClassWindow = getActivity().getLayoutInflater().inflate(
				R.layout.check_fragment_class_screening_popwindow, null);
		mClassListView = (ListView) mClassWindow
				.findViewById(R.id.check_fragment_class_screening_listview);
		// The adapter exists before loadingClass runs, because the database callback attaches it
		// to mClassListView.
		mClassAdapter = new MyClassAdapter();

		// true asks for a remote sync first; loadingClass also reads the local classes at once, so
		// the list can show before the sync returns.
		loadingClass(true);

		classPopWindow = new PopupWindow(mClassWindow,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		View mClassMark = mClassWindow.findViewById(R.id.homework_test_mark);
		mClassMark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				classPopWindow.dismiss();
			}
		});
		mClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position indexes mClassList directly, because MyClassAdapter reads its rows
				// from that same list.
				NPClass classInfo = mClassList.get(position);
				if (mSelectClassId == classInfo.uid) {
					classPopWindow.dismiss();
				}
				// The new class id is stored before getDataList, because the request reads
				// mSelectClassId when it is built.
				mSelectClassId = classInfo.uid;
				getDataList();
				// Moving the highlight and then invalidating the data set makes every visible
				// class row redraw with the new selection.
				mClassAdapter.setSelectedPosition(position);
				mClassAdapter.notifyDataSetInvalidated();
				classPopWindow.dismiss();
			}
		});
		// Opens class-level detail (type 1, request code 999) with the current course, class id
		// and the name from the last response.
		mViewClassAvg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("konwledgeType", 1);
				intent.putExtra("courseId", mCourseInfo.getUid());
				intent.putExtra("className",mClassName);
				intent.putExtra("classId", mSelectClassId);
				intent.setClass(getActivity(), StudentKonledgeActivity.class);
				startActivityForResult(intent, 999);
			}
		});
		classPopWindow.setFocusable(true);
		classPopWindow.setBackgroundDrawable(new BitmapDrawable());
		classPopWindow.setOutsideTouchable(true);
		// Logs an analytics event, then toggles the class filter popup below the same mView anchor
		// used by the sort menu.
		mClassFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsEvent("statisticalkownledge_classfilter",getResources().getString(R.string.statisticalkownledge_classfilter));
				if (!classPopWindow.isShowing()) {
					classPopWindow.showAsDropDown(mView);
				} else {
					classPopWindow.dismiss();
				}
			}
		});
		mLsitviewKonwledge.setDividerHeight(0);
		mLsitviewKonwledge
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								NPStuKPAvgGraspRate konwledgeDTO = mDataLists
										.get(position);
								// Only rows with a student number open the detail screen; rows
								// whose number is null do nothing when tapped, and MyAdapter hides
								// the number view for them.
								if (konwledgeDTO.getStuNo() != null) {
									Intent intent = new Intent();
									String studentName = konwledgeDTO.getStuName();
									intent.putExtra("studentName", studentName);
									intent.putExtra("konwledgeType", 2);
									intent.putExtra("courseId", mCourseInfo.getUid());
									// The row's own uid is sent as the student id, with type 2 and
									// request code 99.
									intent.putExtra("studentId", konwledgeDTO.uid);
									intent.setClass(getActivity(),
											StudentKonledgeActivity.class);
									startActivityForResult(intent, 99);
								}
							}
						});
	}

	/**
	 * With sync true, it starts a remote class sync and reads the local database in the same call;
	 * when the sync reports a positive count it calls itself with false, which skips the sync so
	 * the calls do not loop, and reads the database again. Errors from either call are ignored.
	 */
	private void loadingClass(boolean sync) {
		if (sync) {
			mCourseInfo = CourseHomeManager.getmCourseInfo();
			NPAPICourse.sharedInstance().syncCourseClass(mCourseInfo.uid,
					new NPOnClientCallback<Integer>() {
						@Override
						public void onSuccess(Integer integer) {
							if (integer > 0) {
								loadingClass(false);
							}
						}

						@Override
						public void onError(NPError npError) {

						}
					});
		}

		// Each database result replaces mClassList and reattaches the adapter, so the popup shows
		// the latest classes.
		NPDBCourse.sharedInstance().getCourseClass(mCourseInfo.uid,
				new NPOnClientCallback<List<NPClass>>() {
					@Override
					public void onSuccess(List<NPClass> classList) {
						mClassList = classList;
						mClassListView.setAdapter(mClassAdapter);
						mClassAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(NPError npError) {

					}
				});
	}

	/**
	 * Fetches grasp-rate statistics for the current course, class and sort order. On success it
	 * replaces mDataLists, updates the class name only when the response name is not empty, sets
	 * the class average bar and installs a fresh MyAdapter. On error the screen keeps its previous
	 * data.
	 */
	private void getDataList() {
		NPAPIStatistics3.sharedInstance().getAllStuKPGraspRate(
				mCourseInfo.getUid(), mSelectClassId, mNpStatisticsOrderBy,
				new NPOnClientCallback<NPStuKPAvgGraspRateSummary>() {
					@Override
					public void onSuccess(
							NPStuKPAvgGraspRateSummary npStuKPAvgGraspRateSummary) {
						mDataLists = npStuKPAvgGraspRateSummary
								.getStuKPAvgGraspRateList();
						mClassName = npStuKPAvgGraspRateSummary.getName();
						if (!TextUtils.isEmpty(mClassName)) {
							textClassAvg.setText(mClassName);
						}
						mProgressClassAvg.setProgress((float) npStuKPAvgGraspRateSummary.getKpTotalGraspRate());
						// A new adapter is set on each response; MyAdapter reads mDataLists live,
						// so it needs no copy of its own.
						mLsitviewKonwledge.setAdapter(new MyAdapter());
					}

					@Override
					public void onError(NPError npError) {

					}
				});
	}

	/**
	 * Row adapter over mDataLists; getCount returns 0 while no response has arrived, so the list
	 * shows empty and does not fail.
	 */
	class MyAdapter extends NPBaseAdapter {

		@Override
		public int getCount() {
			return mDataLists == null ? 0 : mDataLists.size();
		}

		@Override
		public NPStuKPAvgGraspRate getItem(int position) {
			return mDataLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, since the rows carry no stable id that the adapter
			// uses.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows keep their ViewHolder in the view tag, so the xUtils injection runs
			// once per inflated row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_konwledage_listview,
								null);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			NPStuKPAvgGraspRate npStuKPAvgGraspRate = getItem(position);
			// The visibility is set in both branches, so a recycled row that was hidden for a null
			// student number shows its number again when reused for a row that has one.
			if (npStuKPAvgGraspRate.getStuNo() == null) {
				viewHolder.textkonwledgeNum.setVisibility(View.GONE);
			} else {
				viewHolder.textkonwledgeNum.setVisibility(View.VISIBLE);
				viewHolder.textkonwledgeNum.setText(npStuKPAvgGraspRate
						.getStuNo());
			}
			viewHolder.textKonwledgeName
					.setText(npStuKPAvgGraspRate.getStuName());
			// The grasp rate is cast to float for NumberProgressBar; the class summary bar gets
			// the same cast in getDataList.
			viewHolder.progressBar.setProgress((float) npStuKPAvgGraspRate
					.getKpGraspRate());
			return convertView;
		}

		/**
		 * Holds the three row views that ViewUtils.inject fills from the item layout.
		 */
		class ViewHolder extends NPViewHolder {
			@ViewInject(R.id.txtkonwledgeNum)
			TextView textkonwledgeNum;
			@ViewInject(R.id.txtkonwledgeName)
			TextView textKonwledgeName;
			@ViewInject(R.id.progresskonwledgeresults)
			NumberProgressBar progressBar;
		}

	}

	// class
	class MyClassAdapter extends BaseAdapter {
		/**
		 * Starts at 0, so the first class row is drawn highlighted before the user has picked any
		 * class.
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
			// A new row view is inflated on every call and convertView is not reused, so no
			// highlight or icon state carries over from an earlier row.
			View mLayoutView = getActivity().getLayoutInflater().inflate(
					R.layout.check_fragment_class_screenig_popwindow_listivewitem,
					null);

			TextView textView = (TextView) mLayoutView
					.findViewById(R.id.homework_test_text);
			ImageView imageView = (ImageView) mLayoutView
					.findViewById(R.id.homework_test_icon);

			NPClass classInfo = getItem(position);
			textView.setText(classInfo.name);
			// Only the row at selectedPosition gets the checked colour and a visible icon; the
			// other rows get the normal text colour.
			if (selectedPosition == position) {
				textView.setTextColor(getResources().getColor(
						R.color.ask_fragment_checked));
				imageView.setVisibility(View.VISIBLE);
			} else {
				textView.setTextColor(getResources().getColor(
						R.color.homework_test_text_color));
			}
			return mLayoutView;
		}

	}
}
