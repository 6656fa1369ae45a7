/*
 * Tests the paging and error handling that NPBaseListFragment and NPBaseFragment give a screen.
 * PagedFragment builds its rows in memory inside loadingDataList, which the base calls on the
 * first load and on each pull. The tests make pulls by calling the list's refresh listener, read
 * by reflection. failWith injects a failing load. The network message view, the empty text and the
 * latest toast then show how each kind of error is presented.
 */
package com.talroro.control.base;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.SwipePullToRefreshListView;
import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.control.base.fragment.NPBaseListFragment;
import com.talroro.courseteacher.R;
import com.talroro.entity.NPPaginationInfo;
import com.talroro.entity.NPPaginationInfo.RefreshState;
import com.talroro.error.NPError;

@RunWith(RobolectricTestRunner.class)
public class UIBaseListPagingTest {

	/** A list screen paging through 45 rows, 20 a page, the way the course lists do. */
	public static class PagedFragment extends NPBaseListFragment {
		/**
		 * 45 rows at 20 a page make three pages, the last holding 5, so two pull-ups reach the
		 * end.
		 */
		static final int TOTAL = 45;
		final List<String> rows = new ArrayList<String>();
		/**
		 * The refresh state of each load, in call order, so a test can see what kind of pull
		 * started each one.
		 */
		final List<RefreshState> loads = new ArrayList<RefreshState>();
		View root;
		/**
		 * When set, the next load reports this error and adds no rows.
		 */
		NPError failWith;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			// Both layouts go into one vertical parent so the network message views and the list
			// share the root the tests search by id.
			inflater.inflate(R.layout.common_network_msg_layout, layout, true);
			inflater.inflate(R.layout.common_list_layout, layout, true);
			root = layout;
			// Both init calls must run on the layout before it is returned. initListView takes the
			// adapter that reads rows.
			initNetworkAndProgressView(layout);
			initListView(layout, new NPBaseAdapter() {
				@Override
				public int getCount() {
					return rows.size();
				}

				@Override
				public Object getItem(int position) {
					return rows.get(position);
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView text = new TextView(parent.getContext());
					text.setText(rows.get(position));
					return text;
				}
			});
			return layout;
		}

		SwipePullToRefreshListView listView() {
			return mListView;
		}

		NPPaginationInfo pagination() {
			return mPaginationInfo;
		}

		@Override
		public void loadingDataList() {
			// Recorded before anything else, so failed loads also appear in loads.
			loads.add(mPaginationInfo.refreshState);
			loadingDataBegin();
			// A failure returns before the page number changes, so a retry loads the same next
			// page.
			if (failWith != null) {
				loadingDataError(failWith);
				return;
			}
			// A pull-down restarts at page 1 and clears the rows; any other state advances one
			// page. For example, after the first load (page 1, rows 0 to 19), a pull-up makes page
			// 2 and adds rows 20 to 39.
			if (mPaginationInfo.refreshState == RefreshState.PullDown) {
				mPaginationInfo.currentPageNum = 1;
				rows.clear();
			} else {
				mPaginationInfo.currentPageNum++;
			}
			int from = (mPaginationInfo.currentPageNum - 1) * mPaginationInfo.pageRowsCount;
			// Capped by TOTAL, so page 3 adds only rows 40 to 44.
			for (int i = from; i < Math.min(TOTAL, from + mPaginationInfo.pageRowsCount); i++) {
				rows.add("row " + i);
			}
			// Ceiling division: (45 + 20 - 1) / 20 = 3 pages.
			mPaginationInfo.totalPagesCount = (TOTAL + mPaginationInfo.pageRowsCount - 1) / mPaginationInfo.pageRowsCount;
			loadingDataSucceed();
		}
	}

	/** A screen without a list whose loads can fail, as the course home and course info screens. */
	public static class PlainFragment extends NPBaseFragment {
		View root;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			root = inflater.inflate(R.layout.common_network_msg_layout, container, false);
			initNetworkView(root);
			return root;
		}

		void fail(NPError error) {
			loadingDataError(error);
		}
	}

	private PagedFragment fragment;

	@Before
	public void setUp() {
		// Executing the pending transaction at once creates the fragment's view and runs its first
		// load before each test.
		NPBaseActionBarActivity activity = Robolectric.buildActivity(NPBaseActionBarActivity.class).setup().get();
		fragment = new PagedFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	@SuppressWarnings("unchecked")
	private void pull(boolean down) throws Exception {
		// The base's refresh listener has no getter, so it is read from the private field. Calling
		// it stands in for the person's pull.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<View> listener = (PullToRefreshBase.OnRefreshListener2<View>) field.get(fragment.listView());
		if (down) {
			listener.onPullDownToRefresh((PullToRefreshBase<View>) (PullToRefreshBase<?>) fragment.listView());
		} else {
			listener.onPullUpToRefresh((PullToRefreshBase<View>) (PullToRefreshBase<?>) fragment.listView());
		}
	}

	private int listedRows() {
		// Counts what the list's adapter reports, which is the size of rows.
		return fragment.listView().getRefreshableView().getAdapter().getCount();
	}

	private int visibility(int id) {
		return fragment.root.findViewById(id).getVisibility();
	}

	@Test
	public void firstLoadIsAPullDownAndPullsPageThroughTheRows() throws Exception {
		// The base starts the fragment with one pull-down load, giving the first 20 rows.
		assertEquals(Arrays.asList(RefreshState.PullDown), fragment.loads);
		assertEquals(20, listedRows());
		assertEquals(View.VISIBLE, visibility(R.id.emptyText));

		pull(false);
		pull(false);
		assertEquals(Arrays.asList(RefreshState.PullDown, RefreshState.PullUp, RefreshState.PullUp), fragment.loads);
		assertEquals(45, listedRows());
		assertEquals(3, fragment.pagination().currentPageNum);

		// A pull-down resets to page 1 and the first 20 rows.
		pull(true);
		assertEquals(RefreshState.PullDown, fragment.loads.get(3));
		assertEquals(20, listedRows());
		assertEquals(1, fragment.pagination().currentPageNum);
	}

	@Test
	public void networkErrorShowsTheNetworkViewAndItsRefreshReloads() throws Exception {
		assertEquals(View.GONE, visibility(R.id.network_msg_layout));
		// The code as read from an answer, not the literal the app writes.
		fragment.failWith = new NPError(String.valueOf(99999998), "no network", "网络连接失败");

		// The failing load is a pull-up, so the page stays 1 and the 20 rows remain.
		pull(false);
		assertEquals(View.VISIBLE, visibility(R.id.network_msg_layout));
		assertEquals(View.VISIBLE, visibility(R.id.emptyText));

		fragment.failWith = null;
		// The network view's refresh button retries with the failed load's state, a pull-up. That
		// adds page 2, giving 20 + 20 = 40 rows, and hides the network view again.
		fragment.root.findViewById(R.id.network_refresh_but).performClick();
		assertEquals(RefreshState.PullUp, fragment.loads.get(fragment.loads.size() - 1));
		assertEquals(View.GONE, visibility(R.id.network_msg_layout));
		assertEquals(40, listedRows());
	}

	@Test
	public void aScreenWithoutAListShowsTheNetworkViewForTheNetworkCodeReadFromAnAnswer() {
		PlainFragment plain = new PlainFragment();
		fragment.getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, plain).commit();
		fragment.getActivity().getSupportFragmentManager().executePendingTransactions();

		// Only the code decides. 99999998, written as a parsed string, brings up the network view
		// even on a screen with no list.
		plain.fail(new NPError(String.valueOf(99999998), "no network", "网络连接失败"));
		assertEquals(View.VISIBLE, plain.root.getVisibility());
	}

	@Test
	public void otherErrorsAreToastedWithoutTheNetworkView() throws Exception {
		// Any other code is shown as a toast of its tip text, and the network view stays hidden.
		fragment.failWith = new NPError("10001", "server", "课程不存在");

		pull(true);
		assertEquals(View.GONE, visibility(R.id.network_msg_layout));
		assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
	}
}
