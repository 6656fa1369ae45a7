/*
 * Shows the per-student scores for one homework or test item (`hteId`) in a course, with a header
 * of submitted and total counts and the class average, plus two dropdown popups: one picks a class
 * and one picks the sort order. `onCreate` restores the ids, name, counts and times from saved
 * state or the host activity's intent, and `onCreateView` then injects views, registers the
 * broadcast receiver, resolves the course and calls `initView`. Choosing a class or a sort order
 * updates `mSelectClassId` or `mNpStatisticsOrderBy` and calls `loadingDataList`. That method
 * pages a server search and hands the result to `MyAdapter` and the header. Either listened
 * broadcast finishes the host activity.
 */
package com.talroro.courseteacher.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talroro.api.NPAPICourse;
import com.talroro.api.NPAPIHte;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.adapter.NPViewHolder;
import com.talroro.control.base.fragment.NPBaseListFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.HomeworkTestSettingActivity;
import com.talroro.courseteacher.uimanager.CourseHomeManager;
import com.talroro.db.NPDBCourse;
import com.talroro.entity.NPPaginationInfo;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.Hte.NPStudentHteScore;
import com.valnelio.service.Hte.NPStudentHteScoreSummary;
import com.valnelio.service.course.NPClass;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.type.NPStatisticsOrderBy;

import java.util.ArrayList;
import java.util.List;

public class CheckHomeworkFragment extends NPBaseListFragment {
	private MyClassAdapter mClassAdapter;
	private ListView mClassListView;
	/**
	 * Class-filter dropdown listing the course's classes; separate from `window`, which holds the
	 * sort menu.
	 */
	private PopupWindow classPopWindow;
	/**
	 * Class uid passed to the score search; it stays 0 until a row in the class popup is tapped.
	 */
	private long mSelectClassId;

	@ViewInject(R.id.layout_homework_class)
	private View mClassFilter;

	@ViewInject(R.id.homewort_test_sort)
	private View mSortView;

	/**
	 * Filled from the local database callback in `loadingClass`; while null, `MyClassAdapter`
	 * reports zero rows.
	 */
	private List<NPClass> mClassList;
	/**
	 * Created in `addHeadView` and written on each successful search in `loadingDataList`.
	 */
	private TextView mClassAverageResults;

	private View mClassWindow;
	@ViewInject(R.id.homework_test_idsort)
	private View mIdSort;
	private ImageView homeWorkIcon;
	private ImageView tolowIcon;
	private ImageView totopIcon;
	@ViewInject(R.id.text_idsort)
	private TextView textIdsort;
	@ViewInject(R.id.homework_test_detail_view)
	private View mView;
	private View mHeadView;
	private View totop;
	private View tolow;
	/**
	 * Sort-order popup built from `mWidowView`; `mIdSort` toggles it open and closed.
	 */
	private PopupWindow window;
	private View idSort;
	private View mWidowView;
	private TextView homeworkTest;
	private TextView tolowText;
	private TextView totopText;
	@ViewInject(R.id.homework_test_detail_icon)
	private ImageView mDetailIcon;
	/**
	 * Replaced as a whole by the list inside each successful search result; `MyAdapter` reads it
	 * directly.
	 */
	private List<NPStudentHteScore> mDataLists;
	private NPCourse mCourseInfo;
	private long courseId;
	private long hteId;
	private int submitCount;
	private int totalCount;
	private String hteName;
	private NPStudentHteScoreSummary mScoreSummary;
	private long publishDateTime;
	private long endDateTime;
	/**
	 * Supplies the page number and rows per page for the search; nothing in this class changes
	 * them.
	 */
	protected NPPaginationInfo mPaginationInfo = new NPPaginationInfo();
	/**
	 * Stays null, so the search is sent with no explicit order, until one of the three sort rows
	 * is tapped.
	 */
	private NPStatisticsOrderBy mNpStatisticsOrderBy = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_check_homework, container, false);
		// Injection must run before `initView`, because it fills the `@ViewInject` fields that
		// `initView` uses, such as `mIdSort`, `mClassFilter` and `mView`.
		ViewUtils.inject(this, view);
		// The receiver registered here is unregistered in `onDestroy`.
		linstenBroadcastReceiver();
		mCourseInfo = CourseHomeManager.getmCourseInfo();
		// Falls back to the `courseInfo` entry written by `onSaveInstanceState` when the manager
		// has no course, for example after the process was recreated.
		if (mCourseInfo == null && savedInstanceState != null) {
			mCourseInfo = (NPCourse) savedInstanceState.getSerializable("courseInfo");
		}
		initView(view);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keys match those written in `onSaveInstanceState`. Missing numbers default to 0, and
		// a missing name stays null.
		if (savedInstanceState != null) {
			hteName = savedInstanceState.getString("hteName");
			courseId = savedInstanceState.getLong("courseId", 0);
			hteId = savedInstanceState.getLong("hteId", 0);
			publishDateTime = savedInstanceState.getLong("publishTime", 0);
			endDateTime = savedInstanceState.getLong("endTime", 0);
			submitCount = savedInstanceState.getInt("submitCount", 0);
			totalCount = savedInstanceState.getInt("totalCount", 0);
		} else {
			// On first creation the values come from the host activity's intent, so the fragment
			// depends on whoever started that activity to supply these extras.
			Intent intent = getActivity().getIntent();
			courseId = intent.getLongExtra("courseId", 0);
			hteId = intent.getLongExtra("hteId", 0);
			hteName = intent.getStringExtra("hteName");
			submitCount = intent.getIntExtra("submitCount", 0);
			totalCount = intent.getIntExtra("totalCount", 0);
			publishDateTime = intent.getLongExtra("publishTime", 0);
			endDateTime = intent.getLongExtra("endTime", 0);
		}
	}

	private void initView(View view) {

		mAnalyticsPageName = this.getClass().getName();

		// Without a course only an alert is shown; the title, list, popups and all click listeners
		// below are never set up.
		if (mCourseInfo == null) {
			alertDialog("loading error");
		} else {
			mDataLists = new ArrayList<NPStudentHteScore>();
			// 设置标题
			mWidowView = getActivity().getLayoutInflater().inflate(
					R.layout.homework_test_detail_popupwindow, null);
			// The title is the item name. The right text button opens settings, and its click is
			// handled in `onClick`.
			setNavitationBar(view, hteName, R.drawable.back_gray, -1, "", getResources().getString(
					R.string.homework_setting_right_btn_name));
			// 设置进度和错误提示
			initNetworkAndProgressView(view);
			// 设置列表
			initListView(view, new MyAdapter());

			// A full-screen popup. The background drawable is set together with outside-touchable
			// so that touches outside the content can dismiss it.
			window = new PopupWindow(mWidowView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			window.setFocusable(true);
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setOutsideTouchable(true);
			// The mask area of the popup layout closes the menu when tapped.
			View mMark = mWidowView.findViewById(R.id.homework_test_mark);
			mMark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});
			// Opens the sort menu below `mView`, or closes it if it is already showing.
			mIdSort.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!window.isShowing()) {
						window.showAsDropDown(mView);
					} else {
						window.dismiss();
					}
				}
			});
			homeWorkIcon = (ImageView) mWidowView.findViewById(R.id.homework_test_icon);
			idSort = mWidowView.findViewById(R.id.homework_test_detail_idsort);
			homeworkTest = (TextView) mWidowView.findViewById(R.id.homework_test_text);
			totop = mWidowView.findViewById(R.id.homework_test_detail_totop);
			totopIcon = (ImageView) mWidowView.findViewById(R.id.homework_test_top_icon);
			totopText = (TextView) mWidowView.findViewById(R.id.homework_test_totop_text);
			tolow = mWidowView.findViewById(R.id.homework_test_detail_tolow);
			tolowText = (TextView) mWidowView.findViewById(R.id.homework_test_tolow_text);
			tolowIcon = (ImageView) mWidowView.findViewById(R.id.homework_test_tolow_icon);

			// Each of the three sort rows works the same way: it shows its own tick, highlights
			// its own text, greys the other two, sets the order, copies its label into
			// `textIdsort`, reloads and closes the menu. This row sorts by student number
			// ascending.
			idSort.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					analyticsEvent("checkhomework_idsort", getResources().getString(R.string.checkhomework_idsort));
					homeWorkIcon.setVisibility(View.VISIBLE);
					totopIcon.setVisibility(View.INVISIBLE);
					tolowIcon.setVisibility(View.INVISIBLE);
					homeworkTest.setTextColor(getResources().getColor(R.color.ask_fragment_checked));
					totopText.setTextColor(getResources().getColor(R.color.homework_test_text_color));
					tolowText.setTextColor(getResources().getColor(R.color.homework_test_text_color));
					mNpStatisticsOrderBy = NPStatisticsOrderBy.studentNoAsc;
					textIdsort.setText(homeworkTest.getText().toString());
					loadingDataList();
					window.dismiss();
				}
			});
			// Score ascending; same pattern as the student-number row.
			totop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					analyticsEvent("checkhomework_totop", getResources().getString(R.string.checkhomework_totop));
					homeWorkIcon.setVisibility(View.INVISIBLE);
					totopIcon.setVisibility(View.VISIBLE);
					tolowIcon.setVisibility(View.INVISIBLE);
					totopText.setTextColor(getResources().getColor(R.color.ask_fragment_checked));
					homeworkTest.setTextColor(getResources().getColor(R.color.homework_test_text_color));
					tolowText.setTextColor(getResources().getColor(R.color.homework_test_text_color));
					mNpStatisticsOrderBy = NPStatisticsOrderBy.ScoreAsc;
					textIdsort.setText(totopText.getText().toString());
					loadingDataList();
					window.dismiss();
				}
			});
			// Score descending; same pattern as the student-number row.
			tolow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					analyticsEvent("checkhomework_tolow", getResources().getString(R.string.checkhomework_tolow));
					homeWorkIcon.setVisibility(View.INVISIBLE);
					totopIcon.setVisibility(View.INVISIBLE);
					tolowIcon.setVisibility(View.VISIBLE);
					totopText.setTextColor(getResources().getColor(R.color.homework_test_text_color));
					homeworkTest.setTextColor(getResources().getColor(R.color.homework_test_text_color));
					tolowText.setTextColor(getResources().getColor(R.color.ask_fragment_checked));
					mNpStatisticsOrderBy = NPStatisticsOrderBy.ScoreDesc;
					textIdsort.setText(tolowText.getText().toString());
					loadingDataList();
					window.dismiss();
				}
			});

			mClassWindow = getActivity().getLayoutInflater().inflate(
					R.layout.check_fragment_class_screening_popwindow, null);
			mClassListView = (ListView) mClassWindow.findViewById(R.id.check_fragment_class_screening_listview);
			mClassAdapter = new MyClassAdapter();
			// The adapter is not attached here. `loadingClass` attaches it in the database
			// callback, once `mClassList` holds data.
			loadingClass(true);
			classPopWindow = new PopupWindow(mClassWindow, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			View mClassMark = mClassWindow.findViewById(R.id.homework_test_mark);
			mClassMark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					classPopWindow.dismiss();
				}
			});
			// Tapping the class that is already selected dismisses the popup early, but execution
			// continues, so the list still reloads and the selection is set again.
			mClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					NPClass classInfo = mClassList.get(position);
					if (mSelectClassId == classInfo.uid) {
						classPopWindow.dismiss();
					}
					mSelectClassId = classInfo.uid;
					loadingDataList();
					mClassAdapter.setSelectedPosition(position);
					// Invalidating rebuilds every row, so the highlight moves to the new position.
					mClassAdapter.notifyDataSetInvalidated();
					classPopWindow.dismiss();

				}
			});
			classPopWindow.setFocusable(true);
			classPopWindow.setBackgroundDrawable(new BitmapDrawable());
			classPopWindow.setOutsideTouchable(true);
			// Logs an analytics event, then toggles the class popup below `mView`, in the same way
			// as the sort menu.
			mClassFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					analyticsEvent("checkhomework_classfilter",
							getResources().getString(R.string.checkhomework_classfilter));
					if (!classPopWindow.isShowing()) {
						classPopWindow.showAsDropDown(mView);
					} else {
						classPopWindow.dismiss();
					}
				}
			});

		}
	}

	@Override
	public void addHeadView() {
		// Counts come from the intent or the saved state, and the average is filled in later by
		// `loadingDataList`.
		mHeadView = getActivity().getLayoutInflater().inflate(R.layout.layout_head_check_homework, null);
		TextView releseNum = (TextView) mHeadView.findViewById(R.id.check_fragment_relese_num);
		// Concatenating with "" turns the int into text; passing a bare int to `setText` would be
		// taken as a string resource id.
		releseNum.setText("" + submitCount);
		TextView sum = (TextView) mHeadView.findViewById(R.id.check_fragment_sum);
		sum.setText("" + totalCount);
		mClassAverageResults = (TextView) mHeadView.findViewById(R.id.check_fragment_class_average_results);

		// The header goes on the inner `ListView` of the pull-to-refresh wrapper.
		mListView.getRefreshableView().addHeaderView(mHeadView);
	}

	/**
	 * Called to ask the fragment to save its current dynamic state, so it can
	 * later be reconstructed in a new instance if its process is restarted. If
	 * a new instance of the fragment later needs to be created, the data you
	 * place in the Bundle here will be available in the Bundle given to
	 * onCreate(Bundle), onCreateView(LayoutInflater, ViewGroup, Bundle), and
	 * onActivityCreated(Bundle).
	 * 
	 * This corresponds to Activity.onSaveInstanceState(Bundle) and most of the
	 * discussion there applies here as well. Note however: this method may be
	 * called at any time before onDestroy(). There are many situations where a
	 * fragment may be mostly torn down (such as when placed on the back stack
	 * with no UI showing), but its state will not be saved until its owning
	 * activity actually needs to save its state.
	 * 
	 * @param outState
	 *            Bundle in which to place your saved state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The keys mirror those read in `onCreate`, and `courseInfo` is read back in
		// `onCreateView`.
		outState.putLong("courseId", courseId);
		outState.putLong("hteId", hteId);
		outState.putString("hteName", hteName);
		outState.putInt("submitCount", submitCount);
		outState.putInt("totalCount", totalCount);
		outState.putLong("publishTime", publishDateTime);
		outState.putLong("endTime", endDateTime);
		outState.putSerializable("courseInfo", mCourseInfo);
		super.onSaveInstanceState(outState);
	}

	/**
	 * With `sync` true, asks the server to sync the course's classes and still reads the local
	 * database at once, so cached classes appear before the sync returns. Errors on both paths are
	 * ignored.
	 */
	private void loadingClass(boolean sync) {
		if (sync) {
			NPAPICourse.sharedInstance().syncCourseClass(mCourseInfo.uid, new NPOnClientCallback<Integer>() {
				@Override
				public void onSuccess(Integer integer) {

					// A positive count, for example 3, re-reads the database with `sync` false, so
					// it does not sync again. A count of 0 leaves the earlier read in place.
					if (integer > 0) {
						loadingClass(false);
					}

				}

				@Override
				public void onError(NPError npError) {

				}
			});

		}
		NPDBCourse.sharedInstance().getCourseClass(mCourseInfo.uid, new NPOnClientCallback<List<NPClass>>() {
			@Override
			public void onSuccess(List<NPClass> classList) {
				// The adapter is attached on each successful read, and the notify call then
				// refreshes rows for the new list.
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
	 * Both actions go to the same receiver, so either one finishes the host activity.
	 */
	private void linstenBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talroro.publish.succeed");
		getActivity().registerReceiver(broadcastReceiver, filter);
		IntentFilter settingFilter = new IntentFilter();
		settingFilter.addAction("com.talroro.setting.succeed");
		getActivity().registerReceiver(broadcastReceiver, settingFilter);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any delivered broadcast matching the filters closes the whole host activity, not
			// just this fragment.
			getActivity().finish();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in `onCreateView`.
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Handles the navigation bar buttons: left goes back, right opens the settings screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navitationLeftBut:// 返回
			backClick(v);
			break;
		case R.id.navitationRightTextBut:// 设置
			// Passes the settings mode together with the times and ids under the same keys this
			// fragment reads in `onCreate`.
			Intent intent = new Intent();
			intent.putExtra("setting", HomeworkTestSettingActivity.HomeworkSettingType_Setting);
			intent.putExtra("publishTime", publishDateTime);
			intent.putExtra("endTime", endDateTime);
			intent.putExtra("courseId", courseId);
			intent.putExtra("hteId", hteId);
			intent.setClass(getActivity(), HomeworkTestSettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Fields are filled by `ViewUtils.inject` in `MyAdapter.getView`.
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
	 * Backs the student score list and reads `mDataLists` directly, so a new list shows after the
	 * base class is notified.
	 */
	class MyAdapter extends NPBaseAdapter {

		@Override
		public int getCount() {
			return mDataLists == null ? 0 : mDataLists.size();
		}

		@Override
		public NPStudentHteScore getItem(int position) {
			return mDataLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is only the position; rows have no stable id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and injects a holder only for new rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_homework_fragment_listview, null);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			NPStudentHteScore hteScore = mDataLists.get(position);
			viewHolder.studentName.setText(hteScore.getStudent().getName());
			// A null or empty student number shows a placeholder string instead.
			if (TextUtils.isEmpty(hteScore.getStudent().getStudentNo())) {
				viewHolder.studentId.setText(getResources().getString(R.string.no_student_num));
			} else {
				viewHolder.studentId.setText(hteScore.getStudent().getStudentNo());
			}
			// The score is shown with two decimals, so 87.456 becomes "87.46". The separator
			// follows the default locale.
			viewHolder.studentResults.setText(String.format("%1$.2f", hteScore.getScore()));
			// Concatenation is used so the rank is shown as text rather than read as a resource
			// id.
			viewHolder.studentRanking.setText("" + hteScore.getRank());

			return convertView;
		}

	}

	/**
	 * Rows for the class popup. `selectedPosition` starts at 0, so the first row is highlighted
	 * until a tap changes it.
	 */
	class MyClassAdapter extends BaseAdapter {
		private int selectedPosition = 0;

		@Override
		public int getCount() {
			return mClassList == null ? 0 : mClassList.size();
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
			// A fresh row is inflated on every call with no recycling. Rows that are not selected
			// keep the icon visibility their layout inflates with.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.check_fragment_class_screenig_popwindow_listivewitem, null);
			TextView textView = (TextView) view.findViewById(R.id.homework_test_text);
			ImageView imageView = (ImageView) view.findViewById(R.id.homework_test_icon);
			// Reads `mClassList` through `getItem`, so the position must be within the list last
			// loaded by `loadingClass`.
			NPClass classInfo = getItem(position);
			textView.setText(classInfo.name);
			if (selectedPosition == position) {
				textView.setTextColor(getResources().getColor(R.color.ask_fragment_checked));
				imageView.setVisibility(View.VISIBLE);
			} else {
				textView.setTextColor(getResources().getColor(R.color.homework_test_text_color));
			}
			return view;
		}

	}

	@Override
	public void loadingDataList() {
		// Signals the base class that a load has started before the asynchronous search is sent.
		loadingDataBegin();

		// The search uses the current course, class uid (0 before any class is chosen), item id,
		// page values and sort order, so every filter change goes through this one call.
		NPAPIHte.sharedInstance().searchStudentHteScoreListPaging(courseId, mSelectClassId, hteId,
				mPaginationInfo.currentPageNum, mPaginationInfo.pageRowsCount, mNpStatisticsOrderBy,
				new NPOnClientCallback<NPStudentHteScoreSummary>() {
					@Override
					public void onSuccess(NPStudentHteScoreSummary data) {
						mScoreSummary = data;
						// Relies on `addHeadView` having created `mClassAverageResults`. The
						// average is formatted with two decimals, like each student's score.
						mClassAverageResults.setText(String.format("%1$.2f", mScoreSummary.getScoreAvg()));
						mDataLists = data.getStudentHteScoreList();
						loadingDataSucceed();
					}

					@Override
					public void onError(NPError error) {
						// Failures go to the base class, which handles the error display.
						loadingDataError(error);
					}
				});
	}

}
