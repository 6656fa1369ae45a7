/*
 * Fits a swipe-menu list into the pull-to-refresh framework. The base class gets its inner view
 * from createRefreshableView, and that view is always an InternalSwipeMenuListView. When the inner
 * list is asked to set an empty view, it hands the request to the outer wrapper.
 * setEmptyViewInternal is the only route that reaches SwipeMenuListView's own setEmptyView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * 可下拉刷新、可左滑出菜单的列表（包着 SwipeMenuListView）
 */
public class SwipePullToRefreshListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public SwipePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        // Pulling is always vertical, and the method is final so subclasses cannot change the
        // direction.
        return Orientation.VERTICAL;
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new InternalSwipeMenuListView(context, attrs);
        // The list gets the platform's standard list id, so lookups by android.R.id.list find this
        // inner view.
        listView.setId(android.R.id.list);
        return listView;
    }

    class InternalSwipeMenuListView extends SwipeMenuListView implements EmptyViewMethodAccessor {

        public InternalSwipeMenuListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Passes the call to the outer view instead of super, so the wrapper decides where the
            // empty view is placed.
            SwipePullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // This is the only path to the list's own empty-view handling; setEmptyView above
            // never reaches it.
            super.setEmptyView(emptyView);
        }
    }
}
