/*
 * Shows the current course's discussion topics as a paged list, filtered by a four-way radio
 * group. Each row has a popup menu to collect, un-collect or delete its topic, and tapping a row
 * opens the topic. initView runs from onCreateView and does its work only when CourseHomeManager
 * has course info: it wires the views, starts the first load and registers broadcast receivers,
 * which onDestroy unregisters under the same check. loadingDataList fetches pages through
 * NPAPIDiscuss.listDiscuss and either replaces or appends to mDataList, which the adapter renders.
 * Receivers, onActivityResult and the popup callbacks edit rows of mDataList by position and then
 * call notifyDataSetChanged.
 */
package com.talroro.courseteacher.fragment;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.NPScrollToLastCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talroro.api.NPAPIDiscuss;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.adapter.NPViewHolder;
import com.talroro.control.base.fragment.NPBaseListFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.AskThemeActivity;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.activity.NewAskPostActivity;
import com.talroro.courseteacher.uimanager.CourseHomeManager;
import com.talroro.entity.NPPaginationInfo;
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

import im.fir.sdk.FIR;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

public class AskFragment extends NPBaseListFragment implements RadioGroup.OnCheckedChangeListener {
	public Activity mMainActivity ;
	private View view ;
	/**
	 * Rows behind the adapter. A fresh load swaps in the response's list (a new reference), while
	 * a pull-up appends to it. Positions carried in intents and callbacks index into this list.
	 */
	private List<NPDiscussTopic> mDataList = new ArrayList<NPDiscussTopic>();
	private RadioGroup mRadioGroup;
	/**
	 * Filter sent to listDiscuss. It is Topic after initView and is changed by onCheckedChanged.
	 * MyCollected also makes un-collecting drop the row.
	 */
	private NPDiscussType mDiscussType;
	private NPCourse mCourseInfo ;
	/**
	 * getView calls this when the last visible row nears the end of the list, and that call is
	 * what drives paging.
	 */
	private NPScrollToLastCallBack mScrollToLastCallBack = null;
	/** A list load has started and its reply has not come yet. */
	private boolean mIsLoading ;
	private View askContainer ;
	/**
	 * One popup view and window shared by every row. Each time a row's menu opens, the popup's two
	 * buttons get new listeners.
	 */
	private View mPopwindow ;
	private PopupWindow mWindow;

	/**
	 * Reloads with loadingDataList, which pages on or restarts according to whatever refreshState
	 * is set. It is registered for both the create and collection actions.
	 */
	private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadingDataList() ;

		}
	};

	private BroadcastReceiver prisedReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				// Missing extras default to 0, so an intent without a position updates row 0. The
				// size check ignores positions past the end: position 5 on a 3-row list changes
				// nothing.
				long priseCount = intent.getLongExtra("agreedCount", 0) ;
				int postistion = intent.getIntExtra("prisePosition",0) ;
				if(mDataList.size()>postistion) {
					mDataList.get(postistion).setAgreeCount(priseCount);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	} ;
	private BroadcastReceiver replayReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				// Any exception while updating is reported through FIR.sendCrashManually as
				// non-fatal instead of crashing the receiver.
				try{
					long replyCount = intent.getLongExtra("replyCount", 0) ;
					int postistion = intent.getIntExtra("prisePosition",0) ;
					if(mDataList.size()>postistion) {
						mDataList.get(postistion).setReplyCount(replyCount);
						mAdapter.notifyDataSetChanged();
					}
				}catch (Exception e){
					FIR.sendCrashManually(new Exception("Non-fatal"));
				}

			}
		}
	} ;
	private BroadcastReceiver deleteReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				int postistion = intent.getIntExtra("prisePosition",0) ;
				if(mDataList.size()>postistion){
					// Rows after the removed one shift down by one. A position handed out earlier
					// as 4 now refers to the row that was at 5.
					mDataList.remove(postistion);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	} ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_ask, container, false) ;
		initView(view) ;
		return view;
	}

	/**
	 * Everything below needs course info. Without it no views are wired, no load starts and no
	 * receivers are registered, which is why onDestroy checks mCourseInfo.
	 */
	private void initView(View view) {
		mAnalyticsPageName = getClass().getName() ;
		mCourseInfo = CourseHomeManager.getmCourseInfo() ;
		if(mCourseInfo != null){
			mDiscussType = NPDiscussType.Topic ;

			mRadioGroup = (RadioGroup) view.findViewById(R.id.ask_fragment_radiogroup);
			RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.ask_fragment_layout);
			// Setting a listener, even an empty one, makes the layout clickable, so taps on it are
			// consumed here.
			relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			mRadioGroup.setOnCheckedChangeListener(this) ;

			// Left button opens the sliding menu and right button starts a new post; both are
			// handled in onClick by their navitation ids.
			setNavitationBar(view, getResources().getString(R.string.ask_and_discuss), R.drawable.defind_navbar_menu_icon, R.drawable.notification_edited);

			initNetworkAndProgressView(view) ;
			// The adapter reads mDataList through the fragment, so replacing that list in
			// onSuccess is picked up on the next refresh.
			initListView(view, new MyDiscussAdapter());
			hideListViewDivider() ;

			mScrollToLastCallBack = new NPScrollToLastCallBack() {

				@Override
				public void onScrollToLast(Integer pos) {
					// Asks for another page only while pages remain and no load is on its way
					// (getView calls this for several rows). With 3 pages and page 3 loaded,
					// nothing happens.
					if(!mIsLoading && mPaginationInfo.currentPageNum < mPaginationInfo.totalPagesCount){
						mPaginationInfo.refreshState = NPPaginationInfo.RefreshState.PullUp ;
						loadingDataList() ;
					}
				}
			} ;
			// The popup is built once and reused by every row. It is focusable and given a
			// background drawable so that touches outside it dismiss it.
			mPopwindow = getActivity().getLayoutInflater().inflate(R.layout.popwindow_ask_fragment_listview_item, null);
			mWindow = new PopupWindow(mPopwindow,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mWindow.setFocusable(true);// 取得焦点
			mWindow.setBackgroundDrawable(new BitmapDrawable());
			mWindow.setOutsideTouchable(true);

			// The first load is started before the receivers are registered.
			loadingDataList() ;
			initBroadCasteLinstener() ;

		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the topic uid and its list position to AskThemeActivity; request code 200 is the
		// one onActivityResult checks.
		NPDiscussTopic discussTopic = mDataList.get(position);
		long uID = discussTopic.getUid() ;
		Intent intent = new Intent(getActivity(),AskThemeActivity.class) ;
		intent.putExtra("uid",uID) ;
		intent.putExtra("position",position) ;
		startActivityForResult(intent, 200);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result for request 200 that carries data is used. It sets the reply count of the
		// row at prisePosition and skips positions past the end.
		if(requestCode==200 && data != null){
			long replyCount = data.getLongExtra("replyCount", 0) ;
			int postistion = data.getIntExtra("prisePosition",0) ;
			if(mDataList.size()>postistion) {
				mDataList.get(postistion).setReplyCount(replyCount);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Registers four receivers for five actions. mReloadReceiver gets two filters, one for create
	 * and one for collection.
	 */
	private void initBroadCasteLinstener() {
		IntentFilter filterCreateSucceed = new IntentFilter() ;
		filterCreateSucceed.addAction("com.talroro.create.succeed") ;
		getActivity().registerReceiver(mReloadReceiver, filterCreateSucceed);

		IntentFilter filterPraiseSucceed = new IntentFilter() ;
		filterPraiseSucceed.addAction("com.talroro.praise.succeed") ;
		getActivity().registerReceiver(prisedReciver, filterPraiseSucceed);

		IntentFilter filterCollectionSucceed = new IntentFilter() ;
		filterCollectionSucceed.addAction("com.talroro.collection.succeed") ;
		getActivity().registerReceiver(mReloadReceiver, filterCollectionSucceed);

		IntentFilter filterDeleteSucceed = new IntentFilter() ;
		filterDeleteSucceed.addAction("com.talroro.delete.succeed") ;
		getActivity().registerReceiver(deleteReciver, filterDeleteSucceed);

		IntentFilter filterReplaySucceed = new IntentFilter() ;
		filterReplaySucceed.addAction("com.talroro.replysucceed.succeed") ;
		getActivity().registerReceiver(replayReciver, filterReplaySucceed);

	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every receiver registered in initBroadCasteLinstener, so none of them touches this
		// fragment's list after it is gone. Without course info none was registered.
		if(mCourseInfo == null){
			return;
		}
		// One unregisterReceiver call removes every filter registered for that receiver, so
		// mReloadReceiver's two registrations go with a single call.
		getActivity().unregisterReceiver(deleteReciver);
		getActivity().unregisterReceiver(replayReciver);
		getActivity().unregisterReceiver(prisedReciver);
		getActivity().unregisterReceiver(mReloadReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navitationLeftBut:
			((MainActivity)getActivity()).mSlidingMenu.showMenu(true) ;
			break;
		case R.id.navitationRightBut:
			
			Intent intent = new Intent(getActivity(),NewAskPostActivity.class) ;
			intent.putExtra("askType", 3) ;
			startActivity(intent);
			break ;

		default:
			break;
		}
		
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any filter change restarts at page 1 in PullDown state, so the load below replaces
		// mDataList instead of appending to it.
		mPaginationInfo.refreshState = NPPaginationInfo.RefreshState.PullDown ;
		mPaginationInfo.currentPageNum = 1 ;
		switch (checkedId) {
		case R.id.ask_fragment_radiobtn_all:
			analyticsEvent("ask_all", getResources().getString(R.string.ask_all));
			mDiscussType = NPDiscussType.Topic ;
			break;
		case R.id.ask_fragment_radiobtn_release:
			analyticsEvent("ask_release",getResources().getString(R.string.ask_release)) ;
			mDiscussType = NPDiscussType.ToAnswered ;
			break ;
		case R.id.ask_fragment_radiobtn_about_me:
			analyticsEvent("ask_about_me",getResources().getString(R.string.ask_about_me)) ;
			mDiscussType = NPDiscussType.RelatedMe ;
			break ;
		case R.id.ask_fragment_radiobtn_collection:
			analyticsEvent("ask_collection",getResources().getString(R.string.ask_collection)) ;
			mDiscussType = NPDiscussType.MyCollected ;
			break ;
		// An unknown id leaves mDiscussType as it was but still reloads.
		default:

			break;
		}
		// Scrolls back to the top before reloading, but only when there are rows to scroll.
		if(mDataList.size()>0) {
			mListView.getRefreshableView().setSelection(0);
		}
		loadingDataList() ;
	}

	@Override
	public void loadingDataList() {
		loadingDataBegin() ;
		// PullUp moves to the next page, e.g. from 2 to 3. Any other state restarts at 1. The
		// refreshState set before the call (PullUp from onScrollToLast, PullDown from
		// onCheckedChanged) decides which happens.
		if(mPaginationInfo.whetherPullUpToRefresh()){
			mPaginationInfo.currentPageNum ++ ;
		}else {
			mPaginationInfo.currentPageNum = 1;
		}
		// Set before the request so onScrollToLast ignores further triggers until a reply comes.
		// Both callbacks clear it.
		mIsLoading = true ;
		NPAPIDiscuss.sharedInstance().listDiscuss(mCourseInfo.uid,mDiscussType,NPQueryRange.InRelatedCourse,NPTopicType.NONE,NPQueryDate.All,NPTopicSortType.CreateTimeDESC, mPaginationInfo.currentPageNum, mPaginationInfo.pageRowsCount, new NPOnClientCallback<NPDiscussTopicPage>() {

			//获取成功
			@Override
			public void onSuccess(NPDiscussTopicPage data) {
				mIsLoading = false ;
				// Server totals, narrowed to int; onScrollToLast compares currentPageNum against
				// totalPagesCount.
				mPaginationInfo.totalPagesCount = (int) data.page.totalPagesCount ;
				mPaginationInfo.totalRowCount = (int) data.page.totalRowsCount ;
				if(mPaginationInfo.whetherPullUpToRefresh()){
					// A pull-up appends the new page to the rows already shown. Any other load
					// replaces the list with the response's own list object.
					mDataList.addAll(data.topics) ;
				}else{
					mDataList = data.topics ;
				}
				if(mPaginationInfo.currentPageNum >= mPaginationInfo.totalPagesCount){
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				loadingDataSucceed() ;

			}
			//获取失败
			@Override
			public void onError(NPError error) {
				mIsLoading = false ;
				loadingDataError(error) ;
			}
		});
	}

	class ViewHoler extends NPViewHolder{
		@ViewInject(R.id.ask_fragment_user_icon)
		ImageView userIcon ;
		@ViewInject(R.id.memu_image)
		ImageView menu ;
		@ViewInject(R.id.discuss_name)
		TextView userName ;
		@ViewInject(R.id.discuss_time)
		TextView userTime ;
		@ViewInject(R.id.discuss_contants)
		TextView contants ;

		@ViewInject(R.id.ask_praise_icon)
		ImageView praiseIcon ;
		@ViewInject(R.id.ask_praise_text)
		TextView textPraise ;
		@ViewInject(R.id.ask_reply_icon)
		ImageView replyIcon ;
		@ViewInject(R.id.ask_reply_text)
		TextView textReply ;

		@ViewInject(R.id.ask_fragment_type)
		TextView askType ;
		@ViewInject(R.id.layout_tab)
		LinearLayout layoutType ;

		@ViewInject(R.id.imgAttachment)
		ImageView attachmentImage ;

	}

	class MyDiscussAdapter extends NPBaseAdapter{

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mDataList == null ? 0: mDataList.size();
		}

		@Override
		public NPDiscussTopic getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoler viewHolder ;
			// A new row view is inflated and injected once, then reused through its tag when the
			// list recycles it.
			if(convertView == null){
				viewHolder = new ViewHoler() ;
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_ask_listview, null);
				ViewUtils.inject(viewHolder,convertView) ;
				convertView.setTag(viewHolder) ;
			}else{
				viewHolder = (ViewHoler) convertView.getTag() ;
			}
			NPDiscussTopic discussTopic = getItem(position) ;
			// The uid is captured here so the menu callbacks act on the topic this view was bound
			// to.
			final long mDiscussTopicId = discussTopic.getUid() ;
			viewHolder.userName.setText(discussTopic.getCreateUser().getName());
			viewHolder.userTime.setText(NPTimeUtil.getTime(discussTopic.getCreateTime()));
			// HTML tags are stripped so the row shows plain text.
			String content = NPReduceHtml2Text.removeHtmlTag(discussTopic.getContent());
			viewHolder.contants.setText(content);

			viewHolder.textPraise.setText(""+discussTopic.getAgreeCount());
			viewHolder.textReply.setText(""+discussTopic.getReplyCount());

			// The avatar URL is sized for the icon view, and a default user image shows until it
			// loads.
			String url = NPImageTool.getCalculateImageUrl(discussTopic.getCreateUser().avatarUrl,viewHolder.userIcon, NPImageTool.NPImageType.UserIcon);
			HexCacheImageLoader.loadingImage(url,viewHolder.userIcon,R.drawable.menu_default_user) ;

			// Only the first attachment is shown, as a thumbnail. The view is hidden when there is
			// none, so a recycled row does not keep a previous row's image.
			if(discussTopic.listDiscussAttachment != null && discussTopic.listDiscussAttachment.size() > 0) {
				String url2 = NPImageTool.getCalculateImageUrl(discussTopic.listDiscussAttachment.get(0).getUrl(),viewHolder.attachmentImage, NPImageTool.NPImageType.AttachmentThum);
				HexCacheImageLoader.loadingImage(url2,viewHolder.attachmentImage, R.drawable.mycourse_default_img) ;
				viewHolder.attachmentImage.setVisibility(View.VISIBLE);
			}else{
				viewHolder.attachmentImage.setVisibility(View.GONE);
			}


			// FQA topics show the same label with a different background for Answered and
			// ToAnswer, and hide it for other states. HomeWork shows its own label and Discuss
			// hides it. Any other topicType leaves layoutType untouched.
			if(discussTopic.topicType==  NPTopicType.FQA){

				if(discussTopic.questionState == NPQuestionState.Answered){
					viewHolder.layoutType.setVisibility(View.VISIBLE);
					viewHolder.layoutType.setBackgroundResource(R.drawable.define_ask_fragment_item_layout_selector_homework);
					viewHolder.askType.setText(getResources().getString(R.string.ask_fragment_new_post_layout_name));
				}else if(discussTopic.questionState == NPQuestionState.ToAnswer){
					viewHolder.layoutType.setVisibility(View.VISIBLE);
					viewHolder.layoutType.setBackgroundResource(R.drawable.define_ask_fragment_item_layout_selector);
					viewHolder.askType.setText(getResources().getString(R.string.ask_fragment_new_post_layout_name));
				}else{
					viewHolder.layoutType.setVisibility(View.INVISIBLE);
				}
			}else if(discussTopic.topicType == NPTopicType.HomeWork){
					viewHolder.layoutType.setVisibility(View.VISIBLE);
					viewHolder.layoutType.setBackgroundResource(R.drawable.define_ask_fragment_item_layout_selector_ask);
					viewHolder.askType.setText(getResources().getString(R.string.ask_fragment_new_post_homework));
			}else if(discussTopic.topicType == NPTopicType.Discuss){
				viewHolder.layoutType.setVisibility(View.INVISIBLE);
			}






			// Final copy so the async callback can anchor the popup under this row's menu icon.
			final ViewHoler holer = viewHolder ;
			viewHolder.menu.setOnClickListener(new View.OnClickListener() {
				// Per-listener collected flag. It is set by the isCollectTheTopic reply and read
				// by the collection button to choose cancel or add.
				boolean mIsCollection = false;
				@Override
				public void onClick(View v) {

					// A second tap while the popup is open just dismisses it.
					if(!mWindow.isShowing()){

						final TextView mCollection = (TextView) mPopwindow.findViewById(R.id.ask_popwindow_collection);
						TextView mDelete = (TextView) mPopwindow.findViewById(R.id.ask_popwindow_delete);
						//判断贴子是否被收藏
						NPAPIDiscuss.sharedInstance().isCollectTheTopic(mDiscussTopicId, new NPOnClientCallback<Boolean>() {
							@Override
							public void onSuccess(Boolean data) {
								mIsCollection = data;
								if (mIsCollection) {
									TextView textCollection = (TextView) mPopwindow.findViewById(R.id.ask_popwindow_collection);
									textCollection.setText(getResources().getString(R.string.ask_fragment_popwindow_collection_failuer));
								} else {
									TextView textCollection = (TextView) mPopwindow.findViewById(R.id.ask_popwindow_collection);
									textCollection.setText(getResources().getString(R.string.ask_fragment_collection));
								}
								mWindow.showAsDropDown(holer.menu);
							}

							@Override
							public void onError(NPError error) {
								SimpleHUD.showErrorMessage(getActivity(),error.userTipMessage);
							}
						});
						// Listeners on the shared popup buttons are reassigned on every open, so
						// they act on this row's topic id and position.
						mDelete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								analyticsEvent("ask_delete_topic",getResources().getString(R.string.ask_delete_topic));
								NPAPIDiscuss.sharedInstance().removeTopic(mDiscussTopicId, new NPOnClientCallback<Boolean>() {
									@Override
									public void onSuccess(Boolean data) {
										SimpleHUD.showSuccessMessage(getActivity(),getResources().getString(R.string.ask_fragment_alertdialog_delete_sucess));
										// Removes the row at the position captured when this view
										// was bound.
										mDataList.remove(position);
										mAdapter.notifyDataSetChanged();
									}

									@Override
									public void onError(NPError error) {
										SimpleHUD.showErrorMessage(getActivity(),error.userTipMessage);
									}
								});
								mWindow.dismiss();
							}
						});
						mCollection.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								analyticsEvent("ask_collection_topic",getResources().getString(R.string.ask_collection_topic));
								if (mIsCollection) {
									NPAPIDiscuss.sharedInstance().cancelCollectTopic(mDiscussTopicId, new NPOnClientCallback<NPDiscussRetValDto>() {

										@Override
										public void onSuccess(NPDiscussRetValDto data) {
											TextView textCollection = (TextView) mPopwindow.findViewById(R.id.ask_popwindow_collection);
											textCollection.setText(getResources().getString(R.string.ask_fragment_collection));
											SimpleHUD.showSuccessMessage(getActivity(),getResources().getText(R.string.ask_fragment_popwindow_collection_failuer).toString());
											// In the MyCollected filter, an un-collected topic no
											// longer belongs to the list, so its row is dropped
											// locally.
											if (mDiscussType == NPDiscussType.MyCollected) {
												mDataList.remove(position);
												mAdapter.notifyDataSetChanged();
											}
										}

										@Override
										public void onError(NPError error) {
											SimpleHUD.showErrorMessage(getActivity(),error.userTipMessage);
										}
									});
								} else {
									NPAPIDiscuss.sharedInstance().addCollectTopic(mDiscussTopicId, new NPOnClientCallback<NPDiscussRetValDto>() {

										@Override
										public void onSuccess(NPDiscussRetValDto data) {
											TextView textCollection = (TextView) mPopwindow.findViewById(R.id.ask_popwindow_collection);
											textCollection.setText(getResources().getString(R.string.ask_fragment_popwindow_collection_failuer));
											// After collecting, the list reloads through
											// loadingDataList.
											loadingDataList();
											SimpleHUD.showSuccessMessage(getActivity(),getResources().getText(R.string.ask_fragment_popwindow_collection_sucess).toString());
										}

										@Override
										public void onError(NPError error) {
											SimpleHUD.showErrorMessage(getActivity(),error.userTipMessage);
										}
									});
								}
								// The popup closes as soon as the request is sent, without waiting
								// for the reply.
								mWindow.dismiss();
							}
						});
					}else{
						mWindow.dismiss();
					}
				}
			});


			//当还剩余3个Item没看见时调用回调函数
			int end = mListView.getRefreshableView().getLastVisiblePosition();
			// Fires only when the last visible row is the second-to-last. With 20 rows, end must
			// be above 17 and below 19, so only 18 qualifies. The third test holds whenever the
			// second does.
			if (end > getCount() - 3 && end < getCount() - 1 && end < getCount()) {
				mScrollToLastCallBack.onScrollToLast(position);
			}

			return convertView ;
		}
		
	}


	
	
	
	
}
