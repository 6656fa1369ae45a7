/*
 * Abstract list fragment that wires a pull-to-refresh list to one abstract loader,
 * loadingDataList. initListView configures the list, records a pull-down state, installs the
 * adapter and starts the first load. Each pull gesture sets mPaginationInfo.refreshState before
 * calling the loader again. The loader's outcome comes back through loadingDataSucceed or
 * loadingDataError, which end the refresh animation and update the empty text.
 */
package com.talroro.common.baseui.fragment;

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

/**
 * 列表显示和列表view控制Fragment
 */
public abstract class NPCommonBaseListFragment extends NPCommonBaseFragment implements AdapterView.OnItemClickListener{

    protected SwipePullToRefreshListView mListView;

    protected NPBaseAdapter mAdapter;

    /**
     * Shared with the loader: refreshState records whether the current load came from a pull down
     * or a pull up.
     */
    protected NPPaginationInfo mPaginationInfo = new NPPaginationInfo();

    protected TextView mEmptyText;

    protected void initListView(View view, NPBaseAdapter adapter){

        // Set before any callback so the first load, started at the end of this method, is seen as
        // a pull down.
        mPaginationInfo.refreshState = NPPaginationInfo.RefreshState.PullDown;

        mListView = (SwipePullToRefreshListView)view.findViewById(R.id.listViewContro);
        mListView.setScrollingWhileRefreshingEnabled(true);
        mListView.setEmptyView(view.findViewById(R.id.listViewEmptyContro));
        mEmptyText = (TextView)view.findViewById(R.id.emptyText);
        // Only pulling from the start is enabled, so onPullUpToRefresh fires only after a subclass
        // changes the mode.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                mPaginationInfo.refreshState = NPPaginationInfo.RefreshState.PullDown;
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(NPPullToRefresh.setingPullDownToRefreshLable(getActivity()));
                loadingDataList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                //加载更多
                mPaginationInfo.refreshState = NPPaginationInfo.RefreshState.PullUp;
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(NPPullToRefresh.setingPullDownToRefreshLable(getActivity()));

                loadingDataList();
            }
        });

        // Runs before setAdapter so that subclass header views are added first, which older
        // ListView versions require.
        addHeadView();

        mAdapter = adapter;
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        loadingDataList();
    }

    /**
     * 只初始化网络提示view
     * @param view
     */
    @Override
    protected void initNetworkAndProgressView(View view) {
        // Only the network view is created, so mProgressView stays null unless set up elsewhere,
        // and the base loading calls skip the spinner.
        initNetworkView(view);
    }

    /**
     * 隐藏DividerView
     */
    public void hideListViewDivider(){
        // Needs initListView to have run, since mListView is used without a null check.
        mListView.getRefreshableView().setDividerHeight(0);
    }

    /**
     * 增加头部
     */
    public void addHeadView(){

    }

    /**
     * 加载数据列表
     */
    public abstract void loadingDataList();

    @Override
    protected void loadingDataBegin() {
        super.loadingDataBegin();

        if (mEmptyText != null) {
            // The empty text stays hidden while a load runs and is shown again after success or
            // error.
            mEmptyText.setVisibility(View.GONE);
        }

    }

    @Override
    protected void loadingDataSucceed() {
        // Does not call the base method: it refreshes the adapter and ends the pull animation,
        // then repeats the base cleanup. mAdapter and mListView must already be set.
        mAdapter.notifyDataSetChanged();
        mListView.onRefreshComplete();

        if (mNetWorkView != null) {
            mNetWorkView.closeNetWorkErrorMsgView();
        }
        if (mProgressView != null) {
            mProgressView.closeStartProgress();
        }

        if (mEmptyText != null) {
            mEmptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadingDataError(NPError error) {

        mListView.onRefreshComplete();

        if (mProgressView != null) {
            mProgressView.closeStartProgress();
        }

        // Same error routing as the base class, done after onRefreshComplete so the pull indicator
        // also stops on failure.
        if ("99999998".equals(error.errorCode)) {
            if (mNetWorkView != null) {
                mNetWorkView.showNetWorkErrorMsgView();
            }
        }else{
            Toast.makeText(getActivity(), error.userTipMessage, Toast.LENGTH_SHORT).show();
        }

        if (mEmptyText != null) {
            mEmptyText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 网络刷新数据
     */
    @Override
    public void netWorkRefreshData(){
        // A retry reuses whatever refreshState the last gesture left.
        loadingDataList();
    }

    /**
     * 列表中的项目点击事件
     * @param parent AdapterView<?>
     * @param view View
     * @param position Index
     * @param id 项目ID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
