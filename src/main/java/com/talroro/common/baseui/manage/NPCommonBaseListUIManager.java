/*
 * Drives a pull-to-refresh list screen. initListView wires the list, the empty view, the refresh
 * listener and the adapter, then starts the first load through the abstract loadingDataList. Each
 * pull, and each retry from the network error view, calls loadingDataList again after recording
 * the pull direction in mPaginationInfo. The inherited begin, succeed and error callbacks are
 * overridden to redraw the adapter, end the pull animation and toggle the empty text.
 */
package com.talroro.common.baseui.manage;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.SwipePullToRefreshListView;
import com.handmark.pulltorefresh.library.hexstudy.NPPullToRefresh;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.entity.NPPaginationInfo;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;

public abstract class NPCommonBaseListUIManager extends NPCommonBaseUIManager implements AdapterView.OnItemClickListener {

	/**
	 * Shared with the subclass's loader: refreshState tells whether the current load came from a
	 * pull-down or a pull-up.
	 */
	protected NPPaginationInfo		mPaginationInfo	= new NPPaginationInfo();

	protected TextView				mEmptyText;
	protected SwipePullToRefreshListView	mListView;
	protected NPBaseAdapter		mAdapter;

	public NPCommonBaseListUIManager()
	{
		super();
	}

	protected NPCommonBaseListUIManager( Activity activity, NPCommonUIManager manager )
	{
		super( activity, manager );
	}

	protected void initListView( View rootView, NPBaseAdapter adapter )
	{
		// Set before the loadingDataList call at the end, so the initial load runs in the same
		// state as a pull-down refresh.
		mPaginationInfo.refreshState = NPPaginationInfo.RefreshState.PullDown;

		mListView = (SwipePullToRefreshListView)rootView.findViewById( R.id.listViewContro );

		mListView.setScrollingWhileRefreshingEnabled( true );
		mListView.setEmptyView( rootView.findViewById( R.id.listViewEmptyContro ) );
		// 加载空记录样式
		mEmptyText = (TextView)rootView.findViewById( R.id.emptyText );

		// Only the pull-down gesture is enabled, so onPullUpToRefresh fires only if the mode is
		// changed later.
		mListView.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
		mListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>()
		{
			@Override
			public void onPullDownToRefresh( PullToRefreshBase<SwipeMenuListView> refreshView )
			{
				mPaginationInfo.refreshState = NPPaginationInfo.RefreshState.PullDown;
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel( NPPullToRefresh.setingPullDownToRefreshLable( mActivity ) );

				loadingDataList();
			}

			@Override
			public void onPullUpToRefresh( PullToRefreshBase<SwipeMenuListView> refreshView )
			{
				mPaginationInfo.refreshState = NPPaginationInfo.RefreshState.PullUp;
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel( NPPullToRefresh.setingPullDownToRefreshLable( mActivity ) );

				loadingDataList();
			}
		} );

		// Runs before setAdapter because older Android ListView versions reject header views added
		// after the adapter is set.
		addHeadView();

		mAdapter = adapter;
		mListView.setAdapter( mAdapter );
		mListView.setOnItemClickListener( this );

		loadingDataList();
	}

	/**
	 * Sets up only the network error view. mProgressView stays null unless initProgressView is
	 * called, and every loading callback checks it for null.
	 */
	@Override
	protected void initNetworkAndProgressView( View rootView )
	{
		initNetworkView( rootView );
	}

	public void hideListViewDivider()
	{
		mListView.getRefreshableView().setDividerHeight( 0 );//去掉默认Item分割线
	}

	// 默认子类实现这里，用于增加头视图
	public void addHeadView()
	{

	}

	@Override
	protected void loadingDataBegin()
	{
		super.loadingDataBegin();
		// Hidden while loading and shown again after success or failure, so the empty text is
		// visible only once a load has finished.
		if( mEmptyText!=null )
		{
			mEmptyText.setVisibility( View.GONE );
		}
	}

	@Override
	protected void loadingDataSucceed()
	{
		// Does not call super. It repeats the base steps and also redraws the list and stops the
		// pull animation.
		mAdapter.notifyDataSetChanged();
		// 关闭刷新
		mListView.onRefreshComplete();
		if( mNetWorkView!=null )
		{
			mNetWorkView.closeNetWorkErrorMsgView();
		}
		if( mProgressView!=null )
		{
			mProgressView.closeStartProgress();
		}
		if( mEmptyText!=null )
		{
			mEmptyText.setVisibility( View.VISIBLE );
		}
	}

	@Override
	protected void loadingDataError( NPError error )
	{
		// Stopped first so a failed pull does not leave the refresh header spinning.
		mListView.onRefreshComplete();
		if( mProgressView!=null )
		{
			mProgressView.closeStartProgress();
		}
		// network connection error code
		if( "99999998".equals( error.errorCode ) )
		{
			if( mNetWorkView!=null )
			{
				mNetWorkView.showNetWorkErrorMsgView();
			}
		}
		else
		{
			Toast.makeText( mActivity, error.userTipMessage, Toast.LENGTH_SHORT ).show();
		}
		if( mEmptyText!=null )
		{
			mEmptyText.setVisibility( View.VISIBLE );
		}
	}

	@Override
	public void netWorkRefreshData()
	{
		loadingDataList();
	}

	public abstract void loadingDataList();

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{

	}

}
