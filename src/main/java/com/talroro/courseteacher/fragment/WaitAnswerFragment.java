/*
 * Shows a paged pull-to-refresh list of FQA topics for the course that CourseHomeManager holds,
 * requested with the ToAnswered discussion type and sorted newest first. loadingDataList fetches
 * one page into mDataList, and MyDiscussAdapter renders that list. A tap on a row opens
 * AskThemeActivity for a result, and returning from it reloads the list. Three broadcast actions
 * also trigger a reload. Each row's menu icon opens one shared PopupWindow; its delete and collect
 * buttons are rebound to that row's topic each time it opens, and each successful action reloads
 * the list.
 */
package com.talroro.courseteacher.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talroro.api.NPAPIDiscuss;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.adapter.NPViewHolder;
import com.talroro.control.base.fragment.NPBaseListFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.AskThemeActivity;
import com.talroro.courseteacher.uimanager.CourseHomeManager;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.time.NPTimeUtil;
import com.talroro.utils.html.NPReduceHtml2Text;
import com.talroro.utils.imageloader.HexCacheImageLoader;
import com.talroro.utils.imageloader.NPImageTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.discuss.NPDiscussRetValDto;
import com.valnelio.service.discuss.NPDiscussTopic;
import com.valnelio.service.discuss.NPDiscussTopicPage;
import com.valnelio.service.type.NPDiscussType;
import com.valnelio.service.type.NPQueryDate;
import com.valnelio.service.type.NPQueryRange;
import com.valnelio.service.type.NPQuestionState;
import com.valnelio.service.type.NPTopicSortType;
import com.valnelio.service.type.NPTopicType;

import java.util.List;

/**
 * Paging state (mPaginationInfo), the list view (mListView) and the loading callbacks come from
 * NPBaseListFragment; this class supplies the query, the row layout and the popup actions.
 */
public class WaitAnswerFragment extends NPBaseListFragment {
	
	private NPCourse mCourseInfo;//存放课程信息
	/**
	 * Replaced on a fresh load and appended to on a pull-up load; the adapter reports zero rows
	 * while it is still null.
	 */
	private List<NPDiscussTopic> mDataList;

	private View view;
	
	private View mPopwindow;
	/**
	 * A single popup instance shared by every row, so only one topic's menu can be open at a time.
	 */
	private PopupWindow mWindow;
	/**
	 * Collect state of the topic whose menu is open, copied from its userAction when the popup
	 * opens and flipped after a successful collect or cancel.
	 */
	private boolean mIsCollection;
	private TextView mCollection;
	/**
	 * Overwritten by getView for every row it binds and again when a menu opens, so it holds the
	 * last topic touched, not a fixed one.
	 */
	private long mDiscussTopicId;
	private NPDiscussType mDiscussType;
	private RadioGroup mRadioGroup;
	private View askContainer;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_wait_answer,container,false);
		// Binds the @ViewInject fields of this fragment to views in the inflated layout.
		ViewUtils.inject(this, view);
		initView(view);
		
		
		return view;
	}
	
	private void initView(View view) {
		mAnalyticsPageName = this.getClass().getName();
		// The course uid read here is the first argument of every list request, so the course must
		// be set in CourseHomeManager before this fragment is created.
		mCourseInfo =CourseHomeManager.getmCourseInfo();
		setNavitationBar(view, getResources().getString(R.string.main_answer),
				R.drawable.back_gray, -1);

		// 初始化获取网络状态相关的布局
		initNetworkAndProgressView(view);

		// 初始化listview
		initListView(view, new MyDiscussAdapter());

		mPopwindow = getActivity().getLayoutInflater().inflate(R.layout.popwindow_ask_fragment_listview_item,null);
		mWindow  =new PopupWindow(mPopwindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setFocusable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it; focusable lets it take key events such as back.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setOutsideTouchable(true);
		// 加载数据
		loadingDataList();
		//初始化广播接收
		initBroadCasteLinstener();
	}

	/**
	 * The position indexes mDataList directly, which assumes the list view adds no header row
	 * ahead of the data.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NPDiscussTopic discussTopic = mDataList.get(position);
		long uID = discussTopic.getUid();
		Intent intent=new Intent(getActivity(),
				AskThemeActivity.class);
		intent.putExtra("uid", uID);
		// No row of the discussion list: the praise, reply and delete broadcasts then leave its rows alone.
		intent.putExtra("position", Integer.MAX_VALUE);
		//开启带回传值的Activity
		this.startActivityForResult(intent, 99);
		
	}
	/**
	 * Only request code 99, the one used by onItemClick, triggers a reload; the result code and
	 * data are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 从详情页返回时
		case 99:
			//重新加载数据
			loadingDataList();
			break;
		}
	}
	
	/**
	 * 初始化发布、点赞、收藏成功后的广播接收
	 */
	private void initBroadCasteLinstener() {

		// All three actions share one receiver, so a create, praise or collection success
		// broadcast from anywhere in the app causes the same full reload.
		IntentFilter filterCreateSucceed = new IntentFilter();
		filterCreateSucceed.addAction("com.talroro.create.succeed");
		getActivity().registerReceiver(mReloadReceiver,
				filterCreateSucceed);
		
		IntentFilter filterPraiseSucceed = new IntentFilter();
		filterPraiseSucceed.addAction("com.talroro.praise.succeed");
		getActivity().registerReceiver(mReloadReceiver,
				filterPraiseSucceed);
		
		IntentFilter filterCollectionSucceed = new IntentFilter();
		filterCollectionSucceed.addAction("com.talroro.collection.succeed");
		getActivity().registerReceiver(mReloadReceiver,
				filterCollectionSucceed);
	}

	/** 收到广播后重新加载数据 */
	private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
		// Runs on the main thread, so calling loadingDataList here is the same as a user-triggered
		// refresh.
		@Override
		public void onReceive(Context context, Intent intent) {
			loadingDataList();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the three registerReceiver calls; one unregister removes the receiver for all
		// of its filters.
		getActivity().unregisterReceiver(mReloadReceiver);
	}

	/**
	 * The page number depends on the refresh direction. With 3 total pages, a fresh load or
	 * pull-down requests page 1, and later pull-ups request 2 and then 3.
	 */
	@Override
	public void loadingDataList() {
		loadingDataBegin();
		// 获取页码
		if (mPaginationInfo.whetherPullUpToRefresh()) {
			mPaginationInfo.currentPageNum++;
		} else {
			mPaginationInfo.currentPageNum = 1;
		}
		// Fixed query for this screen: in-course FQA topics of all dates, ToAnswered type, sorted
		// by creation time descending, pageRowsCount rows per page.
		NPAPIDiscuss.sharedInstance().listDiscuss(mCourseInfo.uid,
				NPDiscussType.ToAnswered,
				NPQueryRange.InCourse, NPTopicType.FQA, NPQueryDate.All,
				NPTopicSortType.CreateTimeDESC, mPaginationInfo.currentPageNum,
				mPaginationInfo.pageRowsCount,
				new NPOnClientCallback<NPDiscussTopicPage>() {
					@Override
					public void onSuccess(NPDiscussTopicPage data) {
						// The server totals are narrowed from long to int for the pagination
						// object.
						mPaginationInfo.totalPagesCount = (int) data.page.totalPagesCount;
						mPaginationInfo.totalRowCount = (int) data.page.totalRowsCount;
						// The direction is checked again here, when the reply arrives, to choose
						// between appending a page and replacing the list.
						if (mPaginationInfo.whetherPullUpToRefresh()) {
							mDataList.addAll(data.topics);
						} else {
							mDataList = data.topics;
						}
						// 设置上拉刷新模式
						if (mPaginationInfo.currentPageNum >= mPaginationInfo.totalPagesCount) {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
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
		case R.id.navitationLeftBut:// 返回按钮
			backClick(v);
			break;
		}
	}
	
	/**
	 * Holds one row's views, filled by ViewUtils.inject and stored in the row view's tag so
	 * recycled rows skip the lookups.
	 */
	class ViewHoler extends NPViewHolder {
		@ViewInject(R.id.ask_fragment_user_icon)
		public ImageView userIcon;

		@ViewInject(R.id.discuss_name)
		public TextView userName;

		@ViewInject(R.id.discuss_time)
		public TextView userTime;

		@ViewInject(R.id.discuss_contants)
		public TextView contants;

		@ViewInject(R.id.ask_praise_text)
		public TextView textPraise;

		@ViewInject(R.id.ask_reply_text)
		public TextView textReply;
		
		@ViewInject(R.id.memu_image)
		public ImageView menu;

		@ViewInject(R.id.ask_praise_icon)
		public ImageView praiseIcon;
		
		@ViewInject(R.id.ask_reply_icon)
		public ImageView replyIcon;

		@ViewInject(R.id.imgAttachment)
		public  ImageView attachmentImage;
		
		@ViewInject(R.id.ask_fragment_type)
		public TextView askType;

		@ViewInject(R.id.layout_tab)
		public LinearLayout layoutType;
		
	}

	class MyDiscussAdapter extends NPBaseAdapter {
		@Override
		public int getCount() {
			// A null list is reported as empty, so the list can be drawn before the first response
			// arrives.
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public NPDiscussTopic getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they are stable only until the list is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoler viewHolder;
			// A new row is inflated only when no recycled view is offered; otherwise the holder is
			// taken back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHoler();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_ask_listview, null);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHoler) convertView.getTag();
			}
			final NPDiscussTopic discussTopic = getItem(position);
			mDiscussTopicId =discussTopic.getUid();
			
			// A detail request is sent each time a row is bound, so scrolling repeats these calls;
			// errors are silently ignored.
			NPAPIDiscuss.sharedInstance().topicDetail(mDiscussTopicId,
					new NPOnClientCallback<NPDiscussTopic>() {
						@Override
						public void onSuccess(NPDiscussTopic data) {
							// Kept on this row's topic; the popup reads it when this row's menu opens.
							discussTopic.userAction = data.userAction;
						}
						@Override
						public void onError(NPError error) {}
					});
			
			viewHolder.userName.setText(discussTopic.getCreateUser().getName());
			viewHolder.userTime.setText(NPTimeUtil.getTime(discussTopic.getCreateTime()));
			// HTML tags are stripped so the row shows the topic body as plain text.
			String content = NPReduceHtml2Text.removeHtmlTag(discussTopic.getContent());
			viewHolder.contants.setText(content);
			// The counts are converted to strings because setText with an int would be read as a
			// resource id.
			viewHolder.textPraise.setText(discussTopic.getAgreeCount() + "");
			viewHolder.textReply.setText(discussTopic.getReplyCount() + "");

			
			 // The avatar URL is sized for the target ImageView, and the default user image shows
			 // until the download finishes.
			 String mImgUrl =NPImageTool.getCalculateImageUrl(
					discussTopic
							.getCreateUser().avatarUrl, viewHolder.userIcon, NPImageTool.NPImageType.UserIcon);
			 HexCacheImageLoader.loadingImage(mImgUrl,
							viewHolder.userIcon, R.drawable.menu_default_user);

			// 如果有附件就加载
			if (discussTopic.listDiscussAttachment != null
					&& discussTopic.listDiscussAttachment.size() > 0) {
				// 获取缩略图
				String url =NPImageTool.getCalculateImageUrl(
								discussTopic.listDiscussAttachment
										.get(0)
										.getUrl(), viewHolder.attachmentImage, NPImageTool.NPImageType.AttachmentThum);

				
				HexCacheImageLoader.loadingImage(url,
						viewHolder.attachmentImage,
						R.drawable.mycourse_default_img);
				// Only the first attachment is shown, as a thumbnail; a row without attachments
				// hides the image entirely.
				viewHolder.attachmentImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.attachmentImage.setVisibility(View.GONE);
			}
			// The badge changes only for FQA topics. Answered and ToAnswer use the same label but
			// different backgrounds, and any other state hides the badge while keeping its space.
			if (discussTopic.topicType == NPTopicType.FQA) {
				if (discussTopic.questionState == NPQuestionState.Answered) {
					viewHolder.layoutType
							.setVisibility(View.VISIBLE);
					viewHolder.layoutType
							.setBackgroundResource(R.drawable.define_ask_fragment_item_layout_selector_homework);
					viewHolder.askType.setText(getResources().getString(
							R.string.ask_fragment_new_post_layout_name));
				} else if (discussTopic.questionState ==NPQuestionState.ToAnswer) {
					viewHolder.layoutType
							.setVisibility(View.VISIBLE);
					viewHolder.layoutType.setBackgroundResource(R.drawable.define_ask_fragment_item_layout_selector);
					viewHolder.askType.setText(getResources().getString(
							R.string.ask_fragment_new_post_layout_name));
				}else{
					viewHolder.layoutType
					.setVisibility(View.INVISIBLE);
				}
			} 
			
			//按钮弹出pop
			viewHolder.menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// A second tap on the menu icon while the popup is showing only closes it.
					if(!mWindow.isShowing()){
						// 操作当前条目对应的话题
						mDiscussTopicId = discussTopic.getUid();
						// Reads the userAction that the detail request stored on this row's topic.
						mIsCollection = discussTopic.userAction.isCollect;
						// The popup drops down anchored to the tapped menu icon.
						mWindow.showAsDropDown(v);
						TextView mDelete = (TextView)mPopwindow.findViewById(R.id.ask_popwindow_delete);
						// Because the popup view is shared, the click listeners are replaced on
						// every opening so they act on this row's topic.
						mDelete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// After a successful delete the list is reloaded so the removed
								// topic disappears; a failure only shows a message.
								NPAPIDiscuss.sharedInstance().removeTopic(discussTopic.getUid(), new NPOnClientCallback<Boolean>() {
									
									@Override
									public void onSuccess(Boolean data) {
										alertDialog(getResources().getString(R.string.ask_fragment_alertdialog_delete_sucess));
										loadingDataList();
									}
									
									@Override
									public void onError(NPError error) {
										alertDialog(getResources().getString(R.string.ask_fragment_popwindow_delete_failuer));
									}
								});
									// The popup closes right after the request is sent, without
									// waiting for its reply.
									mWindow.dismiss();
							}
						});
						
						
						
						// The label shows the action that a tap will perform, based on the current
						// collect state.
						mCollection = (TextView) mPopwindow.findViewById(R.id.ask_popwindow_collection);
						//判断是否收藏
						if(mIsCollection){
							mCollection.setText(getResources().getString(R.string.ask_fragment_popwindow_collection_failuer));
						}else{
							mCollection.setText(getResources().getString(R.string.ask_fragment_collection));
						}
						
						
						
						mCollection.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The choice of request follows mIsCollection, so a tap cancels an
								// existing collection or adds a new one.
								if(mIsCollection){
									//取消收藏
									NPAPIDiscuss.sharedInstance().cancelCollectTopic(discussTopic.getUid(),
											 new NPOnClientCallback<NPDiscussRetValDto>() {
											@Override
											public void onSuccess(NPDiscussRetValDto data) {
												alertDialog(getResources().getString(R.string.ask_fragment_popwindow_collection_failuer));
												mCollection.setText(getResources().getString(R.string.ask_fragment_collection));
												// The flag is flipped only on success, so a failed
												// request leaves the state and the label unchanged.
												mIsCollection = false;
												loadingDataList();
											}
											@Override
											public void onError(NPError error) {
												// On failure the server's user-facing message is
												// shown as it is.
												alertDialog(error.userTipMessage);
											}
										});
								}else {
									//添加收藏
									NPAPIDiscuss.sharedInstance().addCollectTopic(discussTopic.getUid(),
											new NPOnClientCallback<NPDiscussRetValDto>() {
											@Override
											public void onSuccess(NPDiscussRetValDto data) {
												alertDialog(getResources().getString(R.string.ask_fragment_popwindow_collection_sucess));
												mCollection.setText(getResources().getString(R.string.ask_fragment_popwindow_collection_failuer));
												mIsCollection = true;
												loadingDataList();
											}
											@Override
											public void onError(NPError error) {
												alertDialog(error.userTipMessage);
											}
										});

								}
									// As with delete, the popup closes as soon as the request is
									// sent.
									mWindow.dismiss();
							}
						});
							
					}else {
						mWindow.dismiss();
					}
				}
			});
			
			// The returned row view is also the one the adapter may hand back later as convertView
			// for reuse.
			return convertView;
		}
	}
}
