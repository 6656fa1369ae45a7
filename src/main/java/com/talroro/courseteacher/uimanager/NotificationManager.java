/*
 * Shows the teacher's notification list, backed by mDataList. Each load starts a server sync and
 * at the same time reads one page from the local database. A pull-up load appends the next page,
 * and any other load replaces the list with page 1. When the sync reports new rows, only the
 * database is read again. A broadcast of the reply-succeed action triggers a full reload, and the
 * adapter's getView asks the scroll callback for the next page when the last visible row is near
 * the end. Rows can be swiped open to a delete item. Confirming it removes the notification on the
 * server and then syncs again.
 */
package com.talroro.courseteacher.uimanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.NPScrollToLastCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talroro.api.NPAPINotification;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.adapter.NPViewHolder;
import com.talroro.control.base.manage.NPBaseListUIManager;
import com.talroro.control.base.manage.NPUIManager;
import com.talroro.control.imageview.NPRoundAngleImageView;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.activity.NotificationContentActivity;
import com.talroro.courseteacher.activity.SendNotificationActivity;
import com.talroro.db.NPDBNotification;
import com.talroro.entity.NPPaginationInfo;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.NPScreenUtil;
import com.talroro.utilitys.time.NPTimeUtil;
import com.talroro.utils.imageloader.HexCacheImageLoader;
import com.talroro.utils.imageloader.NPImageTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.notification.NPNotification;
import com.valnelio.service.notification.NPNotificationPage;

import info.wangchen.simplehud.SimpleHUD;

import java.util.List;

/**
 * 通知公告
 */
public class NotificationManager extends NPBaseListUIManager {
	/* 回调滚动到最后一项 */
	private NPScrollToLastCallBack	 mScrollToLastCallBack = null;

	/* dataList */
	private List<NPNotification>	 mDataList;

	/* 新回复或新发送通知,刷新界面通知广播 */
	private BroadcastReceiver  mSendNotificationReceiver= new BroadcastReceiver() {
		// Runs the same sync plus database load as loadingDataList.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 加载页面
			loadingData(true, true);
		}
	};

	public NotificationManager(Activity activity, NPUIManager sourceUIManager) {
		super(activity, sourceUIManager);
	}

	@Override
	public View getView() {
		View view = mInflater.inflate(R.layout.manager_notification, null);
		// Binds this manager's @ViewInject fields to views inside the inflated layout before
		// initView uses them.
		ViewUtils.inject(this, view);
		// 初始化页面
		initView(view);

		// 页面统计
		this.mAnalyticsPageName = this.getClass().getName();
		onResume();
		return view;
	}

	/*
	 * 初始化View
	 */
	private void initView(View view) {
		// 设置导航栏
		this.setNavitationBar(view,
				mActivity.getResources().getText(R.string.menu_notification_text).toString(),
				R.drawable.defind_navbar_menu_icon, R.drawable.notification_edited);
		// 初始化网络，等待进度条等控件
		this.initNetworkAndProgressView(view);
		// 初始化列表
		this.initListView(view, new MyAdapter());
		
		// 新回复或新发送通知，刷新界面通知广播
		IntentFilter filterReplySucceed = new IntentFilter();
		filterReplySucceed.addAction(DISCUSS_REPLAY_SUCCEE);
		// Registered on every initView call and unregistered when this screen is taken down
		// (another menu entry, the main screen closing). Any sender of the
		// "com.talroro.reply.succeed" action makes this list reload.
		mActivity.registerReceiver(mSendNotificationReceiver, filterReplySucceed);
		unregisterWhenTakenDown(view, mSendNotificationReceiver);
		
		// 滚动列表Last项回调
		mScrollToLastCallBack = new NPScrollToLastCallBack() {
			
			@Override
			public void onScrollToLast(Integer indexCount) {
				// Requests the next page only while pages remain; e.g. with currentPageNum 2 of
				// totalPagesCount 3 it sets PullUp, so loadingData moves to page 3 and appends it.
				if(mPaginationInfo.currentPageNum < mPaginationInfo.totalPagesCount)
				{
					// 上拉加载更多
					mPaginationInfo.refreshState = NPPaginationInfo.RefreshState.PullUp;
					// 加载数据
					loadingDataList();
				}
			}
		};

	}
	
	/**
	 * 加载界面数据
	 */
	@Override
	public void loadingDataList() {
		// 加载页面
		loadingData(true, true);
	}

	/*
	 * 加载指定页码数据
	 */
	private void loadingData(boolean isSynApi, boolean isLoadDB) {
		// 数据加载开始
		this.loadingDataBegin();
		
		//从服务器同步通知
		if(isSynApi)
			NPAPINotification.sharedInstance().syncNotification(new NPOnClientCallback<Integer>() {
				
				@Override
				public void onSuccess(Integer resultCount) {
					// A positive count means the sync stored new rows. The method then runs again
					// with isSynApi false, so only the database is read and no further sync
					// starts.
					if (resultCount>0) {
						loadingData(false,true);
					}
				}
				
				// A failed sync leaves the list to whatever the database read below returns.
				@Override
				public void onError(NPError error) {
					
				}
			});
		
		// 从本地加载数据
		if (isLoadDB) {
			// 当前界面数加1
			if ((mPaginationInfo.whetherPullUpToRefresh())) {
				// A pull-up load advances one page and any other state restarts at page 1; e.g.
				// page 2 becomes 3 on pull-up, or 1 on a plain refresh.
				mPaginationInfo.currentPageNum += 1;
			} else {
				mPaginationInfo.currentPageNum = 1;
			}
			// 加载指定页码数据
			NPDBNotification.sharedInstance().searchNotifications(mPaginationInfo.currentPageNum, mPaginationInfo.pageRowsCount,
					new NPOnClientCallback<NPNotificationPage>() {

						@Override
						public void onSuccess(NPNotificationPage notificationPage) {
							// 页面总数
							mPaginationInfo.totalPagesCount = (int) notificationPage.page.totalPagesCount;
							// 总记录数
							mPaginationInfo.totalRowCount = (int) (notificationPage.page.totalRowsCount);
							// 加载更多：上拉加载
							if ((mPaginationInfo.whetherPullUpToRefresh())) {
								// addAll needs mDataList already set by an earlier non-pull-up
								// load that replaced it with page 1.
								mDataList.addAll(notificationPage.notifications);
							} else {// 最新：默认刷新
								// Replaces the whole list with this page's notifications, dropping
								// rows from any earlier pages.
								mDataList = notificationPage.notifications;
							}
							
							
							// 当前页码小于页面总数
							if (mPaginationInfo.currentPageNum < mPaginationInfo.totalPagesCount) {
								// Both branches allow only pull-from-start refresh; further pages
								// are requested through the scroll callback that getView triggers,
								// not by a pull-up gesture.
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}

							// 数据加载完成
							loadingDataSucceed();
						}

						// The page counters keep the currentPageNum set before the read, even
						// though no rows arrived.
						@Override
						public void onError(NPError error) {
							// 数据加载失败
							loadingDataError(error);
						}
					});
		} else {
			// 取消等待进度条
			SimpleHUD.dismiss();
		}
	}

	/*
	 * 选择
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 获取选中行内容
		NPNotification rowDataOfSelected = mDataList.get(position);
		// Intent对象传值
		Intent intent = new Intent();
		// The detail screen receives the selected row's uid under the notificationId extra;
		// position indexes straight into mDataList.
		intent.putExtra("notificationId", rowDataOfSelected.uid);
		// 跳转通知内容界面
		intent.setClass(mActivity, NotificationContentActivity.class);
		mActivity.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.navitationLeftBut :
				// 关闭页面
				this.onPause();
				// 显示左边菜单
				((MainActivity) mActivity).mSlidingMenu.showMenu(true);
				break;
			// The right navigation button opens the screen for writing and sending a new
			// notification.
			case R.id.navitationRightBut :
				Intent intent = new Intent();
				intent.setClass(mActivity, SendNotificationActivity.class);
				mActivity.startActivity(intent);
				break;
		}
	}

	/**
	 * Adapter
	 */
	private class MyAdapter extends NPBaseAdapter {
		@Override
		public int getCount() {
			// mDataList is null until the first database page arrives, so the list shows no rows
			// until then.
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public NPNotification getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id; notifications are looked up through mDataList,
			// not through this value.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 获取当前数据
			final NPNotification notification = getItem(position);
			// 自定义HolderView
			ViewHolder holder;
			// A new row inflates the item layout and stores its injected holder in the tag; a
			// reused row takes the holder from that tag and only rebinds data.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mActivity.getLayoutInflater().inflate(R.layout.item_notification, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Only Teacher and System types set the sender. An avatar is loaded only when the
			// creator has a non-empty avatarUrl; until then a reused row shows no sender and the
			// default avatar, not those of the notification it showed before.
			holder.sendName.setText("");
			holder.notificationImage.setImageResource(R.drawable.menu_default_user);
			switch (notification.notificationType) {
				case Teacher :
					if(notification.createUser != null)
					{
						// 设置发送者头像
						if(notification.createUser.avatarUrl != null && notification.createUser.avatarUrl.length() > 0)
						{
							// 获取计算的头像URL
							String mImgUrl = NPImageTool.getCalculateImageUrl(notification.createUser.avatarUrl, holder.notificationImage,
									NPImageTool.NPImageType.UserIcon);
							HexCacheImageLoader.loadingImage(mImgUrl, holder.notificationImage, R.drawable.menu_default_user);
						}
						// 设置创建者
						holder.sendName.setText(notification.createUser.name);
					}
					break;
				case System :
					// 常量字符系统
					holder.sendName.setText(R.string.notification_system);
					break;
			}
			
			// Both branches set visibility, so a reused row never keeps the activity label from
			// the notification it showed before.
			if (notification.isActivities) {
				// 活动名称
				holder.activityName.setVisibility(View.VISIBLE);
			} else {
				holder.activityName.setVisibility(View.GONE);
			}
			// 设置发送时间
			holder.sendDate.setText(NPTimeUtil.timestamp2String(notification.lastUpdateTime));
			// 设置发送标题
			holder.titleName.setText(notification.title);
			// 设置收消息人
			holder.courseNames.setText(notification.addressee);
			
			/* 创建菜单步骤 */
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					// Id 1 is what the click listener below matches, and the width is 50dp
					// converted to pixels for this screen.
					SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity.getApplicationContext());
					// 步骤1：设置菜单ID
					deleteItem.setId(1);
					// 步骤2：设置背景
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
					// 步骤3：设置宽度
					deleteItem.setWidth(NPScreenUtil.dp2px(mActivity, 50));
					// 步骤4：设置标题
					deleteItem.setTitle(mActivity.getResources().getString(R.string.delete_course));
					// 步骤5：设置标题大小
					deleteItem.setTitleSize(18);
					// 步骤6：设置颜色
					deleteItem.setTitleColor(Color.WHITE);
					// 步骤7：加入布局
					menu.addMenuItem(deleteItem);
				}
			};

			// The menu creator and click listener are set on the whole list on every getView call;
			// the listener deletes the notification of the row at the position it is given.
			SwipeMenuListView swipeMenuListView = mListView.getRefreshableView();

			swipeMenuListView.setMenuCreator(creator);

			swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

					// index selects among the menu's items, and only the delete item with id 1 is
					// acted on.
					final SwipeMenuItem item = menu.getMenuItems().get(index);
					// 删除
					switch (item.getId()) {
						case 1 :
							new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
									.setTitleText(mActivity.getResources().getString(R.string.alert_title_texttip))
									.setContentText(mActivity.getResources().getString(R.string.delete_rowdata_tip))
									.setCancelText(mActivity.getResources().getString(R.string.cancel))
									.setConfirmText(mActivity.getResources().getString(R.string.confirm)).showCancelButton(true)
									.setCancelClickListener(null)
									.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sDialog) {
											// Both dialog listeners are cleared before dismissing.
											// The uid removed below is read when confirm is
											// pressed, from the row at that position in mDataList
											// at that moment.
											sDialog.setCancelClickListener(null).setConfirmClickListener(null).dismiss();
											// 加载中
											SimpleHUD.showLoadingMessage(mActivity,
													mActivity.getResources().getString(R.string.pleasewait_tip), true);
											// 删除消息
											NPAPINotification.sharedInstance()
													.removeNotification(getItem(position).uid, new NPOnClientCallback<Boolean>() {
														@Override
														public void onSuccess(Boolean result) {
															// 刷新数据
															loadingData(true,false);
															// loadingData(true, false) only starts a sync and
															// dismisses the loading HUD through its else branch
															// before this message; if the sync finds new rows,
															// it then reloads from the database.
															SimpleHUD.showSuccessMessage(mActivity, mActivity.getResources()
																	.getString(R.string.delete_successtip));
														}

														@Override
														public void onError(NPError error) {
															// The error's userTipMessage text is shown as the
															// failure message.
															SimpleHUD.showErrorMessage(mActivity, error.userTipMessage);
														}
													});
										}
									}).show();
							break;
					}
					// false : 关闭menu
					// true : 不关闭menu
					return true;
				}
			});

			// 回调加载更多分页或者刷新列表
			int indexCount = swipeMenuListView.getLastVisiblePosition();
			// 当滑动到最后2项时，提前加载下一页
			if (indexCount > getCount() - 3 && indexCount < getCount() - 1 && indexCount < getCount()) {
				// The condition holds only when the last visible position is exactly getCount() -
				// 2; e.g. with 20 rows, indexCount must be 18. The callback then checks whether
				// another page exists.
				mScrollToLastCallBack.onScrollToLast(position);
			}
			return convertView;
		}

		/**
		 * 模拟ListItem ViewHolder
		 */
		private class ViewHolder extends NPViewHolder {

			// 消息人头像
			@ViewInject(R.id.imgNotificationImage)
			NPRoundAngleImageView	notificationImage;
			// 信息发送人
			@ViewInject(R.id.txtSendName)
			TextView				sendName;
			// 信息发送日期
			@ViewInject(R.id.txtSendDate)
			TextView				sendDate;
			// 信息标题名称
			@ViewInject(R.id.txtTitleName)
			TextView				titleName;
			// 信息收到课程人
			@ViewInject(R.id.txtCourseNames)
			TextView				courseNames;
			// 活动材料名称 如：小组讨论
			@ViewInject(R.id.txtActivityName)
			TextView				activityName;
		}
	}
}
