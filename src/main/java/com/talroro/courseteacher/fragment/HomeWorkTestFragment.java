/*
 * Shows a course's homework and test list for a teacher, with a panel of grade weights above it.
 * On view creation it reads the current course from CourseHomeManager, registers a receiver for
 * the publish and setting broadcasts, and builds the navigation bar and list. It then fills the
 * weights panel from the local database, and fills it again once a server sync reports a positive
 * version id. The list rows come from NPAPIHte into mDataList, which the adapter, item clicks and
 * swipe-menu actions all read by position. Tapping a row opens either the check page or the
 * settings page, and swiping offers delete and, for some rows, cancel-publish, each confirmed in a
 * dialog and followed by a reload on success.
 */
package com.talroro.courseteacher.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.talroro.api.NPAPICourse;
import com.talroro.api.NPAPIHte;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.adapter.NPViewHolder;
import com.talroro.control.base.fragment.NPBaseListFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.CheckHomeWorkActivity;
import com.talroro.courseteacher.activity.HomeworkTestSettingActivity;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.uimanager.CourseHomeManager;
import com.talroro.db.NPDBCourse;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.NPScreenUtil;
import com.talroro.utilitys.time.NPTimeUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.Hte.NPHte;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.course.NPExamProportion;
import com.valnelio.service.course.NPPerformanceEvaluation;

import info.wangchen.simplehud.SimpleHUD;

import java.util.List;

/**
 * Fetching and loading-state display go through the base class hooks loadingDataBegin,
 * loadingDataSucceed and loadingDataError, which bracket each call to loadingDataList.
 */
public class HomeWorkTestFragment extends NPBaseListFragment {

	public Activity mMainActivity;

	/**
	 * Rebuilt from scratch on every weights load: a title row, a homework row, a test row, then
	 * one row per exam.
	 */
	private LinearLayout                 mPerformanceLayout;
	private NPPerformanceEvaluation      mPerformanceEvaluation;
	/**
	 * Set in initView from CourseHomeManager; every API call, database read and intent extra below
	 * uses its uid, so it must be non-null before any of them runs.
	 */
	private NPCourse                     mCourseInfo;
	/**
	 * Null until the first successful fetch, which the adapter's getCount treats as an empty list;
	 * each success replaces it whole, and click and menu positions index straight into it.
	 */
	private List<NPHte>                  mDataList;
	/**
	 * One receiver serves both registered actions, and either one simply reloads the list from the
	 * server.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadingDataList();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment returns the view and its container adds it.
		View rootView = inflater.inflate(R.layout.fragment_home_work_test, container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View view) {

		mAnalyticsPageName = this.getClass().getName();

		// Read before any load starts, since the loads below depend on mCourseInfo.
		mCourseInfo = CourseHomeManager.getmCourseInfo();

		// Registers on the host activity, which onDestroy later unregisters.
		initListenBroadcastReciever();
        // Title comes from the homework_test string; a tap on the left button reaches onClick as
        // navitationLeftBut and opens the sliding menu.
        setNavitationBar(view,this.getResources().getString(R.string.homework_test),R.drawable.defind_navbar_menu_icon,-1);

		initNetworkAndProgressView(view);

		// The adapter draws rows from mDataList, so the list shows nothing until loadingDataList
		// succeeds.
		initListView(view, new MyAdapter());

		mPerformanceLayout = (LinearLayout)view.findViewById(R.id.performanceLayout);

		// Passing true starts a server sync as well as the immediate local read, so cached weights
		// appear before the sync ends.
		loadingPerformanceEvaluation(true);
	}

	/**
	 * With loadingApi true it starts a server sync and, without waiting, reads the weights from
	 * the local database into the panel. When the sync reports a positive version it calls itself
	 * with false, which redraws from the database without starting another sync, so the recursion
	 * stops after one extra pass.
	 */
	private void loadingPerformanceEvaluation(boolean loadingApi) {

		if (loadingApi) {
			NPAPICourse.sharedInstance().syncCoursePerformance(mCourseInfo.uid, new NPOnClientCallback<Integer>() {

				@Override
				public void onSuccess(Integer visionId) {
					// A version id of zero or less means nothing new to show, so the panel is left
					// as drawn; for example 3 triggers a redraw and 0 does not.
					if (visionId > 0) {
						loadingPerformanceEvaluation(false);
					}
				}

				// Sync errors are ignored; the panel keeps whatever the local read drew.
				@Override
				public void onError(NPError error) {

				}
			});
		}

		NPDBCourse.sharedInstance().getCoursePerformance(mCourseInfo.uid, new NPOnClientCallback<NPPerformanceEvaluation>() {

			@Override
			public void onSuccess(NPPerformanceEvaluation data) {
				// A null result leaves the panel exactly as it was.
				if(data != null){
					try {
						// Clearing first keeps the second pass after a sync from appending a
						// duplicate set of rows.
						mPerformanceLayout.removeAllViews();
						/*成绩权重标题*/
						View haedPermitview = LayoutInflater.from(getActivity()).inflate(R.layout.control_performanceevaluation,null);
						TextView txtTitle = (TextView)haedPermitview.findViewById(R.id.txtPerformance);
						txtTitle.setText(HomeWorkTestFragment.this.getResources().getString(R.string.homework_results_weight));
						mPerformanceLayout.addView(haedPermitview);

						/*作业权重*/
						View permitview1 = LayoutInflater.from(getActivity()).inflate(R.layout.control_performanceevaluation,null);
						TextView txtaskStage = (TextView)permitview1.findViewById(R.id.txtPerformance);
						// With a proportion of 40 the row reads the bullet, the homework_weight
						// label, then "40%".
						txtaskStage.setText("• " + getResources().getString(R.string.homework_weight) + data.howeWorkProportion + "%");
						mPerformanceLayout.addView(permitview1);

						/*测试权重*/
						View testPermitview = LayoutInflater.from(getActivity()).inflate(R.layout.control_performanceevaluation, null);
						TextView txttestStage = (TextView)testPermitview.findViewById(R.id.txtPerformance);
						txttestStage.setText("• " + getResources().getString(R.string.homework_test_weight) + data.howeWorkProportion + "%");
						mPerformanceLayout.addView(testPermitview);

						/*考试权重*/
						if(data.examProportions != null && data.examProportions.size()>0){
							for(NPExamProportion info : data.examProportions){
								View permitview = LayoutInflater.from(getActivity()).inflate(R.layout.control_performanceevaluation, null);
								TextView txtWeight = (TextView)permitview.findViewById(R.id.txtPerformance);
								txtWeight.setText("• " + info.name + " : " + info.examProportion + "%");
								mPerformanceLayout.addView(permitview);
							}
						}
					}catch(Exception e){
						// Any exception while building rows is shown as its text in a dialog, and
						// rows added before the failure stay in the panel.
						alertDialog(e.toString());
					}
				}
			}

			@Override
			public void onError(NPError error) {
				// Database read errors surface as a short toast using the error's user tip
				// message.
				Toast.makeText(getActivity(), error.userTipMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void loadingDataList() {

		loadingDataBegin();

		// Fetches the course's homework and test entries by course uid.
		NPAPIHte.sharedInstance().searchHteSubmissionListForHteHP(mCourseInfo.getUid(), new NPOnClientCallback<List<NPHte>>() {
			@Override
			public void onSuccess(List<NPHte> data) {
				// The server list replaces the old one before the base class is told the load
				// succeeded.
				mDataList = data;
				loadingDataSucceed();
			}

			@Override
			public void onError(NPError error) {
				loadingDataError(error);
			}
		});
	}

	/*************************************************/
	/****						广播						  ****/
	/***********************************************/
	/**
	 * 作业/测试--广播
	 */
	private void initListenBroadcastReciever() {

		//作业/测试--发布成功
		IntentFilter filter = new IntentFilter();
		// Fired after a homework or test is published.
		filter.addAction("com.talroro.publish.succeed");
		// Needs an attached activity, since getActivity supplies the context the receiver is bound
		// to.
		getActivity().registerReceiver(broadcastReceiver, filter);

		//作业/测试--设置成功
		IntentFilter stringFilter = new IntentFilter();
		// Fired after homework or test settings are saved; registered on the same receiver, so it
		// also reloads the list.
		stringFilter.addAction("com.talroro.setting.succeed");
		getActivity().registerReceiver(broadcastReceiver, stringFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same activity it was registered on.
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The click position is used directly as the index into mDataList.
		NPHte npHte = mDataList.get(position);

		long publishTime = npHte.getPublishDateTime();
		long endTime = npHte.getEndDateTime();
		int submitCopunt = npHte.getSubmittedStuCount();
		int totalCount = npHte.getTotalStuCount();

		// Published entries open the check page with submission counts and times; unpublished ones
		// open the settings page in publish mode with the entry's times.
		if (npHte.isPublish) {
			Intent intent = new Intent(getActivity(), CheckHomeWorkActivity.class);
			intent.putExtra("submitCount", submitCopunt);
			intent.putExtra("hteName", npHte.getName());
			intent.putExtra("totalCount", totalCount);
			intent.putExtra("courseId", mCourseInfo.getUid());
			intent.putExtra("hteId", npHte.getUid());
			intent.putExtra("publishTime", publishTime);
			intent.putExtra("endTime", endTime);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), HomeworkTestSettingActivity.class);
			intent.putExtra("courseId", mCourseInfo.getUid());
			intent.putExtra("hteId", npHte.getUid());
			intent.putExtra("setting", HomeworkTestSettingActivity.HomeworkSettingType_Publish);
			intent.putExtra("publishTime", publishTime);
			intent.putExtra("endTime", endTime);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {

		// The left navigation button casts the host to MainActivity, so this branch needs the
		// fragment to sit in that activity.
		switch (v.getId()) {

		/*侧滑*/
		case R.id.navitationLeftBut:
			((MainActivity)getActivity()).mSlidingMenu.showMenu(true);
			break;

		default:
			break;
		}
	}

	class MyAdapter extends NPBaseAdapter {


		@Override
		public int getCount() {
			// A null list counts as zero rows, so the list can be drawn before the first fetch.
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public NPHte getItem(int position) {
			return mDataList.get(position);
		}

		/**
		 * The list builds a row's swipe menu only when it makes the row, so rows whose menu has the
		 * cancel-publish item (published, nothing submitted) are a kind of their own and are reused
		 * only for rows of that kind.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			NPHte hte = getItem(position);
			// Published with no submissions gives type 1, for example submittedStuCount 0;
			// published with 5 submissions, or any unpublished entry, gives type 0.
			return hte.isPublish && hte.submittedStuCount <= 0 ? 1 : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;

			// A new row is inflated only when no recycled view is offered; otherwise its holder is
			// taken back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_homework_test_listview, null);
				// Fills the holder's @ViewInject fields by matching their ids in the inflated row.
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Each field below is set in both branches, so a recycled row keeps no text, colour or
			// visibility from the row it showed before.
			final NPHte hte = this.getItem(position);

			/*发布序号*/
			if(hte.isPublish){
				viewHolder.homeworkType.setText(hte.getSerialNo());
				viewHolder.homeworkType.setBackgroundResource(R.color.ask_discuss_fragment_text_color);
			}else{
				viewHolder.homeworkType.setBackgroundResource(R.color.homework_un_publish);
				viewHolder.homeworkType.setText(getResources().getString(R.string.homework_unpublish));

			}

			/*作业/测试是否预习前测*/
			if(hte.isHasPreTask){
				viewHolder.imagePreposition.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imagePreposition.setVisibility(View.GONE);
			}

			/*作业/测试是否线上线下*/
			if(hte.isOnline){
				// The underline marker is shown only for entries that are not online.
				viewHolder.image_Underline.setVisibility(View.GONE);
			}else{
				viewHolder.image_Underline.setVisibility(View.VISIBLE);
			}

			/*作业/测试名称*/
			viewHolder.homeworkName.setText(hte.getName());

			/*开放时间*/
			viewHolder.homeworkstartTime.setText(NPTimeUtil.timestamp2String(hte.getPublishDateTime(), NPTimeUtil.NPDateFormatterType.MMddHHmm));

			/*截止时间*/
			viewHolder.homeworkendTime.setText(NPTimeUtil.timestamp2String(hte.getEndDateTime(), NPTimeUtil.NPDateFormatterType.MMddHHmm));

			/*已提交人数*/
			viewHolder.homeworkSubmitCount.setText(hte.getSubmittedStuCount() + "");

			/*总人数*/
			viewHolder.homeworkTotalCount.setText(hte.getTotalStuCount() + "");

			// A fresh creator is built on each getView and captures this row's entry as hte for
			// its checks.
			SwipeMenuCreator cretor = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {

					SwipeMenuItem publishItem = new SwipeMenuItem(getActivity().getApplicationContext());

					// Uses the same test as getItemViewType, so the cancel-publish item appears
					// only on rows of view type 1.
					if (hte.isPublish && hte.submittedStuCount<=0) {
						/*已发布且无人提交时添加  取消发布   按钮*/
						publishItem.setId(4);
						publishItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
						// Widths are given in dp (75 here, 50 for delete) and converted to pixels
						// for the current screen.
						publishItem.setWidth(NPScreenUtil.dp2px(getActivity(), 75));
						publishItem.setTitleSize(18);
						publishItem.setTitle(getResources().getString(R.string.cancelpublish_course));
						publishItem.setTitleColor(Color.WHITE);
						menu.addMenuItem(publishItem);
					}else{
						menu.removeMenuItem(publishItem);
					}

					SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
					deleteItem.setId(3);
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
					deleteItem.setWidth(NPScreenUtil.dp2px(getActivity(), 50));
					deleteItem.setTitle(getResources().getString(R.string.delete_course));
					deleteItem.setTitleSize(18);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);

				}
			};

			if (cretor != null) {

				// Hands the creator and click listener to the SwipeMenuListView inside the
				// refreshable mListView.
				SwipeMenuListView swipeMenuListView = mListView.getRefreshableView();

				swipeMenuListView.setMenuCreator(cretor);

				swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

						// The item's id is switched on rather than its index, because delete sits
						// at index 0 or 1 depending on whether cancel-publish was added.
						SwipeMenuItem item = menu.getMenuItems().get(index);

						switch(item.getId()){

						/*删除作业/测试*/
						case 3:
							final SweetAlertDialog deletedialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
							deletedialog.setTitleText((String)getActivity().getResources().getText(R.string.alert_title_texttip))
									.setContentText(getActivity().getResources().getString(R.string.homework_make_sure_delete))
									.setConfirmText((String) getActivity().getResources().getText(R.string.confirm))
									.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Closes the dialog before the request so the user is
                                            // not left on it while waiting.
                                            deletedialog.dismiss();

											// Reads the entry at the swiped position when the user
											// confirms, not when the menu was built.
											final NPHte npHte = mDataList.get(position);

											// Removes the entry on the server by its uid.
											NPAPIHte.sharedInstance().removeHte(npHte.getUid(), new NPOnClientCallback<Boolean>() {
												@Override
												public void onSuccess(Boolean data) {

                                                    // True shows a success message and reloads the list;
                                                    // false shows a failure message and leaves the list
                                                    // unchanged.
                                                    if (data) {
                                                        SimpleHUD.showSuccessMessage(getActivity(), getActivity().getResources().getString(R.string.ask_fragment_alertdialog_delete_sucess));
                                                        HomeWorkTestFragment.this.loadingDataList();
                                                    } else {
                                                        SimpleHUD.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.ask_fragment_popwindow_delete_failuer));
                                                    }
                                                }

                                                @Override
                                                    public void onError(NPError error) {
                                                    // Network or server errors show the error's user tip
                                                    // message.
                                                    SimpleHUD.showErrorMessage(getActivity(), error.userTipMessage);
                                                    }
                                                });
										}
									})
									.showCancelButton(true)
									.setCancelText(getActivity().getResources().getString(R.string.homework_cancle))
									.setCancelClickListener(null)
									.show();
							break;

						/*取消作业/测试发布*/
						case 4:
							final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
							dialog.setTitleText((String) getActivity().getResources().getText(R.string.alert_title_texttip))
									.setContentText(getResources().getString(R.string.homework_makesuer_publish))
									.setConfirmText((String) getActivity().getResources().getText(R.string.confirm))
									.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {

											dialog.dismiss();

											/*取消发布*/
											final NPHte npHte = mDataList.get(position);

											// Sends the entry's uid to publishHte; a true result
											// shows the cancel-publish success text and reloads,
											// false shows the cancel-publish failure text.
											NPAPIHte.sharedInstance().publishHte(npHte.getUid(), new NPOnClientCallback<Boolean>() {
												@Override
												public void onSuccess(Boolean data) {

													if (data) {
														SimpleHUD.showSuccessMessage(getActivity(), getResources().getString(R.string.homework_cancle_publish_succeed));
														loadingDataList();
													} else {
														SimpleHUD.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.homework_cancle_publish_failer));
													}
												}

												@Override
												public void onError(NPError error) {
													SimpleHUD.showErrorMessage(getActivity(), error.userTipMessage);
												}
											});
										}
									})
									.showCancelButton(true)
									.setCancelText(getActivity().getResources().getString(R.string.homework_cancle))
									.setCancelClickListener(null)
									.show();
							break;

						default:
							break;
						}
						return true;
					}
				});
			}

			return convertView;
		}

		/**
		 * Each field is filled by ViewUtils.inject from the view id in its annotation when a row
		 * is first inflated.
		 */
		class ViewHolder extends NPViewHolder {

			@ViewInject(value = R.id.homework_name)       private TextView  homeworkName;
			@ViewInject(value = R.id.homework_submit_count)private TextView homeworkSubmitCount;
			@ViewInject(value = R.id.homework_type)       private TextView  homeworkType;
			@ViewInject(value = R.id.homework_endtime)    private TextView  homeworkendTime;
			@ViewInject(value = R.id.homework_starttime)  private TextView  homeworkstartTime;
			@ViewInject(value = R.id.homework_total_count)private TextView  homeworkTotalCount;
			@ViewInject(value = R.id.image_preposition)   private ImageView imagePreposition;
			@ViewInject(value = R.id.image_underline)     private ImageView image_Underline;
		}

	}
}
